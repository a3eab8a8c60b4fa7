/*
 * Supplies the address form layout for region UA as five fields in display order. Address line
 * one, locality and postal code are required, while line two and the administrative area are
 * optional. Each call builds a new list.
 */
package app.core

object UkrainianAddressSpec : AddressFieldProvider {
    private const val REGION_CODE = "UA"

    override fun getRegionCode(): String {
        return REGION_CODE
    }

    /**
     * Both address lines have no options. Locality, administrative area and postal code are tagged
     * with the City, Oblast and Postal parts respectively.
     */
    override fun getAddressFields(): List<AddressField> {
        return listOf(
            AddressField(
                type = AddressFieldType.AddressLine1,
                isRequired = true,
                options = null
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                isRequired = false,
                options = null
            ),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                options = AddressFieldOptions(false, part = AddressPart.City)
            ),
            AddressField(
                type = AddressFieldType.AdministrativeArea,
                isRequired = false,
                options = AddressFieldOptions(false, part = AddressPart.Oblast)
            ),
            AddressField(
                type = AddressFieldType.PostalCode,
                isRequired = true,
                options = AddressFieldOptions(false, part = AddressPart.Postal)
            )
        )
    }
}
