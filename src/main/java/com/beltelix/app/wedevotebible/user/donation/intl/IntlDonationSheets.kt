/*
 * Builds the Compose bottom sheets and form pieces for managing an international recurring
 * donation: donor name and email fields with marketing consent, a pause-length picker, a
 * receipt-details editor, a stop confirmation and an amount changer. Each sheet reads an
 * `IntlDonationUiState` and reports what the user wants only as `ManageAction` values through
 * `onAction`. Choices that are not yet confirmed, such as the selected pause option or the typed
 * amount, stay in remembered local state. Confirm buttons send their action and then call
 * `onDismiss` at once, and are disabled while `isSubmitting` is set. The plain helpers convert
 * between cents and the text shown in the amount field.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity
import app.core.ButtonStyle
import common.CommonBottomSheetDialog
import common.CommonTextField
import common.CornerRadius
import app.core.DonationUtils
import common.DonorField
import app.core.IntlDonationUiState
import app.core.IntlPaddingTokens
import common.LocalAppColors
import app.core.LocalizedStrings
import common.MoneyFormatter
import app.core.PaymentMethodKind
import common.formatDate
import java.util.Locale

/**
 * Shows the donor name and email inputs and the consent checkbox. Every value and error flag comes
 * from the state, and every edit goes back out as an action, so the fields keep no copy of the
 * text. The parent that owns the state has to apply those actions for the fields to change.
 */
@Composable
fun IntlDonorFields(state: IntlDonationUiState, onAction: (ManageAction) -> Unit) {
    val nameFocus = remember { FocusRequester() }
    val emailFocus = remember { FocusRequester() }
    // Moves focus to the field the state asks for, then reports the request as handled.
    LaunchedEffect(state.focusRequest) {
        // A null request ends the effect early and sends no ConsumeDonorFocus. The effect is keyed
        // on `focusRequest`, so it runs again only when that value changes.
        when (state.focusRequest ?: return@LaunchedEffect) {
            DonorField.Name -> nameFocus.requestFocus()
            DonorField.Email -> emailFocus.requestFocus()
        }
        // Consuming the request lets the state return to null. A later request for the same field
        // is then a key change again, so focus can be requested a second time.
        onAction(ManageAction.ConsumeDonorFocus)
    }
    val colors = LocalAppColors.current
    // These flags stop blur actions from firing before a field has ever had focus.
    // `onFocusChanged` also reports the initial unfocused state when the modifier attaches. The
    // flags are never reset, so after the first focus every later loss of focus sends a blur.
    var donorNameTouched by remember { mutableStateOf(false) }
    var donorEmailTouched by remember { mutableStateOf(false) }
    // No validation happens here. The message appears only while the state sets `showNameError`,
    // and the same null/non-null value also drives `isError` on the field.
    val nameError = when {
        state.showNameError -> LocalizedStrings.messageDonationNameRequired()
        else -> null
    }
    val emailError = when {
        state.showEmailError -> LocalizedStrings.messageDonationEmailRequired()
        else -> null
    }
    Column(verticalArrangement = Arrangement.spacedBy(IntlPaddingTokens.large)) {
        Column(Modifier.fillMaxWidth()) {
            Text(
                LocalizedStrings.donorNameLabel(),
                Modifier.testTag("intlDonate.donorName.label"),
                color = colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(IntlPaddingTokens.small))
            CommonTextField(
                value = state.nameInput,
                placeholder = LocalizedStrings.donorNameLabel(),
                onValueChange = { onAction(ManageAction.InputDonorName(it)) },
                modifier = Modifier
                    .focusRequester(nameFocus)
                    .onFocusChanged {
                        // Trace: the initial callback has `hasFocus` false and touched false, so
                        // nothing happens. Tapping the field sets touched. Moving to the email
                        // field then sends BlurDonorName.
                        when {
                            it.hasFocus -> donorNameTouched = true
                            donorNameTouched -> onAction(ManageAction.BlurDonorName)
                        }
                    }
                    .testTag("intlDonate.donorName"),
                singleLine = true,
                isError = nameError != null,
                clearButtonTag = "intlDonate.donorName.clear",
            )
            // The spacer and error text are composed only while there is an error, so the block
            // grows when the message appears.
            nameError?.let {
                Spacer(Modifier.height(IntlPaddingTokens.xSmall))
                Text(
                    it,
                    Modifier.testTag("intlDonate.donorName.error"),
                    color = colors.error,
                    fontSize = 13.sp,
                )
            }
        }
        Column(Modifier.fillMaxWidth()) {
            Text(
                LocalizedStrings.donorEmailLabel(),
                Modifier.testTag("intlDonate.donorEmail.label"),
                color = colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(IntlPaddingTokens.small))
            CommonTextField(
                value = state.emailInput,
                placeholder = LocalizedStrings.donorEmailPlaceholder(),
                onValueChange = { onAction(ManageAction.InputDonorEmail(it)) },
                modifier = Modifier
                    .focusRequester(emailFocus)
                    .onFocusChanged {
                        // Uses the same touched-then-blur rule as the name field, with its own
                        // flag, so each field's blur is reported on its own.
                        when {
                            it.hasFocus -> donorEmailTouched = true
                            donorEmailTouched -> onAction(ManageAction.BlurDonorEmail)
                        }
                    }
                    .testTag("intlDonate.donorEmail"),
                singleLine = true,
                isError = emailError != null,
                keyboardType = KeyboardType.Email,
                clearButtonTag = "intlDonate.donorEmail.clear",
            )
            emailError?.let {
                Spacer(Modifier.height(IntlPaddingTokens.xSmall))
                Text(
                    it,
                    Modifier.testTag("intlDonate.donorEmail.error"),
                    color = colors.error,
                    fontSize = 13.sp,
                )
            }
        }
        // The checked value is read straight from the state and the toggle only sends the new
        // value. The box therefore flips only after the state applies ToggleMarketingConsent.
        ConsentCheckbox(
            LocalizedStrings.marketingConsentLabel(),
            checked = state.marketingConsent,
            onCheckedChange = { onAction(ManageAction.ToggleMarketingConsent(it)) },
            modifier = Modifier.testTag("intlDonate.marketingConsent"),
        )
    }
}

