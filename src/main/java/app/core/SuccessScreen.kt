/*
 * Shows the success screen. It builds its view model from the parent's success component, observes
 * its state, disables back navigation, and passes the completion data and the done action to the
 * content.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun SuccessScreen() {
    val viewModel: SuccessViewModel = viewModel(
        factory = SuccessViewModel.factory(parentViewModel().component.successComponent)
    )
    val state = viewModel.z().collectAsState()
    // Back navigation is disabled on this screen.
    BackHandler(enabled = true) {}
    SuccessContent(
        state.value.completeSession,
        state.value.payload,
        viewModel::onDoneClick
    )
}
