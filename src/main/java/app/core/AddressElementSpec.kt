package app.core

object AddressElementSpec : AddressFieldProvider {
    public final val countryCode: String = "LT"

    override fun getFieldSpecs(): List<AddressField> {
        // Only AddressLine2 is optional. Postal code and locality each carry a schema that sets
        // their name type.
        return listOf(
            AddressField(AddressFieldType.AddressLine1, true, null),
            AddressField(AddressFieldType.AddressLine2, false, null),
            AddressField(AddressFieldType.PostalCode, true, AddressFieldSchema(false, nameType = AddressNameType.Postal)),
            AddressField(AddressFieldType.Locality, true, AddressFieldSchema(false, nameType = AddressNameType.City))
        )
    }
}
