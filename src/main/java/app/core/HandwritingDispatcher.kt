/*
 * Passes platform handwriting gestures to HandwritingGestureHandler when a text field state
 * exists. dispatch performs the gesture and hands its integer result to an optional consumer, and
 * dispatchPreview returns the preview's boolean.
 */
package app.core

import android.os.CancellationSignal
import android.view.inputmethod.HandwritingGesture
import android.view.inputmethod.PreviewableHandwritingGesture
import java.util.concurrent.Executor
import java.util.function.IntConsumer

internal object HandwritingDispatcher {

    fun dispatch(
        legacyTextFieldState: LegacyTextFieldState?,
        textFieldSelectionManager: TextFieldSelectionManager,
        gesture: HandwritingGesture,
        viewConfiguration: ViewConfiguration,
        executor: Executor?,
        consumer: IntConsumer?,
        editCommandConsumer: Function1<BufferWriter, Unit>
    ) {
        // With no text field state the gesture is not performed and the result falls back to 3.
        val result =
            legacyTextFieldState?.let { textState ->
                HandwritingGestureHandler.performGesture(
                    state = textState,
                    gesture = gesture,
                    textFieldSelectionManager = textFieldSelectionManager,
                    viewConfiguration = viewConfiguration,
                    editCommandConsumer = editCommandConsumer
                )
            } ?: 3

        // Without a consumer the result is dropped, though the gesture has already run.
        if (consumer == null) return

        // A non-null executor gets the callback posted to it; otherwise the consumer is called on
        // the current thread before dispatch returns.
        if (executor != null) {
            executor.execute { acceptValue(consumer, result) }
        } else {
            consumer.accept(result)
        }
    }

    fun dispatchPreview(
        legacyTextFieldState: LegacyTextFieldState?,
        textFieldSelectionManager: TextFieldSelectionManager,
        gesture: PreviewableHandwritingGesture,
        cancellationSignal: CancellationSignal
    ): Boolean {
        // No state means no preview, reported as false.
        return legacyTextFieldState?.let { textState ->
            HandwritingGestureHandler.previewGesture(
                state = textState,
                gesture = gesture,
                textFieldSelectionManager = textFieldSelectionManager,
                cancellationSignal = cancellationSignal
            )
        } ?: false
    }
}

private fun acceptValue(consumer: IntConsumer, value: Int) {
    consumer.accept(value)
}
