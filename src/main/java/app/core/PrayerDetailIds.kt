package app.core

/**
 * View IDs for prayer detail dynamic elements.
 */
object PrayerDetailIds {
    /**
     * Returns the ID for a wall progress item.
     * @param index The index of the item
     * @return The view ID in the format "prayerDetail.wallProgress_{index}"
     */
    fun wallProgressId(index: Int): String = "prayerDetail.wallProgress_$index"

    /**
     * Returns the ID for a "your word" view.
     * @param index The index of the item
     * @return The view ID in the format "prayerDetail.yourWord_{index}"
     */
    fun yourWordId(index: Int): String = "prayerDetail.yourWord_$index"

    /**
     * Returns the ID for the edit button on a "your word" item.
     * @param index The index of the item
     * @return The view ID in the format "prayerDetail.yourWordEdit_{index}"
     */
    fun yourWordEditId(index: Int): String = "prayerDetail.yourWordEdit_$index"

    /**
     * Returns the ID for the delete button on a "your word" item.
     * @param index The index of the item
     * @return The view ID in the format "prayerDetail.yourWordDelete_{index}"
     */
    fun yourWordDeleteId(index: Int): String = "prayerDetail.yourWordDelete_$index"

    /**
     * Returns the ID for the more button on a "your word" item.
     * @param index The index of the item
     * @return The view ID in the format "prayerDetail.yourWordMore_{index}"
     */
    fun yourWordMoreId(index: Int): String = "prayerDetail.yourWordMore_$index"
}
