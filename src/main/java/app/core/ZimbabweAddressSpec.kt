package app.core

internal object ZimbabweAddressSpec : AddressFieldProvider {

  val countryCode: String = "ZW"

  /**
   * The getter builds a new list on each access.
   */
  override val fields: List<AddressField>
    get() = listOf(
      AddressField(
        type = AddressField2.AddressLine1,
        isRequired = true,
        fieldOptions = null
      ),
      AddressField(
        type = AddressField2.AddressLine2,
        isRequired = false,
        fieldOptions = null
      ),
      AddressField(
        type = AddressField2.Locality,
        isRequired = true,
        fieldOptions = AddressFieldOptions(
          isCollapsed = false,
          addressComponentType = AddressComponentType.City
        )
      )
    )
}
