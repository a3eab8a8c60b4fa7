/*
 * Renders the polling screen for a PollingViewModel. The public composable collects the view
 * model's state and attaches a lifecycle observer to the current LifecycleOwner, then passes the
 * state to a private overload. That overload picks a layout by status: a spinner with a countdown
 * message, or a top bar holding a cancel button. The countdown text is rebuilt only when the
 * remaining time changes.
 */
package app.core

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.stripe.android.paymentsheet.R
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingViewModel
import kotlin.time.Duration

@Composable
fun PollingScreen(
    viewModel: PollingViewModel,
    modifier: Modifier = Modifier,
) {
    // Read during composition so the observer below attaches to whichever owner hosts this screen.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Delegated through collectAsState, so each new value triggers recomposition with the latest
    // state.
    val state by viewModel.D().collectAsState()

    // Keyed on the owner: if it changes, the old observer is disposed and removed before a new one
    // is added to the new owner.
    DisposableEffect(lifecycleOwner) {
        val observer = PollingLifecycleObserver(viewModel)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the effect result, so leaving composition removes the observer and it does
        // not outlive the screen.
        PollingListenerDisposer(lifecycleOwner, observer)
    }

    // fillMaxHeight(0.67f) limits the screen to about two thirds of the available height, for
    // example about 603 dp of 900 dp.
    PollingScreen(
        state = state,
        onCancelClick = viewModel::handleCancel,
        modifier = modifier.fillMaxHeight(0.67f),
    )
}

@Composable
private fun PollingScreen(
    state: PollingUiState,
    onCancelClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    when (state.status) {
        // Success and Canceled reuse the active layout, so those states show the same spinner and
        // countdown as Active.
        PollingStatus.Active, PollingStatus.Success, PollingStatus.Canceled -> {
            ActivePolling(
                timeRemaining = state.remainingMillis,
                onCancelClick = onCancelClick,
                modifier = modifier,
                statusMessageRes = state.messageRes,
            )
        }
        // Failed is the only status that switches to the top-bar layout with just the cancel
        // action.
        PollingStatus.Failed -> {
            FailedPolling(onCancelClick = onCancelClick, modifier = modifier)
        }
    }
}

@Composable
private fun ActivePolling(
    timeRemaining: Duration,
    onCancelClick: () -> Unit,
    modifier: Modifier = Modifier,
    @StringRes statusMessageRes: Int,
) {
    // The vertical outer-spacing padding is applied first and the form insets after it, so both
    // are added around the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.stripe_paymentsheet_outer_spacing_top))
            .padding(MaterialTheme.formInsets.toPaddingValues()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        LoadingIndicator(
            modifier = Modifier.padding(bottom = PollingSpacing.indicatorBottom),
            color = MaterialTheme.extendedColors.iconTint,
        )

        Text(
            text = stringResource(R.string.stripe_upi_polling_header),
            modifier = Modifier.padding(bottom = PollingSpacing.textBottom),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h4,
        )

        val statusMessage = rememberActivePollingMessage(
            timeRemaining = timeRemaining,
            messageRes = statusMessageRes
        )

        Text(
            text = statusMessage,
            modifier = Modifier.padding(bottom = PollingSpacing.textBottom),
            textAlign = TextAlign.Center,
            lineHeight = MaterialTheme.typography.body1.fontSize * 1.3f,
        )

        TextButton(
            onClick = onCancelClick,
        ) {
        }
    }
}

@Composable
private fun FailedPolling(
    onCancelClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            FailedPollingContent(onCancelClick = onCancelClick)
        },
    ) {
    }
}

@Composable
private fun FailedPollingContent(
    onCancelClick: () -> Unit,
) {
    TopAppBar(
        title = {},
        navigationIcon = {
            FailedPollingActions(onCancelClick = onCancelClick)
        },
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 0.dp,
    )
}

@Composable
private fun FailedPollingActions(
    onCancelClick: () -> Unit,
) {
    IconButton(onClick = onCancelClick) {
    }
}

/**
 * Formats the remaining time as minutes:seconds and passes it as the format argument of
 * messageRes.
 */
@Composable
private fun rememberActivePollingMessage(
    timeRemaining: Duration,
    @StringRes messageRes: Int,
): String {
    val resources = LocalResources.current

    // Cached per timeRemaining value. For 125 seconds, toComponents yields minutes 2 and seconds
    // 5, giving "2:05". Minutes are not capped at 59, so 65 minutes gives "65:00".
    return remember(timeRemaining) {
        // Formats as "minutes:seconds" with the seconds zero-padded to two digits
        val formattedTime = timeRemaining.toComponents { minutes, seconds, _ ->
            "$minutes:${seconds.toString().padStart(2, '0')}"
        }

        // getString inserts the formatted time into the resource's placeholder.
        resources.getString(messageRes, formattedTime)
    }
}
