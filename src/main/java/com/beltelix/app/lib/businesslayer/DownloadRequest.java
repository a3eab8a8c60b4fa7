package com.beltelix.app.lib.businesslayer;

/**
 * Every operation returns an int status. Download state changes reach the caller through the
 * DownloadTransfer passed to download.
 */
public abstract class DownloadRequest {

    /**
     * 取消所有下载中任务
     */
    public abstract int cancelAllDownload();

    /**
     * 通过文件ID取消下载
     * @param id: 下载文件ID
     */
    public abstract int cancelDownload(String id);

    /**
     * 通过文件ID进行下载操作
     * @param downloadStream: 下载回调
     */
    public abstract int download(String id, String seriesName, long fileSize, String type, DownloadTransfer downloadStream);

    /**
     * 暂停所有下载中任务
     */
    public abstract int pauseAllDownload();

    /**
     * 通过文件ID暂停下载
     * @param id: 下载文件ID
     */
    public abstract int pauseDownload(String id);
}
