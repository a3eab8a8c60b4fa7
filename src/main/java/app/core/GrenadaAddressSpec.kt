/*
 * Lists the address fields for country code GD in order: two address lines and a locality tagged
 * as the city component, with the first line and locality flagged true and the second line false.
 */
package app.core

object GrenadaAddressSpec : AddressFieldProvider {
    override val countryCode: String = "GD"

    override fun buildFields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, true, null),
        AddressField(AddressFieldType.AddressLine2, false, null),
        AddressField(
            AddressFieldType.Locality,
            true,
            AddressFieldOptions(false, componentType = AddressComponentType.City)
        )
    )
}
