package app.core

/**
 * Same field rules as the TZ spec: AddressLine1 and Locality required, AddressLine2 and PostalCode
 * optional.
 */
object GtAddressSpecProvider : AddressFieldProvider {
    fun getCountryCode(): String = "GT"

    override fun getAddressSpec(): List<AddressField> {
        return listOf(
            AddressField(AddressFieldType.AddressLine1, required = true, options = null),
            AddressField(AddressFieldType.AddressLine2, required = false, options = null),
            AddressField(AddressFieldType.PostalCode, required = false, options = AddressFieldOptions(false, areaParts = AddressPart.Postal)),
            AddressField(AddressFieldType.Locality, required = true, options = AddressFieldOptions(false, areaParts = AddressPart.City)),
        )
    }
}
