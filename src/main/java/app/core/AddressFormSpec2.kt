package app.core

internal object AddressFormSpec2 : AddressFieldProvider {

    val countryCode = "LS"

    /**
     * A getter, so each read builds a new list.
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(
                type = AddressFieldType.AddressLine1,
                isRequired = true,
                spec = null
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                isRequired = false,
                spec = null
            ),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                spec = AddressFieldSpec(
                    false,
                    labelPart = AddressPart.City
                )
            ),
            AddressField(
                type = AddressFieldType.PostalCode,
                isRequired = false,
                spec = AddressFieldSpec(
                    false,
                    labelPart = AddressPart.Postal
                )
            ),
        )
}
