package app.core

object TrAddressFormat : AddressFieldProvider {
    val COUNTRY_CODE = "TR"

    /**
     * The getter builds a new list on every read.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(AddressFieldType.AddressLine1, required = true),
            AddressField(AddressFieldType.AddressLine2, required = false),
            AddressField(AddressFieldType.PostalCode, required = true, spec = AddressFieldSpec(false, partType = AddressPart.Postal)),
            AddressField(AddressFieldType.Locality, required = true, spec = AddressFieldSpec(false, partType = AddressPart.District)),
            AddressField(AddressFieldType.AdministrativeArea, required = false, spec = AddressFieldSpec(false, partType = AddressPart.Province)),
        )
}
