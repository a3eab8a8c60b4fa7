package app.core

/** The chapters the reader pages through, in order: one version's whole Bible, or a plan's readings. */
interface CompareDataProvider {
    val isPlanMode: Boolean
    val isMultiVersion: Boolean
    /** The chapter the reader opens on. */
    val initUsfm: String
    val count: Int
    fun getUsfmByPosition(position: Int): String
    /** Where [usfm]'s chapter stands among them, -1 if it is not there. */
    fun positionOf(usfm: String): Int
}
