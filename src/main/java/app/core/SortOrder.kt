package app.core

/**
 * Sort direction.
 */
enum class SortOrder {
    /**
     * Two directions only; callers mapping this should handle both.
     */
    ASC, DESC
}
