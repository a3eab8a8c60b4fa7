/*
 * Exposes SessionBlImpl.moIdentityKey as a no-argument function returning that key.
 */
package app.core

internal class MoIdentityKeyRef(private val receiver: SessionBlImpl) : () -> String {
    override fun invoke(): String {
        return receiver.moIdentityKey()
    }
}
