package app.core

internal object AddressSpec : AddressFieldProvider {
    val countryCode: String = "EE"

    /**
     * The getter builds a new list on each read, so callers never share or keep one instance.
     */
    override val fieldSpecs: List<AddressField>
        get() = listOf(
            AddressField(
                AddressFieldType.AddressLine1,
                true,
                null
            ),
            AddressField(
                AddressFieldType.AddressLine2,
                false,
                null
            ),
            AddressField(
                AddressFieldType.PostalCode,
                true,
                AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Postal
                )
            ),
            AddressField(
                AddressFieldType.Locality,
                true,
                AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.City
                )
            )
        )
}
