/*
 * Sets up platform text-selection behaviors for Compose. A composition local supplies the
 * coroutine context, Dispatchers.Main by default, and a replaceable factory builds
 * AndroidSelectionBehaviors from it. rememberPlatformSelectionBehaviors caches one instance per
 * context, mode and config on API 28 and above. applySelection either lets those behaviors wrap
 * the child or calls the child directly, and it updates TextInputSelection whenever both text and
 * selection are present.
 */
package app.core

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

val LocalSelectionState = LocalFactory.create { createSelectionState() }
/**
 * Because this is a var, it can be reassigned. It is read only inside remember, so a new factory
 * is used only after a remember key changes.
 */
var behaviorFactory: (CoroutineContext, Context, SelectionMode, SelectionHandleConfig) -> SelectionBehaviors =
    { selectionContext: CoroutineContext, context: Context, mode: SelectionMode, config: SelectionHandleConfig
        ->
        newPlatformSelectionBehaviors(selectionContext, context, mode, config)
    }

internal fun createSelectionState(): CoroutineContext = Dispatchers.Main

internal fun newPlatformSelectionBehaviors(
    selectionContext: CoroutineContext,
    context: Context,
    mode: SelectionMode,
    config: SelectionHandleConfig,
): AndroidSelectionBehaviors = AndroidSelectionBehaviors(selectionContext, context, mode, config)

internal fun matchesTextAndSelection(
    result: TextClassificationResult,
    sequence: CharSequence,
    selection: Long,
) = isSameTextAndSelection(result, sequence, selection)

internal fun applySelection(
    itemScope: ItemScope,
    context: Context,
    editable: Boolean,
    text: CharSequence?,
    selection: TextRangeUtils?,
    platformSelectionBehaviors: SelectionBehaviors?,
    child: (ItemScope) -> Unit,
) {
    // Every condition must hold for the platform path. A null or non-Android behaviors object, or
    // an API level below 28, falls to the else branch.
    if (
        Build.VERSION.SDK_INT >= 28 &&
        text != null &&
        selection != null &&
        platformSelectionBehaviors != null &&
        platformSelectionBehaviors is AndroidSelectionBehaviors
    ) {
        // The child is handed to applyWithChild rather than called here. The selection range is
        // packed into a Long for both calls.
        platformSelectionBehaviors.applyWithChild(itemScope, text, selection.packed(), child)
        TextInputSelection.update(itemScope, context, editable, text, selection.packed())
    } else {
        // On this path the child always runs first. For example, on API 27 with text and a
        // selection, the child runs and then the selection update follows.
        child(itemScope)
        if (text != null && selection != null) {
            TextInputSelection.update(itemScope, context, editable, text, selection.packed())
        }
    }
}

/**
 * A match needs both the same packed range and text that is equal to the result's text.
 */
internal fun isSameTextAndSelection(
    result: TextClassificationResult,
    text: CharSequence,
    selection: Long,
): Boolean = TextRangeUtils.equalsRange(selection, result.selection) && text == result.text

/**
 * Remembers the platform [SelectionBehaviors] for the given [mode] and [config].
 * Returns null below API 28.
 */
@Composable
internal fun rememberPlatformSelectionBehaviors(mode: SelectionMode, config: SelectionHandleConfig): SelectionBehaviors? {
    // Returns before reading any composition locals, so nothing is remembered below API 28.
    if (Build.VERSION.SDK_INT < 28) {
        return null
    }
    val context = LocalContext.current
    val selectionContext = LocalSelectionState.current
    // A change in any of the four keys rebuilds the behaviors through behaviorFactory.
    return remember(selectionContext, context, mode, config) {
        behaviorFactory(selectionContext, context, mode, config)
    }
}
