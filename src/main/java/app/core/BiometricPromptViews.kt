/*
 * Compose building blocks for authentication sheets and dialogs. BiometricPasswordSheetContent
 * draws a password-entry sheet from a BiometricPasswordState. It holds no text of its own and
 * sends each edit and each confirm, cancel and forgot-password tap back through callbacks.
 * AuthBottomSheetContent and AuthCenterDialogContent lay out an optional circular icon, a title, a
 * message and buttons, using the shared AuthDialogIcon, AuthPrimaryButton and AuthSecondaryButton.
 * Test tags come from a caller-supplied prefix, so tests find "prefix.title",
 * "prefix.primaryButton" and "prefix.secondaryButton" inside the container tagged with the prefix
 * itself. Every color is read from a theme attribute during composition.
 */
package app.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/**
 * The caller owns the state and must feed each onPasswordChange value back into state.text, or
 * typed characters never appear. Confirmation can be reached two ways, the keyboard Done action
 * and the confirm button, and both are gated on state.isEnabled.
 */
@Composable
internal fun BiometricPasswordSheetContent(
    state: BiometricPasswordState,
    onPasswordChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onForgotPassword: () -> Unit,
) {
    // remember keeps one FocusRequester across recompositions, so it stays attached to the text
    // field's focusRequester modifier.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the sheet enters composition and not on every
    // recomposition. The effect runs after that first composition, when the requester is already
    // attached to the field.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Border color of the password input; only visible while an error is shown.
    val sheetBackground: Color = if (state.error != null) {
        // Any non-null error, even an empty string, switches the stroke to the error red.
        ThemeColors.color(R.attr.theme_red_06_color)
    } else {
        Color.Transparent
    }

    // Modifier order matters here. The background comes before padding, so the fill covers the
    // padded area. The two padding calls add up to 24dp at the sides, 28dp at the top and 24dp at
    // the bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.color(R.attr.theme_neutral_10_color))
            .testTag("biometricPassword.sheet")
            .padding(horizontal = 24.dp)
            .padding(top = 28.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = Strings.verifyLoginPasswordLabel,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = ThemeColors.color(R.attr.theme_neutral_01_color),
            textAlign = TextAlign.Center,
            modifier = Modifier.testTag("biometricPassword.title"),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = Strings.messageVerifyIdentityBeforeBiometric,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center,
            color = ThemeColors.color(R.attr.theme_neutral_03_color),
        )
        Spacer(Modifier.height(20.dp))

        // clip comes before background, so the fill stays inside the 12dp rounded shape. The
        // border reuses the same shape so that outline and fill line up.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(ThemeColors.color(R.attr.theme_neutral_08_color))
                .border(BorderStroke(1.5.dp, sheetBackground), RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The placeholder sits beneath the text field in the same Box and is removed once
            // state.text has any character, so it never overlaps the masked input.
            if (state.text.isEmpty()) {
                Text(
                    text = Strings.placeholderLoginPassword,
                    fontSize = 16.sp,
                    maxLines = 1,
                    color = ThemeColors.color(R.attr.theme_neutral_04_color),
                )
            }
            // Input is disabled while verifying or locked, so the password cannot change
            // mid-check. PasswordVisualTransformation masks only what is drawn; state.text still
            // carries the plain characters. onDone calls onConfirm only when state.isEnabled is
            // true, the same flag the confirm button uses.
            BasicTextField(
                value = state.text,
                onValueChange = onPasswordChange,
                enabled = !state.isVerifying && !state.isLocked,
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    color = ThemeColors.color(R.attr.theme_neutral_01_color),
                ),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { if (state.isEnabled) onConfirm() }),
                cursorBrush = SolidColor(ThemeColors.color(R.attr.theme_wd_main_red_color)),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .testTag("biometricPassword.input"),
            )
        }

        Spacer(Modifier.height(8.dp))
        // The error text has weight 1f, so it takes all width left over and wraps, while the
        // forgot-password link stays at the right edge. With no error it shows an empty string,
        // and the link keeps its position.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = state.error ?: "",
                fontSize = 12.sp,
                lineHeight = 16.sp,
                color = ThemeColors.color(R.attr.theme_red_06_color),
                modifier = Modifier
                    .weight(1f)
                    .testTag("biometricPassword.errorLabel"),
            )

            Spacer(Modifier.width(12.dp))
            // clickable comes before padding, so the 4dp vertical padding is part of the tap area.
            // indication = null means no ripple is drawn.
            Text(
                text = Strings.buttonTitleForgetPassword,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                color = ThemeColors.color(R.attr.theme_neutral_02_color),
                modifier = Modifier
                    .testTag("biometricPassword.forgotButton")
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onForgotPassword() }
                    .padding(vertical = 4.dp),
            )
        }

        Spacer(Modifier.height(20.dp))
        // state.isEnabled sets both the button colors and whether taps are accepted.
        AuthPrimaryButton(
            title = Strings.buttonTitleSure,
            enabled = state.isEnabled,
            testTag = "biometricPassword.confirmButton",
            onClick = onConfirm,
        )
        Spacer(Modifier.height(8.dp))
        AuthSecondaryButton(
            title = Strings.buttonTitleCancel,
            testTag = "biometricPassword.cancelButton",
            onClick = onCancel,
        )
    }
}

