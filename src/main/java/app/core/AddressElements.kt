/*
 * Supplies five address fields in a fixed order through the AddressFieldProvider interface; the
 * two address lines carry no schema.
 */
package app.core

internal object AddressElements : AddressFieldProvider {
   val prefix = "MZ"

   /**
    * Only the first line and the locality are required; postal code, locality and administrative
    * area each get a spec naming its label type.
    */
   override fun getAddressFields(): List<AddressField> = listOf(
      AddressField(AddressFieldType.AddressLine1, required = true, schema = null),
      AddressField(AddressFieldType.AddressLine2, required = false, schema = null),
      AddressField(
         type = AddressFieldType.PostalCode,
         required = false,
         schema = AddressFieldSpec(false, pattern = AddressLabelType.Postal)
      ),
      AddressField(
         type = AddressFieldType.Locality,
         required = true,
         schema = AddressFieldSpec(false, pattern = AddressLabelType.City)
      ),
      AddressField(
         type = AddressFieldType.AdministrativeArea,
         required = false,
         schema = AddressFieldSpec(false, pattern = AddressLabelType.Province)
      )
   )
}
