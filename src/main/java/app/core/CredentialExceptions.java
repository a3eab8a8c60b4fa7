/*
 * Builds Android CreateCredentialException instances from an error type and a message.
 */
package app.core;

import android.credentials.CreateCredentialException;

public final class CredentialExceptions {

    public static CreateCredentialException create(String type, String message) {
        return new CreateCredentialException(type, message);
    }
}
