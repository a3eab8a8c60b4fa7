/*
 * Abstraction for supplying a java.security.KeyPair to callers on demand.
 */
package app.core

import java.security.KeyPair

interface KeyPairProvider {
    fun getKeyPair(): KeyPair
}
