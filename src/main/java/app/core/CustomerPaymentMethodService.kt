/*
 * Defines suspend operations that fetch a customer and read or update one of its payment methods,
 * all keyed by CustomerMetadata and returning Result so that failures come back as values.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.CustomerMetadata
import com.stripe.android.model.Customer
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodUpdateParams

/**
 * 获取及编辑 customer 的 payment method。
 */
interface CustomerPaymentMethodService {
    suspend fun getCustomer(
        customerMetadata: CustomerMetadata,
        paymentMethodId: String?,
    ): Result<Customer>

    suspend fun getPaymentMethod(
        customerMetadata: CustomerMetadata,
        paymentMethodId: String,
    ): Result<PaymentMethod>

    /**
     * As in getCustomer, the id here may be null, while getPaymentMethod requires one.
     */
    suspend fun updatePaymentMethod(
        customerMetadata: CustomerMetadata,
        paymentMethodId: String?,
        params: PaymentMethodUpdateParams,
    ): Result<PaymentMethod>
}
