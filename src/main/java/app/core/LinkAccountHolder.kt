package app.core

import androidx.lifecycle.SavedStateHandle
import com.stripe.android.link.LinkAccountUpdate

/**
 * Keeps the latest [LinkAccountUpdate.Value] in a [SavedStateHandle].
 */
class LinkAccountHolder(private val savedStateHandle: SavedStateHandle) {
    /**
     * The stored value as a flow; it starts with an empty [LinkAccountUpdate.Value].
     */
    val linkAccountUpdate = savedStateHandle.getStateFlow(
        LINK_ACCOUNT_HOLDER_STATE,
        LinkAccountUpdate.Value(null, null)
    )

    /**
     * Writing under the same key makes linkAccountUpdate emit the new value and keeps it across
     * saved-state restoration.
     */
    fun set(info: LinkAccountUpdate.Value) {
        savedStateHandle[LINK_ACCOUNT_HOLDER_STATE] = info
    }

    companion object {
        private const val LINK_ACCOUNT_HOLDER_STATE = "LINK_ACCOUNT_HOLDER_STATE"
    }
}
