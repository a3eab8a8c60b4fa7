/*
 * Supplies a fixed four-field address form in display order: two street lines, then a city and a
 * postal code. Only the first street line and the city are marked required.
 */
package app.core

/** Address form made of two street lines, a city and a postal code. */
private object CityPostalAddressFieldProvider : AddressFieldProvider {
    val placeholder = "NA"

    /**
     * Each call builds a new list. Only the city and postal fields carry an AddressFieldSpec, both
     * marked as not part of the street address.
     */
    override fun getAddressFields() = listOf(
        AddressField(AddressFieldType.AddressLine1, isRequired = true, options = null),
        AddressField(AddressFieldType.AddressLine2, isRequired = false, options = null),
        AddressField(AddressFieldType.Locality, isRequired = true, options = AddressFieldSpec(isForStreetAddress = false, addressPart = AddressPart.City)),
        AddressField(AddressFieldType.PostalCode, isRequired = false, options = AddressFieldSpec(isForStreetAddress = false, addressPart = AddressPart.Postal))
    )

}
