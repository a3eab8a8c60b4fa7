/*
 * Defines a CreateCredentialException subclass whose type is always the fixed interrupted type
 * string, passing the caller's nullable message through unchanged, with an empty companion object.
 */
package app.core

import androidx.credentials.exceptions.CreateCredentialException

/**
 * Thrown when creating a credential was interrupted.
 */
public class CreateCredentialInterruptedException public constructor(
  errorMessage: CharSequence?
) : CreateCredentialException(
  type = "android.credentials.CreateCredentialException.TYPE_INTERRUPTED",
  errorMessage = errorMessage
) {

    public companion object
}
