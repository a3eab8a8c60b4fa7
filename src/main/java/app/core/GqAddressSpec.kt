/*
 * Describes the address form for country code GQ: two street lines and a city, with only the
 * second street line optional.
 */
package app.core

internal object GqAddressSpec : AddressFieldProvider {
    override val countryCode: String = "GQ"

    /**
     * This is a custom getter, so every access builds fresh AddressField objects rather than
     * returning one shared list.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(
                name = AddressField.Name.AddressLine1,
                required = true,
                options = null,
            ),
            AddressField(
                name = AddressField.Name.AddressLine2,
                required = false,
                options = null,
            ),
            AddressField(
                name = AddressField.Name.Locality,
                required = true,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.City,
                )
            ),
        )
}
