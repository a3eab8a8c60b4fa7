/*
 * Describes the SR address form as four fields in order: two address lines, then locality labelled
 * as city and administrative area labelled as province; the getter builds a new list on each read.
 */
package app.core

/* ktlint-disable max-line-length */
/**
 * Form spec implementation for SR/List<AddressField>
 */
/* ktlint-enable max-line-length */
object AddressFormSpec5 : AddressFieldProvider {
  val countryCode: String = "SR"

  override val fields: List<AddressField>
    get() = listOf(
      AddressField(
        AddressField2.AddressLine1,
        true,
        null,
      ),
      AddressField(
        AddressField2.AddressLine2,
        false,
        null,
      ),
      AddressField(AddressField2.Locality, true, AddressFieldOptions(false, label = AddressComponentType.City)),
      AddressField(AddressField2.AdministrativeArea, false, AddressFieldOptions(false, label = AddressComponentType.Province)),
    )
}
