package app.core

import com.stripe.android.paymentsheet.model.PaymentSelection

/**
 * A callback that handles payment selection changes and optional completion actions.
 *
 * @property updateSelection Function to be called when a payment selection changes.
 * @property completionAction Optional callback to be invoked upon completion.
 */
internal class SelectionCallback2(
   private val updateSelection: (PaymentSelection?, Boolean) -> Unit,
   private val completionAction: (() -> Unit)?,
) : SelectionCallback {
   /**
    * Called when a payment selection changes.
    *
    * @param selection The new payment selection.
    * @param isUserInput Indicates if the selection change originated from user input.
    */
   override fun onSelectionChanged(selection: PaymentSelection, isUserInput: Boolean) {
      // Selection is never null here, although updateSelection also accepts null.
      updateSelection(selection, isUserInput)
      // Completion runs after every selection change, including ones not from user input.
      invokeCompletion()
   }

   /**
    * Invokes the optional completion action if one was provided.
    */
   internal fun invokeCompletion() {
      // Does nothing when no completion action was provided.
      completionAction?.invoke()
   }
}
