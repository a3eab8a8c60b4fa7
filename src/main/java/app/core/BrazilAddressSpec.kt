package app.core

/**
 * Brazil address field specification.
 *
 * - AddressLine1: required
 * - AddressLine2: optional
 * - DependentLocality: neighborhood, optional
 * - Locality: city, required
 * - AdministrativeArea: state, required
 * - PostalCode: postal code, required
 */
object BrazilAddressSpec : AddressFieldProvider {
    /**
     * Two-letter country code this spec applies to.
     */
    val countryCode: String = "BR"

    // Built anew on every access
    override val addressFields: List<AddressField>
        get() = listOf(
            // AddressLine1 - REQUIRED
            AddressField(AddressFieldType.AddressLine1, required = true, fieldSpec = null),

            // AddressLine2 - OPTIONAL
            AddressField(AddressFieldType.AddressLine2, required = false, fieldSpec = null),

            // DependentLocality: neighborhood - OPTIONAL
            AddressField(
                AddressFieldType.DependentLocality,
                required = false,
                fieldSpec = AddressFieldSpec(
                    canBeEdited = false,
                    addressPart = AddressPart.Neighborhood
                )
            ),

            // Locality: city - REQUIRED
            AddressField(
                AddressFieldType.Locality,
                required = true,
                fieldSpec = AddressFieldSpec(
                    canBeEdited = false,
                    addressPart = AddressPart.City
                )
            ),

            // AdministrativeArea: state - REQUIRED
            AddressField(
                AddressFieldType.AdministrativeArea,
                required = true,
                fieldSpec = AddressFieldSpec(
                    canBeEdited = false,
                    addressPart = AddressPart.State
                )
            ),

            // PostalCode - REQUIRED
            AddressField(
                AddressFieldType.PostalCode,
                required = true,
                fieldSpec = AddressFieldSpec(
                    canBeEdited = false,
                    addressPart = AddressPart.Postal
                )
            )
        )
}
