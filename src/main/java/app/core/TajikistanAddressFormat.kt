/*
 * Address fields for country code TJ: two street lines, a postal code and a city. The second
 * street line and the postal code are flagged false, the others true.
 */
package app.core

object TajikistanAddressFormat : AddressFieldProvider {
    val countryCode = "TJ"

    override fun getFields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, true, null),
        AddressField(AddressFieldType.AddressLine2, false, null),
        AddressField(AddressFieldType.PostalCode, false, AddressFieldSpec(false, part = AddressPart.Postal)),
        AddressField(AddressFieldType.Locality, true, AddressFieldSpec(false, part = AddressPart.City)),
    )
}
