/*
 * Abstract callback taking an int, a file id, a type and a message, and returning an int.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class DownloadInfo {

    public abstract int onDownloadInfo(int current, String fileId, String type, String msg);
}
