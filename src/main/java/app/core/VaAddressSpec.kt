/*
 * Lists VA's address fields in a fixed order: two address lines, then postal code and locality
 * tagged Postal and City.
 */
package app.core

/** [AddressFieldProvider] implementation for the country code VA. */
object VaAddressSpec : AddressFieldProvider {
    /**
     * This is a plain val, not const, so it is read through the object's getter.
     */
    val countryCode = "VA"

    override fun getFields() = listOf(
        AddressField(AddressField2.AddressLine1, true, null),
        AddressField(AddressField2.AddressLine2, false, null),
        AddressField(
            AddressField2.PostalCode,
            false,
            AddressFieldOptions(false, componentType = AddressComponentType.Postal)
        ),
        AddressField(
            AddressField2.Locality,
            true,
            AddressFieldOptions(false, componentType = AddressComponentType.City)
        ),
    )
}
