package app.core

private suspend fun runSyncModule(module: SyncModule): SyncResult {
    // Called after an upload, so the module is told so.
    return module.syncData(synchronizingAfterUpload = true)
}
