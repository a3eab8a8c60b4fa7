/*
 * Four status values that DownloadTransfer.onStatus receives: END, PAUSE, CANCEL and ERROR.
 */
package com.beltelix.app.lib.businesslayer;

public enum DownloadStatus {
    END,
    PAUSE,
    CANCEL,
    ERROR;
}
