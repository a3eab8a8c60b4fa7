/*
 * Lists the address fields used for country code PF, in display order: two address lines, then
 * postal code, locality and administrative area, each of the last three tied to a name part.
 */
package app.core

internal object AddressFieldsSpec : AddressFieldProvider {
    val countryCode = "PF"
    /**
     * The getter builds a new list on every read, so callers never share one list instance.
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(AddressFieldType.AddressLine1, true, null),
            AddressField(AddressFieldType.AddressLine2, false, null),
            AddressField(
                AddressFieldType.PostalCode,
                true,
                AddressFieldSpec(false, nameType = AddressPart.Postal)
            ),
            AddressField(
                AddressFieldType.Locality,
                true,
                AddressFieldSpec(false, nameType = AddressPart.City)
            ),
            AddressField(
                AddressFieldType.AdministrativeArea,
                true,
                AddressFieldSpec(false, nameType = AddressPart.Island)
            )
        )
}
