/*
 * Describes the address form for country code AX as four ordered fields: a required first street
 * line, an optional second line, then a required postal code and locality, the last two each
 * tagged with an address part.
 */
package app.core

object AlandIslandsAddressSpec : AddressFieldProvider {
    val countryCode: String = "AX"

    override fun fields(): List<AddressField> {
        return listOf(
                AddressField(AddressFieldType.AddressLine1, true, null),
                AddressField(AddressFieldType.AddressLine2, false, null),
                AddressField(AddressFieldType.PostalCode, true, AddressFieldSpec(
                        false,
                        part = AddressPart.Postal
                )),
                AddressField(AddressFieldType.Locality, true, AddressFieldSpec(
                        false,
                        part = AddressPart.City
                ))
        )
    }
}
