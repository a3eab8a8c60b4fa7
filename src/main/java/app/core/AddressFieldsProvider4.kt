/*
 * Supplies the address form for country code "CF": a required first line, an optional second line,
 * and a required locality whose options carry the City label.
 */
package app.core

/**
 * Central African Republic address-form policy.
 */
internal object AddressFieldsProvider4 : AddressFieldProvider {
    override val countryCode: String = "CF"

    /**
     * The getter builds a new list on every read rather than caching one.
     */
    override val addressFields: List<AddressField>
        get() =
            listOf(
                AddressField(type = AddressField2.AddressLine1, required = true, options = null),
                AddressField(type = AddressField2.AddressLine2, required = false, options = null),
                AddressField(
                    type = AddressField2.Locality,
                    required = true,
                    options = AddressFieldOptions(false, localizedLabel = AddressComponentType.City),
                ),
            )
}
