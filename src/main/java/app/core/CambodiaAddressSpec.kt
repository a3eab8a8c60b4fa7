package app.core

object CambodiaAddressSpec : AddressFieldProvider {
    val countryCode: String = "KH"

    /**
     * Autocomplete is turned off for locality and postal code, whose place types are still given,
     * and the form has no administrative area field.
     */
    override fun getFormFields(): List<AddressField> {
        return listOf(
            AddressField(AddressFieldType.AddressLine1, isRequired = true, options = null),
            AddressField(AddressFieldType.AddressLine2, isRequired = false, options = null),
            AddressField(
                AddressFieldType.Locality,
                isRequired = true,
                options = AddressFieldOptions(
                    showAutocomplete = false,
                    placesApiPlaceType = AddressComponentType.City
                )
            ),


            AddressField(
                AddressFieldType.PostalCode,
                isRequired = false,
                options = AddressFieldOptions(
                    showAutocomplete = false,
                    placesApiPlaceType = AddressComponentType.Postal
                )
            ),

        )
    }
}
