package app.core

/** Hands a repository's list to the screens' Java code as the ArrayList they keep. */
object ListConverter {
    @JvmStatic
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)
}
