/*
 * Supplies the address form layout for country code BF: two address lines, a city-type locality
 * and a cedex-type sorting code, where only line one and locality are required.
 */
package app.core

internal object BurkinaFasoAddressSpec : AddressFieldProvider {

    private val COUNTRY_CODE: String = "BF"

    /**
     * The getter builds a new list on every read, so each access returns fresh AddressField
     * objects.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(AddressFieldType.AddressLine1, required = true, options = null),
            AddressField(AddressFieldType.AddressLine2, required = false, options = null),
            AddressField(AddressFieldType.Locality, required = true, options = AddressFieldOptions(false, componentType = GeneralAddressComponentType.City)),
            AddressField(AddressFieldType.SortingCode, required = false, options = AddressFieldOptions(false, componentType = GeneralAddressComponentType.Cedex)),
        )
    val countryCode: String
        get() = COUNTRY_CODE
}