/**
 * Used as the default onSecondary in AuthCenterDialogContent, where it serves as the handler when
 * the caller passes none.
 */
private fun noOp() = Unit

/**
 * A bottom sheet that always shows both buttons. The icon appears only when a painter is given, on
 * a circle filled with a fixed theme red. iconTint tints the image, and passing null keeps the
 * painter's own colors.
 */
@Composable
internal fun AuthBottomSheetContent(
    title: String,
    message: String,
    primaryTitle: String,
    secondaryTitle: String,
    tagPrefix: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    icon: Painter? = null,
    iconTint: Color? = ThemeColors.color(R.attr.theme_wd_main_red_color),
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.color(R.attr.theme_neutral_10_color))
            .testTag(tagPrefix)
            .padding(horizontal = 24.dp)
            .padding(top = 32.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The spacer is inside let, so the 24dp gap exists only when an icon is drawn.
        icon?.let {
            AuthDialogIcon(
                icon = it,
                tint = ThemeColors.color(R.attr.theme_red_01_color),
                iconTint = iconTint,
            )
            Spacer(Modifier.height(24.dp))
        }
        Text(
            text = title,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = ThemeColors.color(R.attr.theme_neutral_01_color),
            textAlign = TextAlign.Center,
            modifier = Modifier.testTag("$tagPrefix.title"),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = message,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center,
            color = ThemeColors.color(R.attr.theme_neutral_03_color),
        )
        Spacer(Modifier.height(32.dp))
        AuthPrimaryButton(
            title = primaryTitle,
            testTag = "$tagPrefix.primaryButton",
            onClick = onPrimary,
        )
        Spacer(Modifier.height(8.dp))
        AuthSecondaryButton(
            title = secondaryTitle,
            testTag = "$tagPrefix.secondaryButton",
            onClick = onSecondary,
        )
    }
}

/**
 * A centered dialog. Its iconTint is passed to AuthDialogIcon as the circle fill, and
 * iconBackground is passed as the image tint. The secondary button is drawn only when
 * secondaryTitle is non-null; otherwise onSecondary is never wired to anything.
 */
@Composable
internal fun AuthCenterDialogContent(
    title: String,
    message: String,
    primaryTitle: String,
    tagPrefix: String,
    onPrimary: () -> Unit,
    icon: Painter? = null,
    iconTint: Color? = null,
    iconBackground: Color? = null,
    secondaryTitle: String? = null,
    onSecondary: () -> Unit = ::noOp,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.color(R.attr.theme_neutral_10_color))
            .testTag(tagPrefix)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both values are required. A painter with a null iconTint shows neither the icon nor the
        // 20dp gap.
        if (icon != null && iconTint != null) {
            AuthDialogIcon(
                icon = icon,
                tint = iconTint,
                iconTint = iconBackground,
            )
            Spacer(Modifier.height(20.dp))
        }
        Text(
            text = title,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = ThemeColors.color(R.attr.theme_neutral_01_color),
            textAlign = TextAlign.Center,
            modifier = Modifier.testTag("$tagPrefix.title"),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = message,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center,
            color = ThemeColors.color(R.attr.theme_neutral_03_color),
        )
        Spacer(Modifier.height(24.dp))
        AuthPrimaryButton(
            title = primaryTitle,
            testTag = "$tagPrefix.primaryButton",
            onClick = onPrimary,
        )
        // The spacer is inside the condition, so a dialog with one button ends right after the
        // primary button.
        if (secondaryTitle != null) {
            Spacer(Modifier.height(8.dp))
            AuthSecondaryButton(
                title = secondaryTitle,
                testTag = "$tagPrefix.secondaryButton",
                onClick = onSecondary,
            )
        }
    }
}

/**
 * Draws a 64dp circle filled with tint and centers the painter at 32dp inside it. A null iconTint
 * leaves out the color filter. With a null contentDescription, accessibility services treat the
 * image as decorative.
 */
@Composable
internal fun AuthDialogIcon(
    icon: Painter,
    tint: Color,
    iconTint: Color?,
) {
    Box(
        modifier = Modifier
            .size(64.dp)
            .clip(CircleShape)
            .background(tint),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            colorFilter = iconTint?.let { ColorFilter.tint(it) },
        )
    }
}

@Composable
internal fun AuthPrimaryButton(
    title: String,
    testTag: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // When disabled, the button uses the neutral background and grey text in place of the red fill
    // and white text.
    val backgroundColor = if (enabled) {
        ThemeColors.color(R.attr.theme_wd_main_red_color)
    } else {
        ThemeColors.color(R.attr.theme_neutral_08_color)
    }
    val textColor = if (enabled) {
        Color.White
    } else {
        ThemeColors.color(R.attr.theme_neutral_04_color)
    }
    // The caller's modifier comes first in the chain, ahead of the size, clip and click modifiers.
    // A 24dp corner radius on a 48dp-high box gives fully round ends. Passing enabled to clickable
    // makes a disabled button ignore taps, and indication = null removes the ripple.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(backgroundColor)
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
            ) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = title,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            color = textColor,
        )
    }
}

@Composable
internal fun AuthSecondaryButton(
    title: String,
    testTag: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // A text-only button with no background. It is 48dp high like the primary button, so the
    // stacked pair has even spacing. It has no enabled flag, so it always accepts taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = title,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            color = ThemeColors.color(R.attr.theme_neutral_02_color),
        )
    }
}
