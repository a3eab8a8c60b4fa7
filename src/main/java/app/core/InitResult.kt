package app.core

/** Outcome of [DatabaseInitializer.initialize], read by LoadingActivity to go on or show why it cannot. */
enum class InitResult {
    /** Every local database is created or opened at the code's schema version. */
    Success,

    /** A database still has to be created and the device has too little free space for it. */
    InsufficientStorage,

    /** A database could not be opened, created or migrated. */
    DatabaseFailure,

    /** A database file exists but is not a readable SQLite database. */
    CorruptResource,

    /** A database was written by a newer version of the app than this one. */
    DowngradeRejected,

    /** Data from the old storage location has not been moved yet; startup waits for it. */
    PendingLegacyStorageMigration,
}
