package app.core

/** How preparing a database ended (DatabaseBootstrapper): ready, waiting for the legacy storage move, or why it failed. */
enum class BootstrapResult {
    Success,
    PendingLegacyStorageMigration,
    InsufficientStorage,
    CorruptResource,
    DowngradeRejected,
    DatabaseFailure,
}
