/*
 * Declares a credential operation that registers a FIDO2 public key credential. It takes creation
 * options as its request, yields a PublicKeyCredential as its result and reports failures as
 * CredentialFailure. Its companion exposes JVM static helpers that each take an operation
 * instance. They cover its callback, cancellation signal, executor and request dispatch. The
 * dispatch helper takes the request bundle, request info, executor, callback and signal, and
 * returns a Boolean.
 */
package app.core

import android.os.Bundle
import android.os.CancellationSignal
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import java.util.concurrent.Executor

/**
 * Credential operation that registers a FIDO2 public key credential.
 */
internal class Fido2RegisterOperation : CredentialOperation<Any, PublicKeyCredentialCreationOptions, PublicKeyCredential, Any, CredentialFailure>() {

    companion object {

        @JvmStatic
        fun callback(operation: Fido2RegisterOperation): CredentialCallback {
            throw NullPointerException()
        }

        @JvmStatic
        fun cancellationSignal(operation: Fido2RegisterOperation): CancellationSignal {
            throw NullPointerException()
        }

        @JvmStatic
        fun executor(operation: Fido2RegisterOperation): Executor {
            throw NullPointerException()
        }

        @JvmStatic
        fun dispatchRequest(
            operation: Fido2RegisterOperation,
            bundle: Bundle,
            requestInfo: RequestInfo,
            executor: Executor,
            callback: CredentialCallback,
            signal: CancellationSignal
        ): Boolean {
            throw NullPointerException()
        }
    }
}
