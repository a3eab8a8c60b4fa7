/*
 * Holds at most one pending chapter request and compares references by the part before '#',
 * ignoring case. offer fills the slot, while consumeIfMatches, take and clearPending empty it.
 */
package app.core

class PendingChapterHolder {
  private var pending: PendingChapter? = null

  fun baseUsfm(usfm: String): String =
    usfm.substringBefore('#')

  fun clearPending(): Boolean {
    val had = pending != null
    pending = null
    return had
  }

  fun getPending(): PendingChapter? = pending

  fun sameChapter(
    first: String,
    second: String,
  ): Boolean =
    baseUsfm(first).equals(baseUsfm(second), ignoreCase = true)

  fun consumeIfMatches(chapterUsfm: String): Boolean {
    val p = pending ?: return false
    // A pending entry that names a verse is never consumed here.
    if (p.verse != null) return false
    if (!sameChapter(p.usfm, chapterUsfm)) return false
    pending = null
    return true
  }

  fun offer(
    candidate: PendingChapter,
    targetChapterUsfm: String,
  ): Boolean {
    // An existing entry is kept and the candidate is dropped, yet the method still reports true.
    if (pending != null) return true
    // A verse-less candidate for the target chapter is refused, e.g. "GEN.1" against "gen.1#a".
    if (candidate.verse == null && sameChapter(candidate.usfm, targetChapterUsfm)) return false
    pending = candidate
    return true
  }

  fun take(): PendingChapter? = pending.also { pending = null }

  companion object
}
