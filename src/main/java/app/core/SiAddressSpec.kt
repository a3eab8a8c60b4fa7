/*
 * Address form for country code SI. The first address line and the locality are required, the
 * second line and the postal code are optional, and the postal code and locality are tagged with
 * their address part.
 */
package app.core

public object SiAddressSpec : AddressFieldProvider {
  public override val `fieldSpecs`: List<AddressField>
    get() = listOf(AddressField(type = AddressFieldType.AddressLine1, isRequired = true, options = null), AddressField(type = AddressFieldType.AddressLine2, isRequired = false, options = null), AddressField(type = AddressFieldType.PostalCode, isRequired = false, options = AddressFieldOptions(false, part = AddressPart.Postal)), AddressField(type = AddressFieldType.Locality, isRequired = true, options = AddressFieldOptions(false, part = AddressPart.City)))

  public val `countryCode`: String = "SI"
}
