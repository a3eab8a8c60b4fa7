package app.core

object ElSalvadorAddressSpec : AddressFieldProvider {
    /**
     * Field order here is the order the address form shows.
     */
    override fun fields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, isRequired = true, options = null),
        AddressField(AddressFieldType.AddressLine2, isRequired = false, options = null),
        AddressField(
            AddressFieldType.PostalCode,
            isRequired = false,
            options = AddressFieldOptions(
                false,
                autocompleteId = AddressComponentType.Postal,
            ),
        ),
        AddressField(
            AddressFieldType.Locality,
            isRequired = true,
            options = AddressFieldOptions(
                false,
                autocompleteId = AddressComponentType.City,
            ),
        ),
        AddressField(
            AddressFieldType.AdministrativeArea,
            isRequired = true,
            options = AddressFieldOptions(
                false,
                autocompleteId = AddressComponentType.Province,
            ),
        ),
    )

    /**
     * ISO 3166 two-letter code for El Salvador.
     */
    val countryCode: String = "SV"
}
