package app.core

/** Where the running APK was installed from, by its source directory (see classifySourceDir). */
enum class InstallSource {
    UNAVAILABLE,
    DATA_APP,
    ADOPTED_STORAGE,
    ASEC,
    GBOX,
    APP_PRIVATE,
    SYSTEM,
    OTHER,
}
