/*
 * Address fields for country code CG: two street lines and a city, with only the second street
 * line flagged false.
 */
package app.core

object CongoAddressFormat : AddressFieldProvider {
    val countryCode = "CG"

    override fun getFields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, true, null),
        AddressField(AddressFieldType.AddressLine2, false, null),
        AddressField(AddressFieldType.Locality, true, AddressFieldSpec(false, part = AddressPart.City)),
    )
}
