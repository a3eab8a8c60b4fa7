package app.core

/**
 * UK address fields: Address Line 1 (required), Address Line 2 (optional),
 * Locality as Post Town (required), PostalCode (required).
 */
object GbAddressSpec : AddressFieldProvider {
  /**
   * Only Address Line 2 is optional; Locality is labelled as the post town and PostalCode as the
   * postal code.
   */
  val countryCode = "GB"

  override fun addressFields(): List<AddressField> =
    listOf(
      AddressField(AddressFieldType.AddressLine1, isRequired = true, options = null),
      AddressField(AddressFieldType.AddressLine2, isRequired = false, options = null),
      AddressField(
        type = AddressFieldType.Locality,
        isRequired = true,
        options = AddressFieldOptions(false, label = AddressPart.PostTown),
      ),
      AddressField(
        type = AddressFieldType.PostalCode,
        isRequired = true,
        options = AddressFieldOptions(false, label = AddressPart.Postal),
      ),
    )
}
