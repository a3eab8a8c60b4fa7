package app.core

/**
 * Address spec for Palestine
 *
 * * Collect city
 * * Don't collect state
 * * Don't collect postal code
 */
object PsAddressSpec : AddressFieldProvider {
  private const val COUNTRY_CODE = "PS"

  /**
   * Collects line 1, line 2 and city, with no state or postal code. The getter builds a new list
   * on each read.
   */
  override val fields: List<AddressField>
    get() = listOfNotNull<AddressField>(
      // Line 1 - required
      AddressField(AF.AddressLine1, required = true, options = null),
      // Line 2 - optional
      AddressField(AF.AddressLine2, required = false, options = null),
      // City - required
      AddressField(AF.Locality, required = true, options = AddressFieldOptions(false, nameType = NameType.City)),
    )

  val countryCode: String
    get() = COUNTRY_CODE
}
