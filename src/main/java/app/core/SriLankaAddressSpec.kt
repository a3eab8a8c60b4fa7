/*
 * Lists the address fields for country code LK in order: two address lines, a locality tagged as
 * the city component and a postal code tagged as the postal component, with only the first line
 * and locality flagged true.
 */
package app.core

object SriLankaAddressSpec : AddressFieldProvider {
    val countryCode: String = "LK"

    override fun buildFields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, true, null),
        AddressField(AddressFieldType.AddressLine2, false, null),
        AddressField(
            AddressFieldType.Locality,
            true,
            AddressFieldOptions(false, componentType = AddressComponentType.City)
        ),
        AddressField(
            AddressFieldType.PostalCode,
            false,
            AddressFieldOptions(false, componentType = AddressComponentType.Postal)
        )
    )
}
