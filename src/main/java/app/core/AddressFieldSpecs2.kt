/*
 * Supplies the address form's field list through AddressFieldProvider as a fixed sequence of five
 * fields, from postal code down to the street lines.
 */
package app.core

/**
 * Address field specifications for form layout.
 */
object AddressFieldSpecs2 : AddressFieldProvider {
    val label: String = ""

    /**
     * The getter builds a new list on each read, in display order: postal code, administrative
     * area, locality, then the two street lines. The first three carry a spec whose display name
     * is overridden, and the street lines have no spec. Only AddressLine2 is optional.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(
                type = AddressFieldType.PostalCode,
                isRequired = true,
                spec = AddressFieldSpec(
                    false,
                    displayNameOverride = AddressPart.Postal,
                ),
            ),
            AddressField(
                type = AddressFieldType.AdministrativeArea,
                isRequired = true,
                spec = AddressFieldSpec(
                    false,
                    displayNameOverride = AddressPart.County,
                ),
            ),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                spec = AddressFieldSpec(
                    false,
                    displayNameOverride = AddressPart.City,
                ),
            ),
            AddressField(
                type = AddressFieldType.AddressLine1,
                isRequired = true,
                spec = null,
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                isRequired = false,
                spec = null,
            ),
        )
}
