/*
 * Supplies the address form for country code QA: a required first address line, an optional second
 * line, and a required locality field that is not prefilled and maps to the city component.
 */
package app.core

internal object QatarAddressFieldsProvider : AddressFieldProvider {
  private const val COUNTRY_CODE = "QA"

  override val countryCode =
    COUNTRY_CODE

  override fun getAddressFields():
    List<AddressField> =
    listOf(
      AddressField(
        field =
          AddressFieldType.AddressLine1,
        mandatory =
          true,
        options = null,
      ),
      AddressField(
        field =
          AddressFieldType.AddressLine2,
        mandatory =
          false,
        options = null,
      ),
      AddressField(
        field =
          AddressFieldType.Locality,
        mandatory =
          true,
        options =
          AddressFieldOptions(
            shouldPrefill =
              false,
            componentKey =
              AddressComponentType.City,
          ),
      ),
    )
}
