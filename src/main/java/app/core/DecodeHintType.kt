package app.core

/** Hints the scanner passes to the decoder (names as zxing's DecodeHintType). */
enum class DecodeHintType { CHARACTER_SET, POSSIBLE_FORMATS }
