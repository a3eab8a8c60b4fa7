/*
 * Lists the address fields collected for Fiji, keyed by the FJ code: a required first street line,
 * an optional second line and a required city.
 */
package app.core

/**
 * Fiji country (FJ) address schema.
 * Fiji format: Address Line 1 / Address Line 2 / City
 */
internal object FijiAddressSchema : AddressFieldProvider {
    override val countryCode: String = "FJ"

    /**
     * Being a getter, it builds a new list on every read; the locality entry is shown to the user
     * as a city.
     */
    override val addressElements: List<AddressField>
        get() = listOf(
            AddressField(
                field = AddressField2.AddressLine1,
                isRequired = true,
                options = null
            ),
            AddressField(
                field = AddressField2.AddressLine2,
                isRequired = false,
                options = null
            ),
            AddressField(
                field = AddressField2.Locality,
                isRequired = true,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.City
                )
            )
        )
}