/**
 * A radio-style row in which the whole row is the tap target, with no ripple because `indication`
 * is null. When selected, the border turns accent and the circle is filled accent with a small
 * surface-coloured dot. Otherwise the border uses the outline colour and the circle is a hollow
 * ring in the hint colour.
 */
@Composable
fun IntlPauseOptionRow(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    val shape = RoundedCornerShape(CornerRadius.medium)
    Row(
        modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = if (selected) colors.accent else colors.outline,
                shape = shape,
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = IntlPaddingTokens.medium, vertical = IntlPaddingTokens.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(20.dp)
                .then(
                    if (selected) Modifier.background(colors.accent, CircleShape)
                    else Modifier.border(1.5.dp, colors.textHint, CircleShape)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The inner dot is composed only for the selected row, which gives the filled circle
            // its radio-button centre.
            if (selected) Box(
                Modifier
                    .size(7.dp)
                    .background(colors.surface, CircleShape)
            )
        }
        Spacer(Modifier.width(10.dp))
        Text(label, color = colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Normal)
    }
}

/**
 * Lets the user pick how long to pause and confirms with a PauseGift action. The option list
 * depends on whether the subscription has a next charge time. The selection is local until
 * confirm, and the note under the options shows the resume date for the current choice.
 */
@Composable
fun IntlPauseSheet(
    state: IntlDonationUiState,
    onAction: (ManageAction) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    val subscription = state.subscription
    // This is null both when there is no subscription and when the subscription has no next charge
    // time. Either case collapses the options to the single indefinite entry.
    val nextChargeAtMillis = subscription?.getNextChargeAtMillis()
    // Fixed pause lengths are only offered when a next charge date is known.
    val options = if (nextChargeAtMillis != null) listOf(1, 2, 3, null) else listOf(null)
    // The selected index resets to `initialPauseOptionIndex` whenever the subscription id, next
    // charge time, paused flag or resume time changes. A refreshed subscription therefore replaces
    // the user's earlier pick.
    var selected by remember(
        subscription?.getStripeSubscriptionId(),
        nextChargeAtMillis,
        subscription?.isPaused(),
        subscription?.getPauseResumesAtMillis(),
    ) {
        mutableStateOf(initialPauseOptionIndex(subscription))
    }
    // `selected` must be a valid index into `options`. With a next charge time, index 1 gives 2
    // months and index 3 gives null, meaning indefinite. Without one, the list has a single entry,
    // so only index 0 is valid.
    val selectedMonths = options[selected]
    CommonBottomSheetDialog(onDismiss, cornerRadius = 16) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .testTag("intlDonate.pauseSheet"),
        ) {
            Spacer(Modifier.height(IntlPaddingTokens.large))
            SheetCloseRow(
                LocalizedStrings.pauseSheetTitle(),
                onDismiss,
                Modifier.padding(horizontal = IntlPaddingTokens.large),
                "intlDonate.sheet.close",
            )
            Spacer(Modifier.height(IntlPaddingTokens.medium))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.divider)
            )
            Column(Modifier.padding(horizontal = IntlPaddingTokens.large)) {
                Spacer(Modifier.height(IntlPaddingTokens.large))
                Text(
                    LocalizedStrings.pauseSheetLeadIn(),
                    Modifier.testTag("intlDonate.pauseSheet.leadin"),
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(IntlPaddingTokens.large))
                // The test tag uses `value ?: 0`, so the indefinite option is tagged
                // `intlDonate.pause.option.0`.
                options.forEachIndexed { index, value ->
                    if (index > 0) Spacer(Modifier.height(IntlPaddingTokens.medium))
                    IntlPauseOptionRow(
                        label = labelForMonths(value),
                        selected = selected == index,
                        onClick = { selected = index },
                        modifier = Modifier.testTag("intlDonate.pause.option.${value ?: 0}"),
                    )
                }
                Spacer(Modifier.height(IntlPaddingTokens.medium))
                // If a resume time is produced, the note fills the date into the format string. If
                // the result is null, the generic resume note is shown instead.
                val resumeAtMillis = pauseResumeAtMillis(nextChargeAtMillis, selectedMonths)
                Text(
                    resumeAtMillis?.let { String.format(LocalizedStrings.pauseResumeNoteFormat(), formatDate(it)) }
                        ?: LocalizedStrings.pauseResumeNote(),
                    Modifier.testTag("intlDonate.pauseSheet.resumeNote"),
                    color = colors.textSecondary,
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(IntlPaddingTokens.large))
                // Sends the chosen months, with null meaning indefinite, then closes the sheet
                // without waiting for any result. Only this button is blocked while submitting;
                // "keep giving" just closes the sheet.
                DonationButton(
                    label = LocalizedStrings.pauseConfirm(),
                    style = ButtonStyle.Primary,
                    onClick = {
                        onAction(ManageAction.PauseGift(selectedMonths))
                        onDismiss()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("intlDonate.manage.pauseConfirm"),
                    enabled = !state.isSubmitting,
                )
                Spacer(Modifier.height(IntlPaddingTokens.small))
                DonationButton(
                    label = LocalizedStrings.keepGiving(),
                    style = ButtonStyle.Filled,
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("intlDonate.pauseSheet.keepGiving"),
                    height = 48,
                )
                Spacer(Modifier.height(IntlPaddingTokens.xLarge))
            }
        }
    }
}

