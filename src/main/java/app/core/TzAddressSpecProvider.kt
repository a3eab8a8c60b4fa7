package app.core

object TzAddressSpecProvider : AddressFieldProvider {
    fun getCountryCode(): String = "TZ"

    /**
     * AddressLine1 and Locality are required; AddressLine2 and PostalCode may be left empty.
     */
    override fun getAddressSpec(): List<AddressField> {
        return listOf(
            AddressField(AddressFieldType.AddressLine1, required = true, options = null),
            AddressField(AddressFieldType.AddressLine2, required = false, options = null),
            AddressField(AddressFieldType.PostalCode, required = false, options = AddressFieldOptions(false, areaParts = AddressPart.Postal)),
            AddressField(AddressFieldType.Locality, required = true, options = AddressFieldOptions(false, areaParts = AddressPart.City)),
        )
    }
}
