package app.core

/** How the databases are prepared at start: the normal check, or a full reinstall and validation (after a forced upgrade). */
enum class BootstrapMode {
    Normal,
    ForceFull,
}
