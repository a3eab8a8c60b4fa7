/*
 * Adds optional cipher, signature and digest providers to the engine provider and SecureRandom
 * held by ProviderHolder. Each getter returns its own provider when one was set and otherwise
 * falls back to getProvider(), so passing null for any of the three means that kind of operation
 * uses the engine-level provider.
 */
package app.core;

import java.security.Provider;
import java.security.SecureRandom;

public final class ProviderSecureRandom extends ProviderHolder {
    public Provider cipherProvider;
    public Provider signatureProvider;
    public Provider digestProvider;

    public ProviderSecureRandom() {
        // Leaves every provider and the SecureRandom null.
        this(null, null, null, null, null);
    }

    public Provider getSignatureProvider() {
        if (this.signatureProvider == null) {
            return getProvider();
        }
        return this.signatureProvider;
    }

    public Provider getCipherProvider() {
        if (this.cipherProvider == null) {
            return getProvider();
        }
        return this.cipherProvider;
    }

    public Provider getDigestProvider() {
        if (this.digestProvider == null) {
            return getProvider();
        }
        return this.digestProvider;
    }

    public ProviderSecureRandom(Provider engineProvider, Provider cipherProvider, Provider signatureProvider, Provider digestProvider, SecureRandom secureRandom) {
        super(engineProvider, secureRandom);
        this.cipherProvider = cipherProvider;
        this.signatureProvider = signatureProvider;
        this.digestProvider = digestProvider;
    }
}