/**
 * Edits the donor details used for receipts by reusing `IntlDonorFields` with the same state and
 * `onAction`. Each keystroke is therefore already applied to the state. The title switches to its
 * edit wording when details already exist.
 */
@Composable
fun IntlReceiptDetailsSheet(
    state: IntlDonationUiState,
    onAction: (ManageAction) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    CommonBottomSheetDialog(onDismiss, cornerRadius = 16) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(IntlPaddingTokens.large)
                .testTag("intlDonate.receiptSheet"),
        ) {
            Spacer(Modifier.height(IntlPaddingTokens.small))
            SheetCloseRow(
                if (state.hasReceiptDetails) LocalizedStrings.receiptSheetEditTitle() else LocalizedStrings.receiptSheetTitle(),
                onDismiss,
                closeTag = "intlDonate.sheet.close",
            )
            Spacer(Modifier.height(IntlPaddingTokens.medium))
            Text(
                LocalizedStrings.receiptSheetNote(),
                Modifier.testTag("intlDonate.receiptSheet.note"),
                color = colors.textSecondary,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(IntlPaddingTokens.large))
            IntlDonorFields(state = state, onAction = onAction)
            Spacer(Modifier.height(IntlPaddingTokens.large))
            // Done sends no action, because the details were already sent as they were typed. It
            // only closes the sheet and is enabled while the state's `canSaveReceiptDetails` is
            // true.
            DonationButton(
                label = LocalizedStrings.done(),
                style = ButtonStyle.Primary,
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("intlDonate.receiptSheet.done"),
                enabled = state.canSaveReceiptDetails,
            )
            Spacer(Modifier.height(IntlPaddingTokens.xLarge))
        }
    }
}

