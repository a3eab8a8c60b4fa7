/*
 * Supplies a fixed address form of four fields in display order: first address line and locality
 * are required, second line and postal code are optional, and only postal code and locality carry
 * keyboard-type options. A separate method returns a fixed country code.
 */
package app.core

object AddressFormFields : AddressFieldProvider {
    override fun getFields(): List<AddressField> {
        // Each call builds a new read-only list, so callers never share one instance.
        return listOf(
            AddressField(
                identifier = AddressField2.AddressLine1,
                isRequired = true
            ),
            AddressField(
                identifier = AddressField2.AddressLine2,
                isRequired = false
            ),
            AddressField(
                identifier = AddressField2.PostalCode,
                isRequired = false,
                options = AddressFieldOptions(
                    false,
                    keyboardType = AddressComponentType.Postal
                )
            ),
            AddressField(
                identifier = AddressField2.Locality,
                isRequired = true,
                options = AddressFieldOptions(
                    false,
                    keyboardType = AddressComponentType.City
                )
            )
        )
    }

    fun getCountryCode(): String {
        return "LR"
    }
}
