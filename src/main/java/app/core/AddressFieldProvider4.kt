/*
 * Supplies the address fields for region code "AI": four fields in display order, where Locality
 * and PostalCode get options whose handling override maps them to City and Postal.
 */
package app.core

import kotlin.collections.listOf

object AddressFieldProvider4 : AddressFieldProvider {
    override val regionCode: String = "AI"

    /**
     * Builds a new list on each call, and callers see the fields in this order.
     */
    override fun addressFields(): List<AddressField> {
        /**
         * 需要显示的字段，不需要显示的不写
         * @see AddressField2
         */
        return listOf(
            AddressField(AddressField2.AddressLine1, true, null),
            AddressField(AddressField2.AddressLine2, false, null),
            AddressField(AddressField2.Locality, true, options = AddressFieldOptions(false, handlingOverride = AddressPart.City)),
            AddressField(AddressField2.PostalCode, false, options = AddressFieldOptions(false, handlingOverride = AddressPart.Postal))
        )
    }
}
