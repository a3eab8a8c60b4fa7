package com.beltelix.app.lib.businesslayer;

/**
 * AuthTokenTransfer </br> A interface implement by platform and take reference
 * from Bl
 */

public abstract class AuthTokenTransfer {
    /**
     * Save Authentication token
     * 
     * @param token
     *            Authentication token
     */
    public abstract void saveAuthToken(String token);
}
