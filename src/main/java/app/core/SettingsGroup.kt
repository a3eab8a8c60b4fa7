package app.core

/**
 * A group of [Setting] records whose keys must be unique.
 * @param [settings] the list of [Setting] to search through
 */
internal class SettingsGroup(
    vararg settings: Setting,
) {
    /** The list of [Setting] records */
    val settings: List<Setting>

    /** Whether any of the [Setting] is enabled */
    val hasEnabled: Boolean

    /**
     * Init block asserts that we don't have duplicate keys.
     */
    init {
        // Grouping by key keeps first-appearance order, so settings keep their input order when
        // every key is unique.
        this.settings =
            settings
                .groupBy { it.key() }
                .mapValues { (key: String, matches: List<Setting>) ->
                    if (matches.size != 1) {
                        // Example: two settings with key "a" make the group for "a" hold two
                        // entries, and construction fails here.
                        throw IllegalArgumentException("'$key' must be unique. Actual [ [${matches.joinToString()}]")
                    }
                    return@mapValues matches
                }.values
                .flatten()
        // Computed once at construction, so it reflects isEnabled only at that moment.
        hasEnabled = this.settings.any { it.isEnabled() }
    }

    /**
     * Equality depends only on the ordered settings list; hasEnabled is derived from it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsGroup) return false
        if (settings != other.settings) return false
        return true
    }

    override fun hashCode(): Int = settings.hashCode()
}
