package app.core

import com.ralterix.bible.R

/** The arrow a group row of the download lists shows: down when open, right when closed. */
object ChevronIcons {
    fun expanded(): Int = R.drawable.download_arrow_expanded
    fun collapsed(): Int = R.drawable.tracker_arrow_right
    /** A finished download's mark: the option sheet's row and the episode row. */
    fun checkIcon(): Int = R.drawable.ic_green_checked
    fun downloadedIcon(): Int = if (ThemeUtils.isLightTheme()) R.drawable.ic_downloaded else R.drawable.ic_downloaded_dark
}
