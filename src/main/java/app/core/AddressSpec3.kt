package app.core

// country code wf
internal object AddressSpec3 : AddressFieldProvider {
    override val regionCode: String = "WF"

    /**
     * This is a getter, so every read builds a new list. The list order is the order callers see
     * the fields in.
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(AddressField2.AddressLine1, true, null),
            AddressField(AddressField2.AddressLine2, false, null),
            AddressField(
                AddressField2.PostalCode,
                true,
                AddressFieldOptions(false, nameType = AddressComponentType.Postal)
            ),
            AddressField(
                AddressField2.Locality,
                true,
                AddressFieldOptions(false, nameType = AddressComponentType.City)
            ),
            AddressField(
                AddressField2.SortingCode,
                false,
                AddressFieldOptions(false, nameType = AddressComponentType.Cedex)
            )
        )
}
