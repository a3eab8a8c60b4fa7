/*
 * Describes the address form for country code BG as four fields in a fixed order: two address
 * lines, a postal code and a locality. Only the first line and the locality are required.
 */
package app.core

object BulgariaAddressSpec : AddressFieldProvider {
    const val COUNTRY_CODE = "BG"

    fun getCountryCode(): String = COUNTRY_CODE

    /**
     * Builds a fresh list on each call. The two line fields carry no options, while postal code
     * and locality turn off autocomplete and tag their component type.
     */
    override fun getElements(): List<AddressField> {
        return listOf(
            AddressField(
                identifier = AddressField2.AddressLine1,
                isRequired = true,
                options = null
            ),
            AddressField(
                identifier = AddressField2.AddressLine2,
                isRequired = false,
                options = null
            ),
            AddressField(
                identifier = AddressField2.PostalCode,
                isRequired = false,
                options = AddressFieldOptions(
                    autoComplete = false,
                    componentType = AddressComponentType.Postal
                )
            ),
            AddressField(
                identifier = AddressField2.Locality,
                isRequired = true,
                options = AddressFieldOptions(
                    autoComplete = false,
                    componentType = AddressComponentType.City
                )
            )
        )
    }
}
