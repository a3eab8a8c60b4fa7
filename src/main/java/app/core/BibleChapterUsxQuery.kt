/*
 * Wraps a USX chapter lookup as a suspend function of BibleDataScope, mapping chapterId through
 * bl.chapterKey before calling the scope.
 */
package app.core

import com.beltelix.app.wedevotebible.model.UsxChapter

internal class BibleChapterUsxQuery(
    private val key: String,
    private val bl: BibleBlImpl,
    private val chapterId: String,
    private val includeMarkup: Boolean,
) : suspend (BibleDataScope) -> UsxChapter {
    override suspend operator fun invoke(scope: BibleDataScope) = scope.getChapterUsx(key, bl.chapterKey(chapterId), includeMarkup)
}
