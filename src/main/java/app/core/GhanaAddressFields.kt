/*
 * Supplies the address form for country code GH: a required first line, an optional second line
 * and a required locality.
 */
package app.core

object GhanaAddressFields : AddressFieldProvider {
    private const val COUNTRY_CODE = "GH"

    override fun getCountryCode(): String = COUNTRY_CODE

    /**
     * The locality entry also carries a spec with required set to false and a rename to City,
     * separate from its own isRequired flag.
     */
    override fun getFields(): List<AddressField> =
        listOf(
            AddressField(AddressFieldType.AddressLine1, isRequired = true, spec = null),
            AddressField(AddressFieldType.AddressLine2, isRequired = false, spec = null),
            AddressField(
                AddressFieldType.Locality,
                isRequired = true,
                spec =
                    AddressFieldSpec(
                        required = false,
                        renameTo = AddressPart.City,
                    ),
            ),
        )
}
