package app.core

object AddressFieldsProvider5 : AddressFieldProvider {
    override fun getAddressFields(): List<AddressField> {
        // A new list is built on each call. Locality, administrative area and postal code carry
        // options that tie them to the City, Province and Postal component types; the two street
        // lines carry no options.
        return listOf(
            AddressField(
                addressField = AddressField2.AddressLine1,
                required = true,
                options = null,
            ),
            AddressField(
                addressField = AddressField2.AddressLine2,
                required = false,
                options = null,
            ),
            AddressField(
                addressField = AddressField2.Locality,
                required = true,
                options = AddressFieldOptions(
                    false,
                    inputType = AddressComponentType.City,
                ),
            ),
            AddressField(
                addressField = AddressField2.AdministrativeArea,
                required = true,
                options = AddressFieldOptions(
                    false,
                    inputType = AddressComponentType.Province,
                ),
            ),
            AddressField(
                addressField = AddressField2.PostalCode,
                required = false,
                options = AddressFieldOptions(
                    false,
                    inputType = AddressComponentType.Postal,
                ),
            ),
        )
    }

    /**
     * Two-letter country code that selects which country this field list belongs to.
     */
    override val countryCode: String = "IQ"

}
