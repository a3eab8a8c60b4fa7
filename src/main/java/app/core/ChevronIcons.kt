package app.core

import com.ralterix.bible.R

/** The arrow a group row of the download lists shows: down when open, right when closed. */
object ChevronIcons {
    fun expanded(): Int = R.drawable.download_arrow_expanded
    fun collapsed(): Int = R.drawable.tracker_arrow_right
}
