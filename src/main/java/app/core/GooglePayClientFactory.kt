/*
 * Builds a PaymentClient by passing whatever the Google Pay config's j() returns to the given
 * factory.
 */
package app.core

import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher

internal abstract class GooglePayClientFactory {
  internal companion object {
      internal fun createClient(
          googlePayConfig: GooglePayPaymentMethodLauncher.Config,
          paymentsClientFactory: PaymentsClientFactory
      ): PaymentClient = paymentsClientFactory.create(googlePayConfig.j())
  }
}
