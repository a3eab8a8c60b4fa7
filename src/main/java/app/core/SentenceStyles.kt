package app.core

import android.view.View

/** The view keys of the daily verse list: each sentence row and each category chip by position. */
object SentenceStyles {
    fun itemTag(position: Int): String = "dailyVerse.item.$position"
    fun categoryTag(position: Int): String = "dailyVerse.category.$position"
}

/** Marks a view with its key, so the view can be found by it (View.findViewWithTag). */
fun View.applyTag(tag: String) {
    this.tag = tag
}
