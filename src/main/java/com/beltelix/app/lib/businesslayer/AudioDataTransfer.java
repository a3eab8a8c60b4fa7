package com.beltelix.app.lib.businesslayer;

/**
 * AudioDataTransfer- A interface implement by platform and take reference from Bl
 */
public abstract class AudioDataTransfer {
    /**
     * Save audio download url
     * 
     * @param fileId
     *            audio file id
     * @param url
     *            audio url
     */
    public abstract int saveAudioUrl(String fileId, String url);

}
