/*
 * Callback contract whose subclasses receive a token id and its nonce string to save.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class TokenNonceTransfer
{
  public abstract void saveTokenNonce(int tokenId, String tokenNonce);
}
