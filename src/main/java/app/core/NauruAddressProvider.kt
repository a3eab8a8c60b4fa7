/*
 * Describes the address form for country code NR: a required first line, an optional second line,
 * and a required administrative area labelled as a district.
 */
package app.core

object NauruAddressProvider : AddressFieldProvider {
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(AddressFieldT.AddressLine1, isRequired = true, options = null),
            AddressField(AddressFieldT.AddressLine2, isRequired = false, options = null),
            AddressField(
                AddressFieldT.AdministrativeArea,
                isRequired = true,
                options = AddressFieldOptions(false, nameType = AreaNameType.District)
            ),
        )

    val countryCode = "NR"
}
