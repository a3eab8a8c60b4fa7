package com.beltelix.app.lib.businesslayer;

/**
 * A interface for c++ so c++ can callback java method
 * Used for get video url
 */
public abstract class VideoDataTransfer
{
    /**
     * Save video url which is retrieved from server
     * @param url
     * @return
     */
    public abstract int saveVideoUrl(String url);
}
