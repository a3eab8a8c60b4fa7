package app.core

/** Result of checking the running installation's signing certificates. */
enum class InstallVerdict {
    OFFICIAL,
    IGNORED_LEGACY,
    SUSPECTED_COUNTERFEIT,
    NOT_INSTALLED,
    UNVERIFIABLE,
}
