/*
 * Supplies Jordan's address form with two street lines, a locality and a postal code; only the
 * first street line and the locality are required, and neither option set filters to ISO 3166
 * values.
 */
package app.core

internal object JordanAddressSpec : AddressFieldProvider {
    val countryCode: String = "JO"
    /**
     * A custom getter, so every read builds a fresh list instead of sharing one instance.
     */
    override val fields: List<AddressField> get() = listOf(
        AddressField(
            field = AddressField2.AddressLine1,
            isRequired = true,
            fieldOptions = null,
        ),
        AddressField(
            field = AddressField2.AddressLine2,
            isRequired = false,
            fieldOptions = null,
        ),
        AddressField(
            field = AddressField2.Locality,
            isRequired = true,
            fieldOptions = AddressFieldOptions(
                filterToIso3166 = false,
                componentType = AddressComponentType.City,
            )
        ),
        AddressField(
            field = AddressField2.PostalCode,
            isRequired = false,
            fieldOptions = AddressFieldOptions(
                filterToIso3166 = false,
                componentType = AddressComponentType.Postal,
            )
        )
    )

}
