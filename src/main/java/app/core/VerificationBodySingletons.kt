/*
 * Keeps composable lambdas in stored properties, each one wrapping a private composable function
 * for the verification screen. The lambdas chain together: buttonLambda draws a Surface whose
 * content is indicatorLambda. That lambda draws a padded, rounded Surface whose content is
 * consentLambda, which renders VerificationBodyContent with fixed sample state and no-op
 * callbacks.
 */
package app.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.stripe.android.link.ui.verification.VerificationViewState
import com.stripe.android.model.ConsentUi
import com.stripe.android.model.LinkBrand
import com.stripe.android.uicore.elements.FormFieldId

internal object VerificationBodySingletons {
    /**
     * Stored as a property, so every access reuses the same lambda instance instead of creating a
     * new one.
     */
    val containerPreviewLambda: @Composable ColumnScope.() -> Unit = {
        containerPreview()
    }

    @Composable
    private fun ColumnScope.containerPreview() {
        ContainerContent()
    }

    val resendLoaderLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        resendLoaderPreview()
    }

    @Composable
    private fun AnimatedVisibilityScope.resendLoaderPreview() {
        val color = StripeTheme.colors.spinnerColor

        LinkSpinner(
            modifier = Modifier
                .withTag("verification_resend_loader_tag")
                .size(18.dp),
            spinnerPrimaryColor = color,
            spinnerStrokeWidth = 3.dp,
        )
    }

    val consentLambda = @Composable {
        consentPreview()
    }

    @Composable
    private fun consentPreview() {
        // The sample state uses a masked phone, a sample email and a consent section. The
        // positional booleans and nulls follow the order of VerificationViewState's constructor,
        // so reordering that constructor changes what is shown here.
        VerificationBodyContent(
            state = VerificationViewState(
                false,
                false,
                null,
                false,
                false,
                "(•••) ••• ••55",
                "email@email.com",
                true,
                false,
                null,
                ConsentUi.ConsentSection(
                    "By continuing you’ll share your name, email, and phone with [Merchant]",
                ),
                linkBrand = LinkBrand.Link,
            ),
            otpElement = OtpElement(FormFieldId.of("otp"), OtpController()),
            onClickableTextClick = {},
            onSignUpClick = {},
            onResendCode = {},
            onSendToAnotherEmailAddress = {},
            onLogoutClick = {},
            reportBackPress = {},
        )
    }

    val indicatorLambda = @Composable {
        indicatorPreview()
    }

    @Composable
    private fun indicatorPreview() {
        // The consent content sits inside 16dp padding on a surface with 24dp rounded corners,
        // coloured by the theme's surfaceColor.
        Surface(
            modifier = Modifier.padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            color = StripeTheme.colors.surfaceColor,
            content = consentLambda,
        )
    }

    val buttonLambda = @Composable {
        buttonPreview()
    }

    @Composable
    private fun buttonPreview() {
        // A default Surface with indicatorLambda as its content, adding one outer layer around the
        // indicator.
        Surface(
            content = indicatorLambda,
        )
    }
}
