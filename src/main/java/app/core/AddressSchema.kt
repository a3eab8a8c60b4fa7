/*
 * Describes the address form for country code CV as five fields in a fixed order. Each field pairs
 * an AddressField2 kind with a boolean flag and optional AddressFieldOptions.
 */
package app.core

object AddressSchema : AddressFieldProvider {
    val countryCode = "CV"

    /**
     * Builds a new list on each call in the order shown. Only AddressLine1 and Locality pass true.
     * The two address lines carry no options, while PostalCode, Locality and AdministrativeArea
     * map to the Postal, City and Island component types.
     */
    override fun fields(): List<AddressField> =
        listOf(
            AddressField(
                AddressField2.AddressLine1,
                true,
                null,
            ),
            AddressField(
                AddressField2.AddressLine2,
                false,
                null,
            ),
            AddressField(
                AddressField2.PostalCode,
                false,
                AddressFieldOptions(
                    false,
                    null,
                    AddressComponentType.Postal,
                ),
            ),
            AddressField(
                AddressField2.Locality,
                true,
                AddressFieldOptions(
                    false,
                    null,
                    AddressComponentType.City,
                ),
            ),
            AddressField(
                AddressField2.AdministrativeArea,
                false,
                AddressFieldOptions(
                    false,
                    null,
                    AddressComponentType.Island,
                ),
            ),
        )
}
