/*
 * Carries out one step of the payment gate. PresentOptions marks the method sheet open and asks
 * the screen to show payment options. Confirm first shows and clears any pending secret as an
 * error. Without one, it opens the picker if no payment method is labeled yet, and otherwise marks
 * the payment in flight and asks the screen to confirm.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

internal suspend fun IntlDonationViewModel.FirePendingGateAction(step: IntlDonationViewModel.PendingGateStep) {
    when (step) {
        IntlDonationViewModel.PendingGateStep.PresentOptions -> {
            setState(
                state.copy(
                    methodSheetPresented = true,
                ),
            )
            effects.send(CheckoutEffect.PresentPaymentOptions)
        }
        IntlDonationViewModel.PendingGateStep.Confirm -> {
            val secret = takePendingSecret()
            if (secret != null) {
                // Cleared first so the same message is shown only once.
                setPendingSecret(null)
                setState(
                    state.copy(
                        errorMessage = secret,
                    ),
                )
            } else if (state.paymentOptionLabel.isEmpty()) {
                setState(
                    state.copy(
                        methodSheetPresented = true,
                    ),
                )
                effects.send(CheckoutEffect.PresentPaymentOptions)
            } else {
                setSubmitInFlight(false)
                val issuedSessionId = currentSessionId()
                setSessionId(issuedSessionId)
                setState(
                    state.copy(
                        paymentInFlight = true,
                    ),
                )
                effects.send(CheckoutEffect.ConfirmPayment)
            }
        }
    }
}
