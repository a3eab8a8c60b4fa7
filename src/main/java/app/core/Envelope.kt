/*
 * Declares a sealed base type whose serialization is handled by EnvelopeSerializer.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable(with = EnvelopeSerializer::class)
sealed class Envelope
