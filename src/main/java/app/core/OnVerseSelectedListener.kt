// What the verse grid tells its screen: a verse (1-based) was chosen.
package app.core

interface OnVerseSelectedListener {
    fun onVerseSelected(verseIndex: Int)
}
