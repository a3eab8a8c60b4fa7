/*
 * Provides the address form layout for country code TC: four fields in list order, of which only
 * the second address line is optional.
 */
package app.core

internal object AddressFormSpec3 : AddressFieldProvider {

    /**
     * The getter builds a fresh list on each read; locality and postal code carry options naming
     * their component types City and Postal.
     */
    override val fields: List<AddressField>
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
                    nameType = AddressComponentType.City
                )
            ),
            AddressField(
                field = AddressField2.PostalCode,
                isRequired = true,
                options = AddressFieldOptions(
                    false,
                    nameType = AddressComponentType.Postal
                )
            )
        )

    override val countryCode: String = "TC"
}
