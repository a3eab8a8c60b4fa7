/*
 * Describes the address form for country code NP as an ordered list of fields, of which only the
 * first line and locality are required.
 */
package app.core

object NepalAddressSpec : AddressFieldProvider {
    val countryCode: String = "NP"

    override fun fields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, required = true, options = null),
        AddressField(AddressFieldType.AddressLine2, required = false, options = null),
        AddressField(
            type = AddressFieldType.Locality,
            required = true,
            options = AddressFieldOptions(false, labelPart = AddressPart.City),
        ),
        AddressField(
            type = AddressFieldType.PostalCode,
            required = false,
            options = AddressFieldOptions(false, labelPart = AddressPart.Postal),
        ),
    )
}
