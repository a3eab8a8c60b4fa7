/*
 * Builds the starting values for a billing form as a map from FormFieldId to an optional string.
 * Billing details are written first, then entries mapped from the create params, then entries from
 * the extra params. Because each later putAll overwrites matching keys, parameter values win over
 * billing details.
 */
package app.core

import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.PaymentMethodExtraParams
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.ParameterDestination

/**
 * Internal mapper object responsible for transforming Billing Details into FormField values.
 */
internal object BillingFormFieldMapper {
    /**
     * Maps the provided billing details and payment method params
     * into a structured map of [FormFieldId] to field value.
     * Values from the payment method params take precedence over the billing details.
     */
    fun toFormFieldValues(
        defaultBillingDetails: PaymentSheet.BillingDetails?,
        paymentMethodCreateParams: PaymentMethodCreateParams?,
        paymentMethodExtraParams: PaymentMethodExtraParams?,
    ): Map<FormFieldId, String?> {
        // When the create params are null this contributes nothing, so only billing-detail entries
        // remain.
        val paymentMethodCreateMap = paymentMethodCreateParams?.let { params ->
            mapParamsToFormFieldId(params.k())
        } ?: emptyMap()

        // Each key is passed through FormFieldId.t0 together with
        // ParameterDestination.Local.Extras before merging.
        val paymentMethodExtraMap = paymentMethodExtraParams?.let { params ->
            mapParamsToFormFieldId(params.k())
                .mapKeys { (key, _) -> FormFieldId.t0(key, null, false, ParameterDestination.Local.Extras, 3, null) }
        } ?: emptyMap()

        // With null billing details the map still gets all nine keys below, each mapped to null,
        // unless a parameter map replaces them.
        return buildMap {
            put(
                FormFieldId.s(),
                defaultBillingDetails?.d(),
            )
            put(
                FormFieldId.o(),
                defaultBillingDetails?.a(),
            )
            put(
                FormFieldId.u(),
                defaultBillingDetails?.g(),
            )
            // This put and the five after it read through h(), so a null h() stores null for those
            // keys.
            put(
                FormFieldId.q(),
                defaultBillingDetails?.h()?.g(),
            )
            put(
                FormFieldId.r(),
                defaultBillingDetails?.h()?.j(),
            )
            put(
                FormFieldId.l(),
                defaultBillingDetails?.h()?.a(),
            )
            put(
                FormFieldId.C(),
                defaultBillingDetails?.h()?.o(),
            )
            put(
                FormFieldId.m(),
                defaultBillingDetails?.h()?.d(),
            )
            put(
                FormFieldId.w(),
                defaultBillingDetails?.h()?.m(),
            )
            // For a key already present, the create-params value replaces the billing-detail
            // value.
            putAll(paymentMethodCreateMap)
            // Extras are merged last, so they override both earlier sources for any equal key.
            putAll(paymentMethodExtraMap)
        }
    }
}
