/*
 * Supplies a fixed list of address fields for the country code in COUNTRY_CODE, which
 * currentSchema also returns.
 */
package app.core

object AddressFieldsProvider2 : AddressFieldProvider {
    const val COUNTRY_CODE = "AR"

    val currentSchema: String
        get() = COUNTRY_CODE

    override val addressFields: List<AddressField>
        get() = listOf(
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
                AddressFieldOptions(false, componentType = AddressComponentType.City),
            ),
            AddressField(
                AddressField2.AdministrativeArea,
                false,
                AddressFieldOptions(false, componentType = AddressComponentType.Province),
            ),
        )
}
