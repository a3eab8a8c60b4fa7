package app.core

/** Ids for reflection list elements, built from an index or from a year and month. */
object ReflectionIds {
    /**
     * Ids are "reflections.<element>_<index>", so index 3 gives "reflections.activityOption_3";
     * the same index reused across elements stays distinct by prefix.
     */
    fun activityOption(index: Int): String = "reflections.activityOption_${index}"
    fun avatar(index: Int): String = "reflections.avatar_${index}"
    fun commentButton(index: Int): String = "reflections.commentButton_${index}"
    fun filterChip(index: Int): String = "reflections.filterChip_${index}"
    fun item(index: Int): String = "reflections.item_${index}"
    /**
     * Year and month are joined unpadded, so 2024 and 3 give "reflections.month_2024_3"; the month
     * is not zero-filled.
     */
    fun monthBucket(year: Int, month: Int): String = "reflections.month_${year}_${month}"
    fun moreButton(index: Int): String = "reflections.moreButton_${index}"
}
