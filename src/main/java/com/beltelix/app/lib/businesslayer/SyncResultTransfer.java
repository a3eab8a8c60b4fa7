package com.beltelix.app.lib.businesslayer;

/**
 * Receives the outcome of InitBl.syncData: a status code (0 on success) and the number of items
 * synced.
 */
public abstract class SyncResultTransfer {
    public abstract void onSyncResult(int status, int syncedCount);
}
