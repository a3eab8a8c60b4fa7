package com.beltelix.app.wedevotebible.user.donation.intl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.SettlementState
import app.core.CommonOutlinedEditTextField
import app.core.CommonRedButton
import app.core.DateUtil
import app.core.DonationAmountType
import app.core.DonationScreen
import app.core.DonationUtils
import app.core.IntlDonationUiState
import app.core.LocalizedStrings
import app.core.attrColor
import app.core.commonTitleBar
import app.core.noRippleClickable
import com.ralterix.bible.R
import java.util.Locale

/**
 * The international donation screen's pages over [state]: the give page (the amount, then the donor and payment), the
 * success page and the manage page's gift records. Every tap goes to [onAction]; [onStatusBarTint] hears whether the
 * receipt sheet's dim layer covers the page.
 */
@Composable
internal fun IntlDonationRoot(
    state: IntlDonationUiState,
    onAction: (ManageAction) -> Unit,
    onBack: () -> Unit,
    addTopSafeArea: Boolean,
    onStatusBarTint: (Boolean) -> Unit,
) {
    LaunchedEffect(state.receiptSheetVisible, block = intlDonationRootEffect(onStatusBarTint, state.receiptSheetVisible))
    Column(
        Modifier.fillMaxSize().background(attrColor(R.attr.theme_neutral_10_color))
            .then(if (addTopSafeArea) Modifier.windowInsetsPadding(WindowInsets.statusBars) else Modifier),
    ) {
        commonTitleBar(onBack, title = LocalizedStrings.labelTextDonation(), backButtonTestTag = "intlDonate.back")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when (state.screen) {
                DonationScreen.Give -> GivePage(state, onAction)
                DonationScreen.Success -> SuccessPage(state, onAction)
                DonationScreen.Manage -> ManagePage(state)
            }
        }
    }
}

@Composable
private fun GivePage(state: IntlDonationUiState, onAction: (ManageAction) -> Unit) {
    if (state.step == DonationAmountType.Amount) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Choice(LocalizedStrings.labelOneTime, !state.isMonthlyFrequency, "intlDonate.oneTime") { onAction(ManageAction.ToggleMonthly(false)) }
            Choice(LocalizedStrings.giveMonthly, state.isMonthlyFrequency, "intlDonate.monthly") { onAction(ManageAction.ToggleMonthly(true)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DonationUtils.suggestedAmounts.forEach { cents ->
                Choice(usd(cents), !state.otherSelected && state.amountCents == cents,
                    "intlDonate.preset.${cents / 100}") { onAction(ManageAction.SelectPreset(cents)) }
            }
            Choice(LocalizedStrings.labelTextDonationOtherAmount(), state.otherSelected, "intlDonate.other") { onAction(ManageAction.SelectOther) }
        }
        if (state.otherSelected) {
            CommonOutlinedEditTextField(state.customAmountInput, LocalizedStrings.labelTextDonationAmount(),
                { onAction(ManageAction.InputCustomAmount(it)) }, Modifier.fillMaxWidth().testTag("intlDonate.otherAmount"), singleLine = true)
        }
    } else {
        Row {
            Text(LocalizedStrings.donationYourGift + " " + usd(state.totalCents), Modifier.weight(1f),
                color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
            Choice(LocalizedStrings.labelTextDonationAmount(), false, "intlDonate.changeAmount") { onAction(ManageAction.BackToAmount) }
        }
        CommonOutlinedEditTextField(state.donorName, LocalizedStrings.name, { onAction(ManageAction.InputDonorName(it)) },
            Modifier.fillMaxWidth().testTag("intlDonate.donorName"), singleLine = true)
        CommonOutlinedEditTextField(state.donorEmail, LocalizedStrings.donationDonorEmail, { onAction(ManageAction.InputDonorEmail(it)) },
            Modifier.fillMaxWidth().testTag("intlDonate.donorEmail"), singleLine = true)
        if (state.paymentOptionLabel.isNotEmpty()) Text(state.paymentOptionLabel, Modifier.testTag("intlDonate.paymentOption"))
    }
    state.errorMessage?.let { Text(it, Modifier.testTag("intlDonate.error"), color = attrColor(R.attr.theme_wd_main_red_color), fontSize = 14.sp) }
    CommonRedButton(LocalizedStrings.labelTextDonation(), { onAction(ManageAction.Submit) },
        Modifier.fillMaxWidth().testTag("intlDonate.submit"), enabled = !state.isBusy)
    if (state.isLogin) Choice(LocalizedStrings.givingHistory, false, "intlDonate.manage") { onAction(ManageAction.OpenManage) }
}

@Composable
private fun SuccessPage(state: IntlDonationUiState, onAction: (ManageAction) -> Unit) {
    val info = state.successInfo ?: return
    Text(LocalizedStrings.messageDonationSuccessful(), fontSize = 20.sp, color = attrColor(R.attr.theme_neutral_01_color))
    Text(
        if (info.settlement == SettlementState.Received) {
            String.format(LocalizedStrings.message_donation_success_received(), usd(info.displayedAmountCents))
        } else LocalizedStrings.message_donation_processing_note(),
        Modifier.testTag("intlDonate.success.note"),
        color = attrColor(R.attr.theme_neutral_02_color),
    )
    CommonRedButton(LocalizedStrings.extraGiftTitle, { onAction(ManageAction.CloseSuccess) }, Modifier.fillMaxWidth().testTag("intlDonate.success.done"))
}

@Composable
private fun ManagePage(state: IntlDonationUiState) {
    Text(LocalizedStrings.donationManageTitle, fontSize = 20.sp, color = attrColor(R.attr.theme_neutral_01_color))
    state.manageRecords.forEach { record ->
        Row(Modifier.fillMaxWidth().testTag("intlDonate.record.${record.localId}")) {
            Text(record.occurredAtMillis?.let { DateUtil.formatDate(it) }.orEmpty(), Modifier.weight(1f))
            Text(usd(record.amountCents) + " · " + record.displayStatus.name)
        }
    }
}

@Composable
private fun Choice(text: String, selected: Boolean, tag: String, onClick: () -> Unit) {
    Text(
        text,
        Modifier.testTag(tag).background(attrColor(if (selected) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_07_color))
            .noRippleClickable(onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        color = attrColor(if (selected) R.attr.theme_neutral_10_color else R.attr.theme_neutral_01_color),
    )
}

/** Whole dollars without decimals: 2500 gives "$25", 2550 "$25.50". */
private fun usd(cents: Long): String =
    if (cents % 100 == 0L) "$" + cents / 100 else String.format(Locale.US, "$%.2f", cents / 100.0)
