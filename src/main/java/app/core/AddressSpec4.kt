/*
 * Describes the address form for country code "GN" as four fields in display order. The postal
 * code and the second address line are optional, and the first address line and the locality are
 * required. The fields getter builds a new list on every read, so callers never share one
 * instance.
 */
package app.core

object AddressSpec4 : AddressFieldProvider {
    private val countryCode: String = "GN"

    fun getCountryCode(): String {
        return countryCode
    }

    /**
     * Postal code comes before the street lines. Only the postal code and locality carry options,
     * each naming an autocomplete type. The two street lines have null options.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(
                identifier = AddressField2.PostalCode,
                isRequired = false,
                layoutOptions = AddressFieldOptions(
                    false,
                    autocompleteContentType = AddressComponentType.Postal
                )
            ), AddressField(
                identifier = AddressField2.AddressLine1,
                isRequired = true,
                layoutOptions = null
            ),
            AddressField(
                identifier = AddressField2.AddressLine2,
                isRequired = false,
                layoutOptions = null
            ),
            AddressField(
                identifier = AddressField2.Locality,
                isRequired = true,
                layoutOptions = AddressFieldOptions(
                    false,
                    autocompleteContentType = AddressComponentType.City
                )
            )
        )
}