/**
 * A confirmation sheet for stopping the recurring gift, with three bullet points and a pause
 * suggestion. `onPauseInstead` is passed straight to the Pause button, and the caller decides what
 * it does.
 */
@Composable
fun IntlStopSheet(
    state: IntlDonationUiState,
    onAction: (ManageAction) -> Unit,
    onPauseInstead: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    CommonBottomSheetDialog(onDismiss, cornerRadius = 16) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(IntlPaddingTokens.large)
                .testTag("intlDonate.stopSheet"),
        ) {
            Spacer(Modifier.height(IntlPaddingTokens.small))
            SheetCloseRow(
                LocalizedStrings.stopSheetTitle(),
                onDismiss,
                closeTag = "intlDonate.sheet.close",
            )
            Spacer(Modifier.height(IntlPaddingTokens.medium))
            Text(
                LocalizedStrings.stopSheetIntro(),
                Modifier.testTag("intlDonate.stopSheet.intro"),
                color = colors.textSecondary,
                fontSize = 15.sp,
            )
            Spacer(Modifier.height(IntlPaddingTokens.small))
            // Bullet texts are tagged by position, so the test tags run
            // `intlDonate.stopSheet.reason.0` to `.2` in this order.
            listOf(
                LocalizedStrings.stopSheetPointOne(),
                LocalizedStrings.stopSheetPointTwo(),
                LocalizedStrings.stopSheetPointThree()
            ).forEachIndexed { index, text ->
                Row(
                    Modifier.padding(vertical = IntlPaddingTokens.xSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .size(4.dp)
                            .background(colors.textHint, CircleShape)
                    )
                    Spacer(Modifier.width(IntlPaddingTokens.medium))
                    Text(
                        text,
                        Modifier.testTag("intlDonate.stopSheet.reason.$index"),
                        color = colors.textSecondary,
                        fontSize = 15.sp,
                    )
                }
            }
            Spacer(Modifier.height(IntlPaddingTokens.large))
            Row(
                Modifier
                    .fillMaxWidth()
                    .border(1.dp, colors.divider, RoundedCornerShape(CornerRadius.small))
                    .padding(IntlPaddingTokens.large),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    LocalizedStrings.stopSheetPauseHint(),
                    Modifier
                        .weight(1f)
                        .testTag("intlDonate.stopSheet.pauseHint"),
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.width(IntlPaddingTokens.medium))
                DonationButton(
                    label = LocalizedStrings.pause(),
                    style = ButtonStyle.Default,
                    onClick = onPauseInstead,
                    modifier = Modifier.testTag("intlDonate.stopSheet.pause"),
                    height = 38,
                )
            }
            Spacer(Modifier.height(IntlPaddingTokens.large))
            // Stop sends StopGift and then closes the sheet at once. It uses the destructive style
            // and is blocked only while a submission is running.
            DonationButton(
                label = LocalizedStrings.stopConfirm(),
                style = ButtonStyle.Default,
                onClick = {
                    onAction(ManageAction.StopGift)
                    onDismiss()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("intlDonate.manage.stopConfirm"),
                enabled = !state.isSubmitting,
                destructive = true,
            )
            Spacer(Modifier.height(IntlPaddingTokens.small))
            DonationButton(
                label = LocalizedStrings.keepGiving(),
                style = ButtonStyle.Filled,
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("intlDonate.stopSheet.keepGiving"),
            )
            Spacer(Modifier.height(IntlPaddingTokens.xLarge))
        }
    }
}

