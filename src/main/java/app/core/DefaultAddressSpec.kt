/*
 * Supplies a fixed address form of three fields: a required first address line, an optional second
 * line, and a required locality treated as a city.
 */
package app.core

internal object DefaultAddressSpec : AddressFieldProvider {
    val countryCode = "BI"
    /**
     * This is a getter, so each read builds a new list of new field objects.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(
                AddressFieldType.AddressLine1,
                isRequired = true,
                options = null
            ),
            AddressField(
                AddressFieldType.AddressLine2,
                isRequired = false,
                options = null
            ),
            AddressField(
                AddressFieldType.Locality,
                isRequired = true,
                options = AddressFieldOptions(false, type = AddressComponentType.City)
            )
        )
}
