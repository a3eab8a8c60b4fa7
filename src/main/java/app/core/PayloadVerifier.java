/*
 * Checks a byte array together with a PayloadBuffer against a VerificationKey, and may throw a
 * VerificationException.
 */
package app.core;

public interface PayloadVerifier extends Verifier
{
    boolean verifyPayload(VerificationKey key, byte[] bytes, PayloadBuffer payload) throws VerificationException;
}
