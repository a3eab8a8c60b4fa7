/*
 * Supplies the address form layout for country code MW: a required first address line, an optional
 * second line, a required locality labelled as city and an optional sorting code labelled as
 * cedex.
 */
package app.core

object MalawiAddressSpec : AddressFieldProvider {
    val countryCode = "MW"
    override fun getAddressFields(): List<AddressField> =
        listOf(
            AddressField(AddressField2.AddressLine1, isRequired = true, null),
            AddressField(AddressField2.AddressLine2, isRequired = false, null),
            AddressField(AddressField2.Locality, isRequired = true, AddressFieldOptions(false, optionalRawLocalizationType = AddressComponentType.City)),
            AddressField(AddressField2.SortingCode, isRequired = false, AddressFieldOptions(false, optionalRawLocalizationType = AddressComponentType.Cedex))
        )
}
