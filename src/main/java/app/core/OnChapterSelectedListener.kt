// What the chapter grid tells its screen: a chapter was chosen.
package app.core

import com.beltelix.app.wedevotebible.model.BibleChapterEntity

interface OnChapterSelectedListener {
    fun onChapterSelected(entity: BibleChapterEntity)
}
