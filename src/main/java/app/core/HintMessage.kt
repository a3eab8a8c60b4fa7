package app.core

/** A change hint's text as the group pages show it; [isFilterResult] when it is filtered out rather than shown. */
data class HintMessage(val text: String, val isFilterResult: Boolean)
