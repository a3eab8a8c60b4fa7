/*
 * Describes the address form for country code EH: two address lines, a postal code and a locality.
 * Only the first line and the locality are required. The postal code and locality are non-numeric
 * fields linked to postal and city autocomplete.
 */
package app.core

object WesternSaharaAddressFieldProvider : AddressFieldProvider {
    val countryCode = "EH"

    /**
     * Being a getter, this builds a new list on every read.
     */
    override val address: List<AddressField>
        get() = listOf(
            AddressField(
                lineType = AddressField2.AddressLine1,
                required = true,
            ),
            AddressField(
                lineType = AddressField2.AddressLine2,
                required = false,
            ),
            AddressField(
                lineType = AddressField2.PostalCode,
                required = false,
                options = AddressFieldOptions(
                    isNumber = false,
                    autoCompleteType = AddressComponentType.Postal,
                )
            ),
            AddressField(
                lineType = AddressField2.Locality,
                required = true,
                options = AddressFieldOptions(
                    isNumber = false,
                    autoCompleteType = AddressComponentType.City,
                )
            ),
        )
}
