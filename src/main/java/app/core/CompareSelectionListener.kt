package app.core

/** Told when a compare row's note flag is tapped (BibleCompareView). */
fun interface CompareSelectionListener {
    fun onSelectionChanged()
}
