package app.core

/** Test tags of the group prayer lists' rows. */
object GroupPrayerTags {
    fun forMe(index: Int): String = "groupPrayer.forMe$index"
    fun memberRow(index: Int): String = "groupPrayer.practiceMember$index"
    fun timelineDay(index: Int): String = "groupPrayer.practiceDay$index"
    fun wallMenuEdit(index: Int): String = "groupPrayer.wallMenuEdit$index"
    fun wallMenuMarkGrace(index: Int): String = "groupPrayer.wallMenuMarkGrace$index"
    fun wallMenuMarkAnswered(index: Int): String = "groupPrayer.wallMenuMarkAnswered$index"
    fun wallMenuTakeDown(index: Int): String = "groupPrayer.wallMenuTakeDown$index"
    fun wallMenuCopy(index: Int): String = "groupPrayer.wallMenuCopy$index"
}

/** Test tags of the prayer wall's rows. */
object WallTags {
    fun row(index: Int): String = "groupPrayer.wallRow$index"
    fun more(index: Int): String = "groupPrayer.wallMore$index"
    fun subject(index: Int): String = "groupPrayer.wallSubject$index"
    fun editButton(index: Int): String = "groupPrayer.wallEdit$index"
    fun prayButton(index: Int): String = "groupPrayer.wallPray$index"
    fun keptBadge(index: Int): String = "groupPrayer.wallKept$index"
    fun keepButton(index: Int): String = "groupPrayer.wallKeep$index"
}
