package app.core

/** List edits that leave the given list as it was. */
object ListHelper {
    /** A copy of [list] without [item]. */
    @JvmStatic
    fun removeItem(list: List<String>, item: String): ArrayList<String> = ArrayList(list.filter { it != item })
}
