/*
 * Describes Japan's address form as an ordered list of four fields: postal code, administrative
 * area and two address lines.
 */
package app.core

object JapanAddressFormat : AddressFieldProvider {
    /**
     * This is the ISO 3166-1 alpha-2 code for Japan.
     */
    val countryCode: String = "JP"

    override fun getFormatFields(): List<AddressField> {
        return listOf(
            AddressField(AddressFieldType.PostalCode, true, AddressFieldSpec(false, part = AddressPart.Postal)),
            AddressField(AddressFieldType.AdministrativeArea, true, AddressFieldSpec(false, part = AddressPart.Perfecture)),
            AddressField(AddressFieldType.AddressLine1, true, null),
            AddressField(AddressFieldType.AddressLine2, false, null)
        )
    }
}
