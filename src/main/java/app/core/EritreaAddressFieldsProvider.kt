/*
 * Supplies the Eritrea (region code ER) address form: a required first line, an optional second
 * line, and a required locality that is shown as the city part.
 */
package app.core

object EritreaAddressFieldsProvider : AddressFieldProvider {
    override fun getAddressFields(): List<AddressField> {
        return listOf(
            AddressField(AddressFieldType.AddressLine1, required = true, spec = null),
            AddressField(AddressFieldType.AddressLine2, required = false, spec = null),
            AddressField(
                AddressFieldType.Locality, required = true, spec = AddressFieldSpec(false, surfaceAddressPart = AddressPart.City)
            )
        )
    }

    fun getRegionCode(): String {
        return "ER"
    }
}
