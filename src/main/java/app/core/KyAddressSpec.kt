/*
 * Describes the address form for country code KY: two street lines, a required island-type
 * administrative area, and an optional postal-type postal code.
 */
package app.core

internal object KyAddressSpec : AddressFieldProvider {
    override val countryCode: String = "KY"

    /**
     * This list is rebuilt on every read, and its order is the order of the fields. AddressLine2
     * and PostalCode are the only optional entries.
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
                name = AddressField.Name.AdministrativeArea,
                required = true,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Island,
                )
            ),
            AddressField(
                name = AddressField.Name.PostalCode,
                required = false,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Postal,
                )
            ),
        )
}
