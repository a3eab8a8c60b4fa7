/*
 * Describes the address form for country code AC as four fields in a fixed order, where locality
 * and postal code carry city and postal label overrides with a false option flag.
 */
package app.core

object AddressFormats : AddressFieldProvider {
    val countryCode: String = "AC"

    override fun getFields(): List<AddressField> = listOf(
        AddressField(StandardField.AddressLine1, true, null),
        AddressField(StandardField.AddressLine2, false, null),
        AddressField(
            StandardField.Locality,
            true,
            AddressFieldOptions(false, labelOverride = AddressComponentType.City)
        ),
        AddressField(
            StandardField.PostalCode,
            false,
            AddressFieldOptions(false, labelOverride = AddressComponentType.Postal)
        )
    )

}
