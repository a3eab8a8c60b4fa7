/*
 * Callback contract that applies payment sheet data to an appearance, given the live-mode flag.
 */
package app.core

import com.stripe.android.paymentsheet.PaymentSheet

fun interface AppearanceApplier {
  fun apply(
    data: PaymentSheetData,
    appearance: PaymentSheet.Appearance,
    isLiveMode: Boolean,
  )
}
