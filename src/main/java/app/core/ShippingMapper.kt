/*
 * Converts the payment intent shipping model and the shipping information model into
 * ShippingDetails. Null comes back when the input is null, when its address is null, or when the
 * address's k() is empty. The two from functions only delegate.
 */
package app.core

import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ShippingInformation

fun fromPaymentShipping(shipping: ConfirmPaymentIntentParams.Shipping?): ShippingData.ShippingDetails? =
    shipping.toPaymentShippingDetails()

fun fromShippingInformation(information: ShippingInformation?): ShippingData.ShippingDetails? =
    information.toShippingInfoDetails()

fun ConfirmPaymentIntentParams.Shipping?.toPaymentShippingDetails(): ShippingData.ShippingDetails? {
    val shipping = this ?: return null
    // Shipping's a() is used without a null check here, unlike ShippingInformation's a() below.
    if (shipping.a().k().isEmpty()) return null
    return ShippingData.ShippingDetails(
        address = shipping.a(),
        name = shipping.d()
    )
}

fun ShippingInformation?.toShippingInfoDetails(): ShippingData.ShippingDetails? {
    val information = this ?: return null
    val address = information.a() ?: return null
    if (address.k().isEmpty()) return null
    return ShippingData.ShippingDetails(
        address = address,
        name = information.d()
    )
}
