/*
 * Declares the BT address form: two free address lines, then locality and postal code mapped to
 * city and postal parts with collectValue false.
 */
package app.core

public object AddressSpec2 : AddressFieldProvider {
  public val countryCode: String = "BT"

  /**
   * Rebuilt on each read; every entry is non-null, so all four stay. Only line one and locality
   * are required.
   */
  override val fields: List<AddressField>
    get() = listOfNotNull(
      AddressField(
        type = AddressFieldType.AddressLine1,
        required = true,
        fieldSpec = null,
      ),
      AddressField(
        type = AddressFieldType.AddressLine2,
        required = false,
        fieldSpec = null,
      ),
      AddressField(
        type = AddressFieldType.Locality,
        required = true,
        fieldSpec = AddressFieldSpec(
          collectValue = false,
          part = AddressPart.City,
        ),
      ),
      AddressField(
        type = AddressFieldType.PostalCode,
        required = false,
        fieldSpec = AddressFieldSpec(
          collectValue = false,
          part = AddressPart.Postal,
        ),
      ),
    )
}
