package app.core

internal object CedexAddressSpec : AddressFieldProvider {
    /**
     * Declared with a getter, so each access builds a new list instead of reusing one.
     */
    override val fields: List<AddressField>
        get() = listOf(
            requiredField(AddressField2.AddressLine1),
            optionalField(AddressField2.AddressLine2),
            requiredField(
                type = AddressField2.PostalCode,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Postal
                )
            ),
            requiredField(
                type = AddressField2.Locality,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.City
                )
            ),
            optionalField(
                type = AddressField2.SortingCode,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Cedex
                )
            )
        )

    override val countryCode = "GP"
}
