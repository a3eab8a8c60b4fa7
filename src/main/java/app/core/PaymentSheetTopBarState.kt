package app.core

import com.stripe.android.R

internal data class PaymentSheetTopBarState(
    /** Whether to show the "test mode" label. */
    val showTestModeLabel: Boolean,
    /** Whether to show the top "Edit" menu. */
    val showEditMenu: Boolean,
    /** Whether we are in editing mode or not. */
    val isEditing: Boolean,
    /** Handler for when the icon (either edit or done) is pressed. */
    val onEditIconPressed: () -> Unit,
) {
    /**
     * String resource: Done while editing, otherwise Edit.
     */
    val editLabel: Int
        get() = if (isEditing) R.string.stripe_done else R.string.stripe_edit

    /**
     * Never means no edit control. Maybe carries the state needed to decide.
     */
    sealed interface EditVisibility {
        data object Never : EditVisibility

        data class Maybe(
            val isEditing: Boolean,
            val canEdit: Boolean,
            val onEditIconPressed: () -> Unit,
        ) : EditVisibility
    }
}
