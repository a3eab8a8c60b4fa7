/*
 * Maps each LinkMode to the fixed string that analytics reports for it.
 */
package app.core

val LinkMode.analyticsValue: String
    get() = when (this) {
        LinkMode.Passthrough -> "passthrough"
        LinkMode.LinkPaymentMethod -> "payment_method_mode"
        LinkMode.LinkCardBrand -> "link_card_brand"
    }
