package app.core

internal object PostalAddressSpec : AddressFieldProvider {
    /**
     * Unlike CedexAddressSpec, this spec marks the postal code optional. Each access builds a new
     * list.
     */
    override val fields: List<AddressField>
        get() = listOf(
            requiredField(AddressField2.AddressLine1),
            optionalField(AddressField2.AddressLine2),
            optionalField(
                type = AddressField2.PostalCode,
                options = AddressFieldOptions(false, componentType = AddressComponentType.Postal)
            ),
            requiredField(
                type = AddressField2.Locality,
                options = AddressFieldOptions(false, componentType = AddressComponentType.City)
            )
        )

    override val countryCode = "KW"
}
