/*
 * Supplies a fixed, ordered list of address fields for the country code held in countryCode.
 */
package app.core

internal object AddressSpecProvider : AddressFieldProvider {
    val countryCode: String = "BJ"

    override fun fields(): List<AddressField> =
        listOf(
            AddressField(
                addressFieldType = AddressFieldType.AddressLine1,
                optional = true,
                options = null,
            ),
            AddressField(
                addressFieldType = AddressFieldType.AddressLine2,
                optional = false,
                options = null,
            ),
            AddressField(
                addressFieldType = AddressFieldType.Locality,
                optional = true,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.City,
                ),
            ),
        )
}
