/*
 * A single-method interface that turns Stripe fraud detection data into a FraudDetectionResult;
 * being a fun interface, it can be implemented by a lambda.
 */
package app.core

import com.stripe.android.core.frauddetection.FraudDetectionData

internal fun interface FraudDetectionFactory {
    fun create(fraudDetectionData: FraudDetectionData): FraudDetectionResult
}
