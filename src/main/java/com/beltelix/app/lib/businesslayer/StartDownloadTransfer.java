package com.beltelix.app.lib.businesslayer;

/**
 * Receives, for each resource of a batch download, whether its download could start (0) or the
 * error code that stopped it.
 */
public abstract class StartDownloadTransfer {
    public abstract void onStart(String resourceId, int code);
}
