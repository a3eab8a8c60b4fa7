package app.core

/** A paragraph whose first line hangs by [scale] em. */
class ScaleSpan(val scale: Double)
