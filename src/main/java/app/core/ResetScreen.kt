/*
 * Shows a reset screen whose back presses are swallowed by an empty handler. The a_3 state shows
 * ErrorContent, and every other state shows a full-screen loader. ResetScreen builds its view
 * model from a factory that takes the host activity's component, collects its state and passes the
 * payload to ResetContent. Closing the error view hands a Throwable from the state to
 * onErrorClose, which routes it to the parent view model.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.stripe.android.financialconnections.presentation.a_2

@Composable
fun ResetContent(
    viewState: a_2<Unit>,
    onErrorClose: (Throwable) -> Unit,
) = Box(
    modifier = Modifier,
    contentAlignment = Alignment.Center,
) {
    when (viewState) {
        a_2.d, is a_2.b,
        is a_2.c -> {
            FullScreenLoading()
        }

        is a_2.a_3 -> {
            // Keyed on both the callback and the state, so a new error state gets a new close
            // lambda.
            val onClose = remember(onErrorClose, viewState) { { onErrorClose(viewState.b()) } }
            ErrorContent(onCloseClick = onClose)
        }
    }
}

@Composable
fun ResetScreen() {
    val viewModel: ResetViewModel =
        viewModel(
            factory = ResetViewModel.factory(hostActivity().viewModel.component),
        )
    val parentViewModel = parentViewModel()

    val viewState: ResetState by viewModel.z().collectAsState()

    BackHandler(enabled = true, onBack = {})

    val onErrorClose: (Throwable) -> Unit =
        remember(parentViewModel) { { parentViewModel.F0(it) } }

    ResetContent(viewState.payload, onErrorClose)
}