/**
 * Only 1, 2 and 3 have month labels. Null and any other number, such as 0 or 6, fall through to
 * the indefinite label.
 */
fun labelForMonths(months: Int?): String = when (months) {
    1 -> LocalizedStrings.pauseOneMonth()
    2 -> LocalizedStrings.pauseTwoMonths()
    3 -> LocalizedStrings.pauseThreeMonths()
    else -> LocalizedStrings.pauseIndefinitely()
}

/**
 * Whole-dollar amounts are shown without decimals and others with two decimals, for example 1500
 * gives "15" and 1550 gives "15.50". `Locale.US` keeps the decimal point a '.', which
 * `parseAmountCents` can read back.
 */
fun formatAmount(cents: Long): String = when {
    cents % 100L == 0L -> (cents / 100L).toString()
    else -> String.format(Locale.US, "%.2f", cents / 100.0)
}

/**
 * Text that does not parse, including an empty field, becomes 0 cents rather than an error. Parsed
 * dollars are rounded to whole cents, for example "10.5" gives 1050.
 */
fun parseAmountCents(input: String): Long =
    input.toDoubleOrNull()?.let { Math.round(it * 100) } ?: 0L

/**
 * Lets the user type or pick a new amount and confirm it with a ChangeGiftAmount action. With no
 * subscription in the state the composable returns early and draws nothing. All checks and hints
 * are recomputed from the typed text on each recomposition.
 */
