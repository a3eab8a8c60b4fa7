/*
 * Supplies the address fields for region code RS: two address lines, postal code and locality,
 * with no state or region field.
 */
package app.core

object SerbiaAddressSpec : AddressFieldProvider {
    override fun getRegionCode() = "RS"

    /**
     * Postal code maps to the Postal component and locality to City; list order is returned as
     * written.
     */
    override fun getFields(): List<AddressField> = listOf(
        AddressField(AddressField2.AddressLine1, true, null),
        AddressField(AddressField2.AddressLine2, false, null),

        // NO state/region field
        AddressField(AddressField2.PostalCode, false, AddressFieldOptions(false, mapPropertyAs = AddressComponentType.Postal)),
        AddressField(AddressField2.Locality, true, AddressFieldOptions(false, mapPropertyAs = AddressComponentType.City))
    )
}
