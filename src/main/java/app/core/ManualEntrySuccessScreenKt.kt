/*
 * Shows the success content for a manual entry. It is wired to a
 * FinancialConnectionsSheetViewModel built from the parent view model's component, and it collects
 * the flow from z() as state.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Screen shown after a successful manual entry.
 */
@Composable
internal fun ManualEntrySuccessScreen() {
    val neededArg0 = parentViewModel().component.viewModelComponent
    val factory = FinancialConnectionsSheetViewModel.factory(neededArg0)
    val viewModel: FinancialConnectionsSheetViewModel = viewModel(factory = factory)
    val stateFlow = viewModel.z()
    val state by stateFlow.collectAsState()
    // An enabled handler with an empty body swallows the system back press on this screen.
    BackHandler(true) {}
    val completeSession = state.completeSession
    val payload = state.payload
    val onClickableSuccessMessage = viewModel::onSubmit
    ManualEntrySuccessContent(completeSession, payload, onClickableSuccessMessage)
}
