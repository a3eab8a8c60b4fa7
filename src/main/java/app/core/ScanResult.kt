package app.core

/** A decoded code: its text. */
class ScanResult(val text: String)
