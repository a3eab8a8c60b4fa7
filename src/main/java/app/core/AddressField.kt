/*
 * Serializable address field entry: optional type, a required flag, and an optional nested spec
 * defaulting to null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.stripe.android.uicore.address.CountryAddressSchema")
public class AddressField(
    public val type: AddressFieldType?,
    public val required: Boolean,
    @Suppress("MemberVisibilityCanBePrivate")
    public val schema: AddressFieldSpec? = null,
)
