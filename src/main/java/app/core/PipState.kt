/*
 * Snapshots picture-in-picture UI state into two flags, reading only the fields that the running
 * Android version provides.
 */
package app.core

import android.app.PictureInPictureUiState
import android.os.Build

class PipState(val isStashed: Boolean, val isTransitioningToPip: Boolean) {

    companion object {
        fun fromUiState(uiState: PictureInPictureUiState): PipState {
            // The stash flag is read from Android S on and the transition flag from Vanilla Ice
            // Cream on; older versions report both as false.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                PipState(uiState.isStashed, uiState.isTransitioningToPip)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PipState(uiState.isStashed, false)
            } else {
                PipState(false, false)
            }
        }
    }
}
