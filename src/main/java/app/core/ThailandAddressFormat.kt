/*
 * Describes the Thai address form for callers of AddressFieldProvider as an ordered list of six
 * fields, with "TH" kept alongside as the country code.
 */
package app.core

object ThailandAddressFormat : AddressFieldProvider {
    /**
     * The code has no override, so it sits beside the provider contract rather than in it.
     */
    val countryCode: String = "TH"
    /**
     * Each read builds a new list running from the street lines through suburb, city and province
     * to postal code. Only the first address line and the city are required. Unlike the Belgian
     * format, postal code here comes last and may be left blank, and the dependent locality is
     * labelled as suburb.
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(
                type = AddressFieldType.AddressLine1,
                isRequired = true,
                displaySpec = null
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                isRequired = false,
                displaySpec = null
            ),
            AddressField(
                type = AddressFieldType.DependentLocality,
                isRequired = false,
                displaySpec = AddressFieldSpec(
                    false,
                    label = AddressPart.Suburb
                )
            ),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                displaySpec = AddressFieldSpec(
                    false,
                    label = AddressPart.City
                )
            ),
            AddressField(
                type = AddressFieldType.AdministrativeArea,
                isRequired = false,
                displaySpec = AddressFieldSpec(
                    false,
                    label = AddressPart.Province
                )
            ),
            AddressField(
                type = AddressFieldType.PostalCode,
                isRequired = false,
                displaySpec = AddressFieldSpec(
                    false,
                    label = AddressPart.Postal
                )
            )
        )
}
