/*
 * Provides a fixed address field list for country code MO: AddressLine1 with the flag true,
 * followed by AddressLine2 with the flag false, both with a null third argument.
 */
package app.core

/**
 * Specs for Macau
 */
internal object CountryFieldSpec : AddressFieldProvider {
    val countryCode = "MO"
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(AddressFieldType.AddressLine1, true, null),
            AddressField(AddressFieldType.AddressLine2, false, null)
        )
}
