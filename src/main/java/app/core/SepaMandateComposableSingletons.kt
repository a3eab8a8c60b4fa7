/*
 * Holds two reusable composable lambdas for a mandate screen: a close icon tinted from a theme
 * value and a continue button label.
 */
package app.core

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.stripe.android.paymentsheet.R

internal object SepaMandateComposableSingletons {
    /**
     * Content description comes from a string resource, so accessibility services announce the
     * close action.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.stripe_ic_paymentsheet_close),
            contentDescription = stringResource(R.string.stripe_paymentsheet_close),
            tint = resolve(ThemeKey).toColor()
        )
    }

    /**
     * Its ColumnScope receiver means it runs only inside a column scope.
     */
    val continueButtonLambda: @Composable ColumnScope.() -> Unit = {
        Text(stringResource(com.stripe.android.ui.core.R.string.stripe_continue_button_label))
    }
}