@Composable
fun IntlChangeAmountSheet(
    state: IntlDonationUiState,
    onAction: (ManageAction) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    val subscription = state.subscription ?: return

    // Keyed on nothing, so the text is seeded once from the amount at first composition. Later
    // changes to the subscription amount do not overwrite what the user typed.
    var rawValue by remember {
        mutableStateOf(formatAmount(subscription.getAmountCents()))
    }
    // Derived fresh from the text on each recomposition. Every check, chip highlight and hint
    // below compares against this value.
    val newCents = parseAmountCents(rawValue)

    // Suggestions are computed from the current amount, not from the typed one, so the chips stay
    // put while the user types.
    val suggestions = DonationUtils.suggestedAmounts(subscription.getAmountCents())
    val changedFromCurrent = newCents != subscription.getAmountCents()
    // The minimum comes from `DonationUtils` for the card method, combining its own rule with the
    // state's minimum. The state's raw minimum is also passed to `amountRangeError` below for its
    // message.
    val minCents = DonationUtils.minimumAmountCents(
        PaymentMethodKind.Card,
        true,
        state.minimumAmountCents
    )
    // Both bounds are inclusive. For example, if `minCents` were 500, "5" (500 cents) would pass
    // and "4.99" (499 cents) would not.
    val withinRange = newCents >= minCents && newCents <= state.maximumAmountCents
    // Saving needs a real change, an in-range amount and no submission in progress. Typing the
    // current amount back in keeps the button disabled.
    val saveEnabled = changedFromCurrent && withinRange && !state.isSubmitting

    CommonBottomSheetDialog(onDismiss, cornerRadius = 16) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(IntlPaddingTokens.large)
                .testTag("intlDonate.changeAmountSheet"),
        ) {
            Spacer(Modifier.height(IntlPaddingTokens.small))
            SheetCloseRow(
                LocalizedStrings.changeAmountTitle(),
                onDismiss,
                closeTag = "intlDonate.sheet.close",
            )
            Spacer(Modifier.height(IntlPaddingTokens.large))
            SheetHeader(
                LocalizedStrings.changeAmountHeader(),
                Modifier.testTag("intlDonate.changeAmount.header"),
            )
            Spacer(Modifier.height(IntlPaddingTokens.small))
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(colors.surface, RoundedCornerShape(CornerRadius.small))
                    .border(
                        1.dp,
                        colors.divider,
                        RoundedCornerShape(CornerRadius.small)
                    )
                    .padding(horizontal = IntlPaddingTokens.large, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The currency prefix is a fixed "$" and does not depend on the locale.
                Text(
                    "$",
                    Modifier.testTag("intlDonate.changeAmount.prefix"),
                    color = colors.textSecondary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.width(IntlPaddingTokens.small))
                // Every edit passes through `sanitizeAmountInput` before it is stored, so
                // `rawValue` holds only what that function lets through.
                AmountInputField(
                    value = rawValue,
                    onValueChange = { rawValue = sanitizeAmountInput(it) },
                    textStyle = TextStyle(
                        color = colors.textPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .testTag("intlDonate.changeAmount.input"),
                )
                Text(
                    LocalizedStrings.changeAmountSuffix(),
                    Modifier.testTag("intlDonate.changeAmount.suffix"),
                    color = colors.textHint,
                    fontSize = 14.sp,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.height(IntlPaddingTokens.medium))
            Row(
                horizontalArrangement = Arrangement.spacedBy(IntlPaddingTokens.small),
                verticalAlignment = Alignment.Top,
            ) {
                // A chip shows as selected whenever the parsed amount equals it, so typing "25"
                // highlights a 2500-cent chip just as tapping it would. The tag uses integer
                // division, so 2550 is tagged `.25`.
                suggestions.forEach { suggestionCents ->
                    Chip(
                        label = MoneyFormatter.format(suggestionCents),
                        selected = newCents == suggestionCents,
                        onClick = { rawValue = formatAmount(suggestionCents) },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("intlDonate.changeAmount.suggestion.${suggestionCents / 100}"),
                        isCurrent = suggestionCents == subscription.getAmountCents(),
                    )
                }
            }
            Spacer(Modifier.height(IntlPaddingTokens.medium))
            // The range check runs only after the amount changes. An unchanged amount never shows
            // a range error, even if it lies outside the current limits.
            val rangeError = if (changedFromCurrent) {
                amountRangeError(
                    newCents,
                    minCents,
                    state.minimumAmountCents,
                    state.maximumAmountCents
                )
            } else {
                null
            }
            if (rangeError != null) {
                ErrorText(rangeError, fontSize = 14.sp)
            } else {
                // When the amount is unchanged, the unchanged hint is shown. Otherwise a null
                // effective time gives the plain hint with the new amount. Because that null check
                // comes first, a paused subscription with no date also gets the plain hint; with a
                // date it gets the paused wording, and active ones get the next-charge wording.
                val rangeText = if (!changedFromCurrent) {
                    LocalizedStrings.changeAmountUnchangedHint()
                } else {
                    val resets = amountChangeEffectiveAtMillis(subscription)
                    when {
                        resets == null -> String.format(
                            LocalizedStrings.changeAmountHintFormat(),
                            MoneyFormatter.format(newCents)
                        )

                        subscription.isPaused() -> String.format(
                            LocalizedStrings.changeAmountPausedHintFormat(),
                            MoneyFormatter.format(newCents),
                            formatDate(resets)
                        )

                        else -> String.format(
                            LocalizedStrings.changeAmountNextChargeHintFormat(),
                            MoneyFormatter.format(newCents),
                            formatDate(resets)
                        )
                    }
                }
                Text(
                    rangeText,
                    Modifier.testTag("intlDonate.changeAmount.hint"),
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                )
            }
            Spacer(Modifier.height(IntlPaddingTokens.large))
            // Sends the parsed cents, not the raw text, then closes the sheet right away.
            DonationButton(
                label = LocalizedStrings.changeAmountConfirm(),
                style = ButtonStyle.Primary,
                onClick = {
                    onAction(ManageAction.ChangeGiftAmount(newCents))
                    onDismiss()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("intlDonate.manage.changeAmountConfirm"),
                enabled = saveEnabled,
            )
            Spacer(Modifier.height(IntlPaddingTokens.small))
            // The label shows the current amount, not the typed one. The button only closes the
            // sheet, dropping the typed value.
            DonationButton(
                label = String.format(
                    LocalizedStrings.keepAmountFormat(),
                    MoneyFormatter.format(subscription.getAmountCents())
                ),
                style = ButtonStyle.Filled,
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("intlDonate.changeAmountSheet.keep"),
            )
            Spacer(Modifier.height(IntlPaddingTokens.xLarge))
        }
    }
}
