/*
 * Builds indexed keys for prayer reflection item, subject and more tiles.
 */
package app.core

object PrayerReflectionsTileIds {
    fun itemKey(index: Int) = "prayerReflections.item_$index"
    fun itemSubjectKey(index: Int) = "prayerReflections.itemSubject_$index"
    fun itemMoreKey(index: Int) = "prayerReflections.itemMore_$index"
}
