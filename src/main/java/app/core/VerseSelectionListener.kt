package app.core

/**
 * Callback interface for when a verse is selected.
 */
interface VerseSelectionListener {
    /**
     * Called when a verse is selected.
     * @param verseIndex The index of the verse.
     */
    fun onVerseSelected(verseIndex: Int)
}
