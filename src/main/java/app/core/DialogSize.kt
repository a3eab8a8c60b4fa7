package app.core

/** A picker dialog's width, as a share of the screen's. */
enum class DialogSize(val widthFraction: Float) { Small(0.6f), Medium(0.75f), Large(0.9f) }
