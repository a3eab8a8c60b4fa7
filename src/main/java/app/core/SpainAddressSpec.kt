/*
 * Describes the address form for country code "ES". fields() builds a new list on each call with
 * five fields in a fixed order: two address lines, then postal code, locality and administrative
 * area. Only the second address line is optional.
 */
package app.core

/**
 * Address fields collected for Spain.
 */
object SpainAddressSpec : AddressFieldProvider {
  override val countryCode: String = "ES"

  /**
   * The last three fields carry an AddressFieldSpec mapping them to the Postal, City and Province
   * parts; the address lines have no spec.
   */
  override fun fields(): List<AddressField> {
    return listOf(
      AddressField(AddressFieldType.AddressLine1, required = true, spec = null),
      AddressField(AddressFieldType.AddressLine2, required = false, spec = null),
      AddressField(
        type = AddressFieldType.PostalCode,
        required = true,
        spec = AddressFieldSpec(false, addressPart = AddressPart.Postal)
      ),
      AddressField(
        type = AddressFieldType.Locality,
        required = true,
        spec = AddressFieldSpec(false, addressPart = AddressPart.City)
      ),
      AddressField(
        type = AddressFieldType.AdministrativeArea,
        required = true,
        spec = AddressFieldSpec(false, addressPart = AddressPart.Province)
      )
    )
  }
}
