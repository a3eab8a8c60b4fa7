package app.core

/**
 * Filter row. Filter type and value used to select filters for notifications.
 */
data class FilterRow(
    val filter_type: String?,
    val filter_value: String?
) {
    /**
     * Prints SelectFiltersForNotification, not FilterRow, replacing the data class default.
     */
    override fun toString(): String =
        "SelectFiltersForNotification(filter_type=$filter_type, filter_value=$filter_value)"
}
