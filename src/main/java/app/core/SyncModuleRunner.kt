package app.core

private suspend fun runSyncModule(module: SyncModule): SyncResult {
    // Called after an upload, so a running round is waited for and the module syncs again.
    return module.syncData(isWaitingWhenBusy = true)
}
