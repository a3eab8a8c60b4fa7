/*
 * Supplies a fixed address form layout as a private AddressFieldProvider. getFieldSpecs builds
 * five fields, and their list order sets the order the fields come back in.
 */
package app.core

private object CountryAddressSpec2 : AddressFieldProvider {
    val countryCode = "EG"

    override fun getFieldSpecs(): List<AddressField> =
        listOf(
            AddressField(
                AddressField2.AddressLine1,
                isRequired = true,
                options = null
            ),
            AddressField(
                AddressField2.AddressLine2,
                isRequired = false,
                options = null
            ),
            AddressField(
                AddressField2.Locality,
                isRequired = true,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.City
                )
            ),
            AddressField(
                AddressField2.AdministrativeArea,
                isRequired = false,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Province
                )
            ),
            AddressField(
                AddressField2.PostalCode,
                isRequired = false,
                options = AddressFieldOptions(
                    false,
                    componentType = AddressComponentType.Postal
                )
            )
        )
}
