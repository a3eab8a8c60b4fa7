/*
 * Defines a fixed address layout: two street lines, only the first required, plus a required
 * locality tied to the city part.
 */
package app.core

object AddressFields : AddressFieldProvider {
    /**
     * A getter, so each read builds a new list.
     */
    override val addressFields
        get() = listOf(
            AddressField(AddressFieldType.AddressLine1, required = true, spec = null),
            AddressField(AddressFieldType.AddressLine2, required = false, spec = null),
            AddressField(AddressFieldType.Locality, required = true, spec = AddressFieldSpec(
                false,
                addressPart = AddressPart.City
            ))
        )

    override val typeCode = "TD"
}
