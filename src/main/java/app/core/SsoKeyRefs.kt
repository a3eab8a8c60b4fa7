/*
 * Exposes SessionBlImpl.ssoKeyAliasReferences as a no-argument function returning the snapshot.
 */
package app.core

internal class SsoKeyRefs(private val receiver: SessionBlImpl) : () -> AuthKeyReferenceSnapshot {
    override fun invoke(): AuthKeyReferenceSnapshot {
        return receiver.ssoKeyAliasReferences()
    }
}
