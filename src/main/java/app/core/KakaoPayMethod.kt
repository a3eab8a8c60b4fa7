/*
 * Describes KakaoPay as a PaymentMethodDefinition: it exposes the KakaoPay type, returns a fixed
 * UI spec and declares no requirements.
 */
package app.core

import app.core.PaymentMethodDefinition
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.model.PaymentMethod

internal object KakaoPayMethod : PaymentMethodDefinition {
    val TYPE = PaymentMethod.Type.KakaoPay

    /**
     * d returns this constant, so it gives false on every call.
     */
    private const val ENABLED = false

    override val type: PaymentMethod.Type
        get() = TYPE

    override fun d(): Boolean = ENABLED

    /**
     * True only when both S0 with the type code and i1 with the type return true.
     */
    override fun b(metadata: PaymentMethodMetadata): Boolean =
        metadata.S0(type.code) && metadata.i1(type)

    override fun c(metadata: PaymentMethodMetadata): c =
        KakaoPayUiSpec

    /**
     * Empty whatever the value of hasIntentToSetup.
     */
    override fun a(hasIntentToSetup: Boolean): Set<PaymentRequirement> =
        emptySet()
}
