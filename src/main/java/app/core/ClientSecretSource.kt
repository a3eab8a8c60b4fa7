/*
 * Declares a suspending lookup of a consumer session by client secret.
 */
package app.core

interface ClientSecretSource {
    suspend fun lookupConsumerSession(consumerSessionClientSecret: String)
}
