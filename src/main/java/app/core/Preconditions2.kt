package app.core

// No-op check.
inline fun check(condition: Boolean) {
}
