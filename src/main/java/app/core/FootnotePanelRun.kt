package app.core

/**
 * Immutable styling span over a start-to-end range; every flag defaults to off, and both scales
 * and the rise default to zero.
 */
data class FootnotePanelRun(
  val start: Int,
  val end: Int,
  val bold: Boolean = false,
  val italic: Boolean = false,
  val superscriptScale: Float = 0f,
  val superscriptRiseEm: Float = 0f,
  val smallCapsFeature: Boolean = false,
  val capitalsScale: Float = 0f,
  val redLetter: Boolean = false,
)
