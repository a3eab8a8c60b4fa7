package com.beltelix.app.lib.businesslayer;

/** dictionary module data transfer. */
public abstract class DictionaryDataTransfer {
    /**
     * Called from native code with a status code and the dictionary id it concerns.
     */
    public abstract void onStatus(int status, String dictId);
}
