/*
 * Address fields for Mexico, code MX, in display order: two street lines, a neighborhood, a postal
 * code, a city and a state. The second street line and the neighborhood are flagged false and the
 * rest true.
 */
package app.core

object MexicoAddressFormat : AddressFieldProvider {
    val countryCode = "MX"

    override fun getFields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, true, null),
        AddressField(AddressFieldType.AddressLine2, false, null),
        AddressField(
            AddressFieldType.DependentLocality, false, AddressFieldSpec(false, part = AddressPart.Neighborhood)
        ),
        AddressField(
            AddressFieldType.PostalCode, true, AddressFieldSpec(false, part = AddressPart.Postal)
        ),
        AddressField(AddressFieldType.Locality, true, AddressFieldSpec(false, part = AddressPart.City)),
        AddressField(
            AddressFieldType.AdministrativeArea, true, AddressFieldSpec(false, part = AddressPart.State)
        )
    )
}
