/*
 * Returns a fixed list of three fields for SB: two address lines and a locality whose options mark
 * it as a city. Each call to getFields builds a new list.
 */
package app.core

/**
 * Address field specifications for Solomon Islands (SB).
 */
object AddressFieldSpecs : AddressFieldProvider {

    val countryCode = "SB"

    override fun getFields(): List<AddressField> = listOf(
        AddressField(
            AddressFieldType.AddressLine1,
            true,
            null
        ),
        AddressField(
            AddressFieldType.AddressLine2,
            false,
            null
        ),
        AddressField(
            AddressFieldType.Locality,
            true,
            AddressFieldOptions(
                false,
                type = AddressNameType.City
            )
        )
    )

}
