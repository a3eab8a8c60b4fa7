package app.core

/** Why a downloaded user record could not be read (CloudSyncMapper reports it and goes on). */
enum class SyncError { INVALID_URL_ENCODING, INVALID_JSON }
