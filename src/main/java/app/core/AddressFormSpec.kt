package app.core

object AddressFormSpec : AddressFieldProvider {
    /**
     * A getter, so each read builds a new list.
     */
    override val fields: List<AddressField>
        get() =
            listOf(
                AddressField(AddressFieldType.AddressLine1, required = true, spec = null),
                AddressField(AddressFieldType.AddressLine2, required = false, spec = null),
                AddressField(AddressFieldType.PostalCode, required = false, spec = AddressFieldSpec(false, mask = AddressPart.Postal)),
                AddressField(AddressFieldType.Locality, required = true, spec = AddressFieldSpec(false, mask = AddressPart.City)),
            )

    val defaultValue: String = "BA"
}
