/*
 * Closed set of user actions for the donation manage screen and donation form, so a when over
 * ManageAction can cover every case. Actions that need input carry it as fields, with amounts as
 * Long cents. Plain events are field-free objects.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import app.core.DonationTab

sealed interface ManageAction {
    data object OpenManage : ManageAction
    data object CloseManage : ManageAction
    data object ReloadManage : ManageAction
    data class SwitchTab(val tab: DonationTab) : ManageAction

    data class ChangeGiftAmount(val amountCents: Long) : ManageAction

    data object OpenReceiptSheet : ManageAction
    data object DismissReceiptSheet : ManageAction
    data object OpenPaymentMethodSheet : ManageAction
    data object StopGift : ManageAction
    /**
     * monthsToSkip is nullable, so a pause can be sent without any month count.
     */
    data class PauseGift(val monthsToSkip: Int?) : ManageAction
    data object ResumeGift : ManageAction

    data class SelectPreset(val amountCents: Long) : ManageAction
    data object SelectOther : ManageAction
    /**
     * raw keeps the text exactly as typed; nothing here parses it into cents.
     */
    data class InputCustomAmount(val raw: String) : ManageAction
    data class ToggleCoverFees(val cover: Boolean) : ManageAction
    data class InputDonorName(val value: String) : ManageAction
    data class InputDonorEmail(val value: String) : ManageAction
    data class ToggleMarketingConsent(val consent: Boolean) : ManageAction
    data class ToggleMonthly(val monthly: Boolean) : ManageAction
    /**
     * Blur actions carry no value; they only report loss of focus, apart from the Input actions
     * that carry text.
     */
    data object BlurDonorName : ManageAction
    data object BlurDonorEmail : ManageAction
    data object Submit : ManageAction
    data object ContinueToPayment : ManageAction
    data object RetrySession : ManageAction
    data object BackToAmount : ManageAction
    data object CloseSuccess : ManageAction
    data object DismissError : ManageAction

    /**
     * Carries its own monthly flag, so it does not depend on a prior ToggleMonthly.
     */
    data class NewGiftFromManage(val monthly: Boolean) : ManageAction

    data object DonorFocusConsumed : ManageAction
}
