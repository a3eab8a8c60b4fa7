// What the chapter grid tells its screen: a chapter was chosen.
package app.core

import com.beltelix.app.wedevotebible.model.BibleChapterEntity

interface OnChapterSelectedListener : ChapterItemClickListener {
    fun onChapterSelected(entity: BibleChapterEntity)
    override fun onChapterClicked(entity: BibleChapterEntity) = onChapterSelected(entity)
}

/** ChapterGrid's name for the same listener. */
interface ChapterItemClickListener {
    fun onChapterClicked(entity: BibleChapterEntity)
}
