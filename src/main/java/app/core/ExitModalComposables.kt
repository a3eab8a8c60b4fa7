/*
 * Holds the exit modal's composable pieces as lambdas and the functions behind them. surfaceLambda
 * draws a Surface in the theme background colour, and its content is descriptionLambda. That
 * lambda renders ExitModalContent with a fixed description resource formatted with "MerchantName",
 * loading false, and click handlers that do nothing. Two more lambdas render the cancel and accept
 * button labels from string resources inside a ButtonScope.
 */
package app.core

import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.stripe.android.financialconnections.R
import com.stripe.android.financialconnections.ui.TextResource

internal object ExitModalComposables {

  /**
   * Each lambda is a val of the object, created once, so every caller gets the same instance.
   */
  val surfaceLambda: @Composable () -> Unit = { surfaceContent() }

  val descriptionLambda: @Composable () -> Unit = { descriptionContent() }

  fun onDismissNoop() {

  }

  fun onConfirmNoop() {

  }

  @Composable
  fun surfaceContent() {
    Surface(
      color = FinancialTheme.colors.background,
      content = descriptionLambda
    )
  }

  @Composable
  fun descriptionContent() {
    ExitModalContent(
      description = TextResource.StringId(R.string.stripe_exit_modal_desc, listOf("MerchantName")),
      loading = false,
      onDismissClick = { onDismissNoop() },
      onConfirmClick = { onConfirmNoop() })
  }

  val cancelButtonLambda: @Composable ButtonScope.() -> Unit = { cancelButtonContent() }

  @Composable
  fun ButtonScope.cancelButtonContent() {
    Text(text = stringResource(R.string.stripe_exit_modal_cta_cancel))
  }

  val acceptButtonLambda: @Composable ButtonScope.() -> Unit = { acceptButtonContent() }

  @Composable
  fun ButtonScope.acceptButtonContent() {
    Text(text = stringResource(R.string.stripe_exit_modal_cta_accept))
  }

}
