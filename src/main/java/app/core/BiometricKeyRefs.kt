/*
 * Exposes SessionBlImpl.biometricKeyAliasReferences as a no-argument function returning the
 * snapshot.
 */
package app.core

internal class BiometricKeyRefs(private val receiver: SessionBlImpl) : () -> AuthKeyReferenceSnapshot {
    override fun invoke(): AuthKeyReferenceSnapshot {
        return receiver.biometricKeyAliasReferences()
    }
}
