package app.core

import com.stripe.android.stripe3ds2.transaction.SdkTransactionId

/**
 * Provides the 3DS2 SDK transaction data as a map.
 */
internal interface TransactionDataFetcher {
    /**
     * Returns the transaction data as a map keyed by string for the given reference number and
     * transaction ID.
     */
    suspend fun fetchSdkTransactionData(
        sdkReferenceNumber: String,
        sdkTransactionId: SdkTransactionId
    ): Map<String, Any?>
}
