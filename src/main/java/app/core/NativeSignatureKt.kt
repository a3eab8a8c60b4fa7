/*
 * Turns callback-based signing calls on LocalStore into suspend functions. awaitSignature hands a
 * one-shot delivery callback to a starter lambda and suspends until that callback runs. signSso
 * and signWithKey pass their arguments through and wire the store's onResult callback to it.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun awaitSignature(
    start: (
        (NativeSignatureResult) -> Unit
    ) -> Unit
): NativeSignatureResult = suspendCancellableCoroutine { continuation ->
    var resumed = false
    // Only the first result resumes the coroutine; later calls are ignored, and a coroutine that
    // is no longer active is not resumed.
    val deliver: (NativeSignatureResult) -> Unit = { result ->
        if (!resumed) {
            resumed = true
            if (continuation.isActive) continuation.resume(result)
        }
    }
    // A throw from start is turned into an Unknown Operation error result instead of propagating,
    // unless a result was already delivered.
    try {
        start(deliver)
    } catch (error: Throwable) {
        deliver(
            NativeSignatureResult(
                error = AuthError(
                    source = AuthErrorSource.Operation,
                    type = AuthErrorReason.Unknown,
                    message = error.message.orEmpty(),
                    underlying = error,
                ),
            )
        )
    }
}

suspend fun LocalStore.signSso(
    operationId: String,
    source: NativeSsoEntry,
    request: SsoSignRequest,
): NativeSignatureResult = awaitSignature { deliver ->
    signWithSso(
        callId = operationId,
        entry = source,
        request = request,
        onResult = deliver,
    )
}

suspend fun LocalStore.signWithKey(
    operationId: String,
    keyAlias: String,
    purpose: AuthKeyPurpose,
    message: ByteArray,
): NativeSignatureResult = awaitSignature { deliver ->
    signData(
        callId = operationId,
        alias = keyAlias,
        purpose = purpose,
        message = message,
        onResult = deliver,
    )
}
