/*
 * Declares a suspending card scan over a CardTransceiver whose result is either the scanned card
 * data or a CardScanError.
 */
package app.core

public interface CardScanner {

    sealed interface ScanResult {
        data class Error(val error: CardScanError) : CardScanner.ScanResult
        data class Found(val scannedCardData: ScannedCardData) : CardScanner.ScanResult
    }

    suspend fun scanCard(transceiver: CardTransceiver): CardScanner.ScanResult

}
