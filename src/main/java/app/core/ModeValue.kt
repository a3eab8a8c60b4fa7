/*
 * Sealed base for serializable mode values, each exposing an active flag and a label that also
 * serves as its string form.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable(with = ModeValueSerializer::class)
sealed class ModeValue : ValueElement() {
  abstract val isActive: Boolean

  abstract val label: String

  override fun toString(): String = label
}
