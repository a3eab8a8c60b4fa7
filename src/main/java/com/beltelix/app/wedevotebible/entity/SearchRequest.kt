/*
 * Holds a paged search query starting at offset from, with size results (20 by default), plus a
 * scope code.
 */
package com.beltelix.app.wedevotebible.entity

class SearchRequest(
    var keywords: String = "",
    var translation: String = "",
    var scope: String = "",
    var from: Int = 0,
    var size: Int = 20
) {
    /**
     * Maps a scope code such as "MAT-REV" to 7; an empty or unknown scope falls back to 1, the
     * same as "GEN-REV".
     */
    fun scopeValue(): Int {
        return when (scope) {
            "GEN-MAL" -> 2
            "GEN-DEU" -> 3
            "JOS-EST" -> 4
            "JOB-SNG" -> 5
            "ISA-MAL" -> 6
            "MAT-REV" -> 7
            "MAT-JHN" -> 8
            "ACT" -> 9
            "ROM-JUD" -> 10
            "REV" -> 11
            "GEN-REV" -> 1
            else -> 1
        }
    }
}
