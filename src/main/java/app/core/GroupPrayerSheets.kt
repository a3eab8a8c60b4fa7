package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

/** A sheet's dismiss that does nothing while its text is being submitted. */
@Composable
fun rememberSheetDismiss(@Suppress("UNUSED_PARAMETER") text: String, isSubmitting: Boolean, onDismiss: () -> Unit): () -> Unit {
    val submitting = rememberUpdatedState(isSubmitting)
    val dismiss = rememberUpdatedState(onDismiss)
    return { if (!submitting.value) dismiss.value() }
}

/** The group prayer input sheets (share, edit, answered): the compose sheet with its subtitle and description as its header line. */
@Composable
fun InputBottomSheet(
    title: String,
    text: String,
    placeholder: String,
    confirmText: String,
    inputTestTag: String,
    confirmTestTag: String,
    maxLength: Int,
    isSubmitting: Boolean,
    onTextChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    subtitle: String = "",
    titleTestTag: String? = null,
    description: String = "",
) = renderComposeSheet(title, placeholder, confirmText, text, onTextChange, onDismiss, { onConfirm() }, maxLength,
    listOf(subtitle, description).filter { it.isNotEmpty() }.joinToString("\n"), isSubmitting, titleTestTag, inputTestTag, confirmTestTag)

/** The wall's sheet for the grace note on my request. */
@Composable
fun ReplySheet(text: String, onTextChange: (String) -> Unit, onDismiss: () -> Unit, onConfirm: (String) -> Unit, isSubmitting: Boolean) =
    renderComposeSheet(LiveStrings.markAsGrace(), LiveStrings.answeredPlaceholder(), LiveStrings.save(), text, onTextChange, onDismiss, onConfirm,
        PrayerTextLimits.maxLength(), isSubmitting = isSubmitting)
