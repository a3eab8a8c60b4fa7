/*
 * Describes the address form for Bolivia as a fixed list of three fields: a required first address
 * line, an optional second line, and a required locality that is labelled as a city rather than
 * with a localized label.
 */
package app.core

/**
 * Address field configuration for Bolivia (BO).
 * Has no postal code requirement.
 */
object AddressFormBO : AddressFieldProvider {
    override val countryCode = "BO"
    override val addressFields =
        listOf(
            AddressField(AddressFieldType.AddressLine1, isRequired = true),
            AddressField(AddressFieldType.AddressLine2, isRequired = false),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                options =
                    AddressFieldOptions(
                        localizedLabel = false,
                        overrideLabel = AddressComponentType.City
                    )
            )
        )
}
