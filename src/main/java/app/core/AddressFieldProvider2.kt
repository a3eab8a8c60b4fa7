/*
 * Declares one country's address form: two street lines and a locality shown as a city, with the
 * first line and locality required.
 */
package app.core

internal object AddressFieldProvider2 : AddressFieldProvider {
    val code: String = "DM"

    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(AddressField2.AddressLine1, true, null),
            AddressField(AddressField2.AddressLine2, false, null),
            AddressField(
                AddressField2.Locality,
                true,
                AddressFieldOptions(false, componentType = AddressComponentType.City)
            ),
        )
}
