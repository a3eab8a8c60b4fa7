/*
 * Lists the address fields for country code GM in order: AddressLine1 and Locality are passed
 * true, AddressLine2 false, and Locality gets options with City as requiredType.
 */
package app.core

object GambiaAddressSpec : AddressFieldProvider {
    override fun fields(): List<AddressField> {
        return listOf(
            AddressField(AddressFieldType.AddressLine1, true, null),
            AddressField(AddressFieldType.AddressLine2, false, null),
            AddressField(
                AddressFieldType.Locality,
                true,
                AddressFieldOptions(
                    false,
                    requiredType = AddressFieldLabel.City
                )
            )
        )
    }

    val countryCode: String = "GM"
}
