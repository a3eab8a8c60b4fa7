package app.core

/** Whether [StatusBarBuilder.init] shows or hides the system bars. */
enum class BarFlags {
    FLAG_SHOW_BAR,
    FLAG_HIDE_BAR,
}
