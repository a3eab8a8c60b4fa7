package com.beltelix.app.lib.businesslayer;

/**
 * Callback for checkEbookKey; onStatus gets the check result as a boolean.
 */
public abstract class EbookKeyTransfer {

    public abstract void onStatus(boolean status);
}
