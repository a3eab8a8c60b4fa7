/*
 * Address form spec for country code SS. It has a required first address line, an optional second
 * line, and a required locality mapped to City with allowsUserInput false.
 */
package app.core

object SouthSudanAddressSpec : AddressFieldProvider {

  /**
   * The ISO 3166-1 alpha-2 country code for the spec.
   */
  override val countryCode: String = "SS"

  /**
   * Builds a new list on every call.
   */
  override fun fields(): List<AddressField> {
    return listOf(
      AddressField(
        field = AddressField2.AddressLine1,
        isRequired = true,
        options = null,
      ),
      AddressField(
        field = AddressField2.AddressLine2,
        isRequired = false,
        options = null,
      ),
      AddressField(
        field = AddressField2.Locality,
        isRequired = true,
        options = AddressFieldOptions(
          apiValue = AddressComponentType.City,
          allowsUserInput = false,
        ),
      ),
    )
  }
}
