package app.core

object MalaysiaAddressFormat : AddressFieldProvider {
  val countryCode: String = "MY"

  /**
   * A getter, so every read builds a new list; its order is the order callers receive. Fields with
   * options are all marked non-localized and carry a component type override, while both address
   * lines have null options.
   */
  override val addressFields: List<AddressField>
    get() = listOf(
      AddressField(
        id = AddressField2.AddressLine1,
        isRequired = true,
        options = null,
      ),
      AddressField(
        id = AddressField2.AddressLine2,
        isRequired = false,
        options = null,
      ),
      AddressField(
        id = AddressField2.DependentLocality,
        isRequired = false,
        options = AddressFieldOptions(
          isLocalized = false,
          typeOverride = AddressComponentType.VillageTownship,
        ),
      ),
      AddressField(
        id = AddressField2.PostalCode,
        isRequired = true,
        options = AddressFieldOptions(
          isLocalized = false,
          typeOverride = AddressComponentType.Postal,
        ),
      ),
      AddressField(
        id = AddressField2.Locality,
        isRequired = true,
        options = AddressFieldOptions(
          isLocalized = false,
          typeOverride = AddressComponentType.City,
        ),
      ),
      AddressField(
        id = AddressField2.AdministrativeArea,
        isRequired = false,
        options = AddressFieldOptions(
          isLocalized = false,
          typeOverride = AddressComponentType.State,
        ),
      ),
    )
}
