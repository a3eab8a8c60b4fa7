/*
 * Contract for card scanning: a scan starts from an activity, and state exposes a ScanState that
 * is Scanning, Complete with card data, or Failed.
 */
package app.core

import app.core.ix7
import androidx.appcompat.app.AppCompatActivity

interface CardScanner2 {
    val state: ix7<ScanState>

    fun startScan(activity: AppCompatActivity)

    sealed interface ScanState {
        data object Scanning : ScanState
        data class Complete(val cardData: ScannedCard) : ScanState
        data class Failed(val error: ScanError) : ScanState
    }
}
