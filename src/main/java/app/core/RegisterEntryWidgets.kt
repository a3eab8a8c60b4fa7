/*
 * Builds the register entry screen in Compose: a top bar, a logo, a capsule button for each Google
 * entry in the third-party list, an optional divider and a full-width link for registering by
 * email or phone. AuthEntryTopBar takes its texts, test tags and callbacks as parameters, so the
 * screen supplies the register-specific values. Every click goes back to a callback from the
 * caller, and the navigation flags decide which top-bar controls appear.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType
import androidx.compose.ui.unit.sp
import app.core.AuthNavigationState as LoginModeState
import com.beltelix.app.wedevotebible.user.loginentry.LoginEntryCapsuleButton as drawCapsuleButton
import com.beltelix.app.wedevotebible.user.loginentry.LoginEntryLogoArea as drawLogoView
import com.beltelix.app.wedevotebible.user.loginentry.LoginEntryOrDivider as drawOrDivider

/**
 * Places the start control, the title and the optional peer link in one 44dp Box aligned start,
 * center and end, so the title's position does not depend on which side controls are shown.
 */
@Composable
internal fun AuthEntryTopBar(
    navigation: LoginModeState,
    title: String,
    peerTitle: String,
    backTag: String,
    closeTag: String,
    peerTag: String,
    onBackClick: () -> Unit,
    onPeerClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 24.dp),
    ) {
        // When showBack is true, the start slot is an icon plus a Back label; otherwise it is a
        // Close text. Both call onBackClick, so the caller decides what leaving means.
        if (navigation.showBack) {
            // Clickable has no indication, so taps show no ripple. The 8dp vertical padding comes
            // after clickable in the chain, so it enlarges the tap area.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .withTag(backTag)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onBackClick,
                    )
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is 11×26dp and has no content description; the Back text beside it is
                // the only label.
                Image(
                    painter = ColorResolver.resolveIcon(R.attr.theme_ic_back),
                    contentDescription = null,
                    modifier = Modifier.size(width = 11.dp, height = 26.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = Strings.buttonTitleBack(),
                    color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        } else {
            // Close uses the neutral_02 color, while the Back label and the title use neutral_01.
            Text(
                text = LocalizedStrings.buttonTitleClose,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .withTag(closeTag)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onBackClick,
                    )
                    .padding(vertical = 8.dp),
                color = ColorResolver.resolve(R.attr.theme_neutral_02_color),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The peer link is drawn only when showPeerEntry is set. Its tap calls onPeerClick, which
        // RegisterEntryScreen wires to onLoginClick.
        if (navigation.showPeerEntry) {
            Text(
                text = peerTitle,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .withTag(peerTag)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onPeerClick,
                    )
                    .padding(vertical = 8.dp),
                color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * The caller's modifier comes first in the chain, so fillMaxSize, the neutral_10 background and
 * the view tag are applied after anything the caller passes.
 */
@Composable
fun RegisterEntryScreen(
    uiState: RegisterEntryUiState,
    navigation: LoginModeState,
    onBackClick: () -> Unit,
    onLoginClick: () -> Unit,
    onGoogleClick: () -> Unit,
    onAccountRegisterClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
            .withTag("registerEntry.view"),
    ) {
        // The register title is centered, and the peer link offers login. Back or close and the
        // peer tap both go straight to the caller's callbacks.
        AuthEntryTopBar(
            navigation = navigation,
            title = LocalizedStrings.registerTitle,
            peerTitle = Strings.buttonTitleLogin,
            backTag = "registerEntry.backButton",
            closeTag = "registerEntry.closeButton",
            peerTag = "registerEntry.loginButton",
            onBackClick = onBackClick,
            onPeerClick = onLoginClick,
        )
        drawLogoView("registerEntry.logoView")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
        ) {
            // Entries render in list order, but only Google draws a button. Every entry after the
            // first still adds a 16dp spacer, so for [other, Google] a gap comes before the Google
            // button even though the first entry drew nothing.
            uiState.thirdPartyTypes.forEachIndexed { index, type ->
                if (index > 0) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                if (type == ThirdPartyLoginType.Google) {
                    // The positional arguments are the label, the Google icon, null, the test tag,
                    // true and onGoogleClick.
                    drawCapsuleButton(
                        Strings.loginWithGoogleLabel,
                        ColorResolver.resolveIcon(R.attr.theme_ic_google_login),
                        null,
                        "registerEntry.googleButton",
                        true,
                        onGoogleClick,
                    )
                }
            }
            // The divider depends on hasThirdPartyTypes, not on whether a button was drawn. Its
            // 24dp vertical padding separates it from both the buttons and the link below.
            if (uiState.hasThirdPartyTypes) {
                drawOrDivider(Modifier.padding(vertical = 24.dp))
            }
            // The Box, not the Text, is clickable. It fills the width and is at least 44dp tall,
            // so the whole row is the tap target, and TopCenter keeps the text at the top of that
            // area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .withTag("registerEntry.accountRegisterButton")
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onAccountRegisterClick,
                    ),
                contentAlignment = Alignment.TopCenter,
            ) {
                Text(
                    text = LocalizedStrings.buttonRegisterWithEmailOrPhone,
                    color = ColorResolver.resolve(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
