/*
 * Turns a reading-plan rule text into PlanRuleItem entries grouped by day. parseDayDetails splits
 * the text into lines and tags each one. Article lines go to addDayRules and passage lines to
 * addPassageRules, and both write into one shared map from day id to items through addToDay.
 * Passage lines expand chapter references against a BibleIndex built from the given Bible. They
 * then spread the chapters either a fixed number per day or evenly over a set number of days.
 * buildPlan flattens the map in the order days were first filled and numbers every item.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.BibleEntity
import com.beltelix.app.wedevotebible.model.PlanRuleItem

object PlanRuleParser {

    /**
     * Matches optional whitespace, an optional sign and digits at the very start, so any trailing
     * text is ignored.
     */
    private val leadingIntRegex = Regex("^[\\s]*[+-]?\\d+")

    /**
     * One chapter slot of a passage; verseScope stays empty unless the rule gave verses for that
     * chapter.
     */
    data class PlanChapter(
        val bookUsfm: String,
        val chapterUsfm: String,
        val verseScope: String = "",
    ) {
        fun toPlanRuleItem(planId: String, dayId: Int): PlanRuleItem = PlanRuleItem(
            planId = planId,
            dayId = dayId,
            bookUsfm = bookUsfm,
            chapterUsfm = chapterUsfm,
            verseScope = verseScope,
        )
    }

    /**
     * Flattens the chapters of every book into one list, so positions run across book boundaries
     * and a '~' range can go from one book into the next.
     */
    data class BibleIndex(val bible: BibleEntity) {
        private val chapters: List<BibleChapterEntity> = bible.books.orEmpty()
            .flatMap { it.getSortedVerseChapters() }
        /**
         * If a usfm appears more than once, toMap and associate keep the entry seen last.
         */
        private val chapterIndexByUsfm = chapters.mapIndexed { index, c -> c.usfm to index }.toMap()
        private val versesCountByUsfm = chapters.associate { it.usfm to it.versesCount }

        /**
         * A position outside the list gives an empty string instead of throwing.
         */
        fun chapterUsfmAt(position: Int): String = chapters.getOrNull(position)?.usfm.orEmpty()

        /**
         * -1 marks an unknown chapter, which addChapterRange treats as a failed lookup.
         */
        fun chapterIndexOf(chapterUsfm: String): Int = chapterIndexByUsfm[chapterUsfm] ?: -1

        /**
         * Unknown chapters count as 0 verses, so addVerseRangeChapters then keeps the start verse
         * as written.
         */
        fun versesCountOf(chapterUsfm: String): Int = versesCountByUsfm[chapterUsfm] ?: 0
    }

    /**
     * An even spread: firstDays days get firstChapters chapters each, followed by secondDays days
     * with secondChapters each.
     */
    data class Distribution(
        val firstDays: Int,
        val firstChapters: Int,
        val secondDays: Int,
        val secondChapters: Int,
    )

    /**
     * Splits on the literal delimiter; with removeEmpty the empty pieces are dropped, so "a;;b;"
     * becomes [a, b].
     */
    fun splitString(
        value: String,
        delimiter: String,
        removeEmpty: Boolean = true,
    ): List<String> {
        val parts = value.split(delimiter)
        return if (removeEmpty) {
            parts.filter(String::isNotEmpty)
        } else {
            parts
        }
    }

    fun buildPlan(
        planId: String,
        detailRule: String,
        bible: BibleEntity,
    ): List<PlanRuleItem> {
        // The map keeps the order in which each day first got an item, not numeric day order, and
        // items are numbered in that order.
        val dayDetails = parseDayDetails(planId, detailRule, bible)

        // The third field holds the item's running order across the whole plan, starting at 1.
        return dayDetails.keys.toList().flatMap { dayDetails.getValue(it) }.mapIndexed { index, item ->
            item.copy(item.planId, item.dayId, index + 1)
        }
    }

    fun parseDayDetails(
        planId: String,
        detailRule: String,
        bible: BibleEntity,
    ): Map<Int, List<PlanRuleItem>> {
        val dayDetails = mutableMapOf<Int, MutableList<PlanRuleItem>>()
        // A single index is built per call and shared by every passage line.
        val bibleIndex = BibleIndex(bible)

        // Empty lines are dropped. The tag "a" marks day articles, and every other tag is read as
        // passages.
        splitString(detailRule, "\n").forEach { taggedRule ->
            val (tag, value) = splitTag(taggedRule)
            when (tag) {
                "a" -> addDayRules(value, planId, dayDetails)
                else -> addPassageRules(value, planId, bibleIndex, dayDetails)
            }
        }

        return dayDetails
    }

    /**
     * Splits "tag^value"; a line with no '^', or without exactly two non-empty pieces, is treated
     * as a passage line tagged "b", e.g. "a^3$x" gives (a, 3$x) but "^x" gives (b, ^x).
     */
    fun splitTag(rule: String): Pair<String, String> = when {
        rule.contains('^').not() -> "b" to rule
        else -> {
            val parts = splitString(rule, "^")
            if (parts.size != 2) {
                "b" to rule
            } else {
                parts[0] to parts[1]
            }
        }
    }

    fun addDayRules(
        rule: String,
        planId: String,
        dayDetails: MutableMap<Int, MutableList<PlanRuleItem>>,
    ) {
        // Entries look like "day$articleId" and are separated by ';'.
        splitString(rule, ";").forEach { day ->
            val parts = splitString(day, "$")
            // This return leaves addDayRules itself, not only the current entry, so entries after
            // a malformed one are not added.
            if (parts.size != 2) return
            // Article day ids are used as written, e.g. "3$abc" goes to day 3 with articleId abc.
            val dayId = parseLeadingInt(parts[0])
            addToDay(
                dayId = dayId,
                item = PlanRuleItem(planId = planId, dayId = dayId, articleId = parts[1]),
                dayDetails = dayDetails,
            )
        }
    }

    fun addPassageRules(
        rule: String,
        planId: String,
        bibleIndex: BibleIndex,
        dayDetails: MutableMap<Int, MutableList<PlanRuleItem>>,
    ) {
        // dayId holds the last day used; the assign steps increment it before writing, so -1 makes
        // the first day 0.
        var dayId = -1
        val rulesToCheck = if (rule.contains('$')) {
            val parts = splitString(rule, "$")
            if (parts.size != 2) return
            // The prefix is the first day number: "5$..." stores 4, so the first passage lands on
            // day 5, while a missing or zero prefix gives -1 and day 0.
            dayId = (parseLeadingInt(parts[0]) - 1).coerceAtLeast(-1)
            parts[1]
        } else {
            rule
        }

        // Each passage starts on the day after the previous passage's last day, because the
        // returned day feeds the next loop.
        splitString(rulesToCheck, ";").forEach { passage ->
            var passageRule = passage
            // The large default keeps all of a passage's chapters on one day unless a "/N" suffix
            // sets N chapters per day.
            var totalChaptersPerDay = 1_000_000
            var totalDays = 0

            if (passageRule.contains('/')) {
                val parts = splitString(passageRule, "/")
                if (parts.size < 2) return@forEach
                // "/x_N" spreads the passage over N days instead; empty pieces are kept so "/_4"
                // still yields 4, and a result of 0 days falls back to the per-day path with its
                // default.
                if (parts[1].contains('_')) {
                    val subParts = splitString(parts[1], "_", removeEmpty = false)
                    if (subParts.size < 2) return@forEach
                    totalDays = parseLeadingInt(subParts[1])
                } else {
                    totalChaptersPerDay = parseLeadingInt(parts[1])
                }
                passageRule = parts[0]
            }

            val rangeChapters = mutableListOf<PlanChapter>()
            // References are separated by ','; the check order matters because a verse range holds
            // both ':' and '~'.
            splitString(passageRule, ",").forEach { chapterRule ->
                when {
                    chapterRule.contains(':') && chapterRule.contains('~') ->
                        addVerseRangeChapters(chapterRule, bibleIndex, rangeChapters)
                    chapterRule.contains(':') ->
                        addVerseScopedChapter(chapterRule, rangeChapters)
                    else ->
                        addChapterRange(chapterRule, bibleIndex, rangeChapters)
                }
            }

            dayId = if (totalDays > 0) {
                assignChaptersOverDays(totalDays, dayId, planId, rangeChapters, dayDetails)
            } else {
                assignChaptersPerDay(totalChaptersPerDay, dayId, planId, rangeChapters, dayDetails)
            }
        }
    }

    /**
     * Returns the last day written, including days that received no chapter.
     */
    fun assignChaptersOverDays(
        totalDays: Int,
        initialDayId: Int,
        planId: String,
        chapters: List<PlanChapter>,
        dayDetails: MutableMap<Int, MutableList<PlanRuleItem>>,
    ): Int {
        // totalDays must be positive because computeDistribution divides by it.
        if (totalDays <= 0) return initialDayId

        val distribution = computeDistribution(chapters.size, totalDays)
        // Both counters are boxed so the second fillDays call resumes where the first stopped.
        val dayRef = CountRef(initialDayId)
        val chapterRef = CountRef()

        fillDays(dayRef, chapterRef, chapters, planId, dayDetails, distribution.firstDays, distribution.firstChapters)
        fillDays(dayRef, chapterRef, chapters, planId, dayDetails, distribution.secondDays, distribution.secondChapters)

        return dayRef.value
    }

    fun assignChaptersPerDay(
        chaptersPerDay: Int,
        initialDayId: Int,
        planId: String,
        chapters: List<PlanChapter>,
        dayDetails: MutableMap<Int, MutableList<PlanRuleItem>>,
    ): Int {
        // A zero or negative count, e.g. from "/abc", adds nothing and leaves the day unchanged.
        if (chaptersPerDay <= 0) return initialDayId

        var dayId = initialDayId
        // Five chapters at 2 per day starting after day d give day d+1 two, d+2 two and d+3 one.
        chapters.chunked(chaptersPerDay).forEach { dayChapters ->
            dayId++
            dayChapters.forEach { chapter ->
                addToDay(dayId, chapter.toPlanRuleItem(planId, dayId), dayDetails)
            }
        }
        return dayId
    }

    /**
     * Splits totalChapters into per-day counts that differ by at most one, larger first: 10 over 4
     * gives 2 and 3, firstDays 1 sums to 9, firstDays 2 sums to 10, so (2, 3, 2, 2); 2 over 5
     * gives (2, 1, 3, 0).
     */
    fun computeDistribution(totalChapters: Int, days: Int): Distribution {
        // Even splits, including zero chapters, use only the first group.
        if (totalChapters % days == 0) {
            val chaptersPerDay = totalChapters / days
            return Distribution(days, chaptersPerDay, 0, 0)
        }

        var secondChapters = totalChapters / days
        var firstChapters = secondChapters + 1
        var firstDays = 1
        var secondDays = days - 1
        while (firstDays > 0 && secondDays > 0 &&
            firstDays * firstChapters + secondDays * secondChapters != totalChapters
        ) {
            firstDays++
            secondDays = days - firstDays
        }
        return Distribution(firstDays, firstChapters, secondDays, secondChapters)
    }

    /**
     * The day counter advances once per day even when no chapters remain, so trailing days stay
     * empty but still count.
     */
    private fun fillDays(
        dayCounter: CountRef,
        chapterCounter: CountRef,
        chapters: List<PlanChapter>,
        planId: String,
        dayDetails: MutableMap<Int, MutableList<PlanRuleItem>>,
        days: Int,
        chaptersPerDay: Int,
    ) {
        repeat(days) {
            dayCounter.value++
            repeat(chaptersPerDay) {
                // This stops reading past the list when the counts ask for more chapters than
                // exist.
                if (chapterCounter.value < chapters.size) {
                    addToDay(
                        dayId = dayCounter.value,
                        item = chapters[chapterCounter.value++].toPlanRuleItem(planId, dayCounter.value),
                        dayDetails = dayDetails,
                    )
                }
            }
        }
    }

    fun addToDay(
        dayId: Int,
        item: PlanRuleItem,
        dayDetails: MutableMap<Int, MutableList<PlanRuleItem>>,
    ) {
        // getOrPut creates a day's list on first use, which also fixes that day's position in the
        // map's key order.
        dayDetails.getOrPut(dayId) { mutableListOf() }.add(item)
    }

    /**
     * For "GEN.1:3-5" this adds chapter GEN.1 of book GEN with scope 3-5; pieces after a second
     * ':' are ignored.
     */
    fun addVerseScopedChapter(
        rule: String,
        chapters: MutableList<PlanChapter>,
    ) {
        val parts = splitString(rule, ":")
        if (parts.size < 2) return
        chapters += PlanChapter(
            bookUsfm = bookOf(parts[0]),
            chapterUsfm = parts[0],
            verseScope = parts[1],
        )
    }

    fun addChapterRange(
        rule: String,
        bibleIndex: BibleIndex,
        chapters: MutableList<PlanChapter>,
    ) {
        if (!rule.contains('~')) {
            // A single chapter is added without checking it against the index.
            chapters += PlanChapter(bookUsfm = bookOf(rule), chapterUsfm = rule)
            return
        }

        val parts = splitString(rule, "~")
        if (parts.size < 2) return

        val start = bibleIndex.chapterIndexOf(parts[0])
        val end = bibleIndex.chapterIndexOf(parts[1])
        // An unknown start or end, or an end before the start, adds nothing.
        if (start < 0 || end < start || start > end) return

        for (index in start..end) {
            val chapterUsfm = bibleIndex.chapterUsfmAt(index)
            chapters += PlanChapter(bookUsfm = bookOf(chapterUsfm), chapterUsfm = chapterUsfm)
        }
    }

    fun addVerseRangeChapters(
        rule: String,
        bibleIndex: BibleIndex,
        chapters: MutableList<PlanChapter>,
    ) {
        // "GEN.1:20~GEN.3:5" with a 31-verse GEN.1 gives GEN.1 scoped 20-31, GEN.2 unscoped and
        // GEN.3 scoped 1-5.
        val parts = splitString(rule, "~")
        if (parts.size < 2) return

        var startChapterUsfm = parts[0]
        var startVerseToken = ""
        if (parts[0].contains(':')) {
            val startParts = splitString(parts[0], ":")
            if (startParts.size < 2) return
            startChapterUsfm = startParts[0]
            val startVerse = startParts[1]
            val chapterVerses = bibleIndex.versesCountOf(startChapterUsfm)
            // The start becomes "verse-last" only when the chapter has more verses than the start
            // verse.
            startVerseToken = if (chapterVerses > parseLeadingInt(startVerse)) {
                "$startVerse-$chapterVerses"
            } else {
                startVerse
            }
        }

        var endChapterUsfm = parts[1]
        var endVerseToken = ""
        if (parts[1].contains(':')) {
            val endParts = splitString(parts[1], ":")
            if (endParts.size < 2) return
            endChapterUsfm = endParts[0]
            endVerseToken = endParts[1]
            // An end at verse 1 stays "1"; any other end becomes "1-end".
            if (endVerseToken != "1") {
                endVerseToken = "1-$endVerseToken"
            }
        }

        val previousSize = chapters.size
        addChapterRange("$startChapterUsfm~$endChapterUsfm", bibleIndex, chapters)
        // A failed range leaves the list unchanged, so no scopes are written.
        if (chapters.size == previousSize) return

        // When start and end name the same chapter, both writes hit one item and the end token is
        // the one kept.
        chapters[previousSize] = chapters[previousSize].copy(verseScope = startVerseToken)
        chapters[chapters.lastIndex] = chapters.last().copy(verseScope = endVerseToken)
    }

    /**
     * Text without a leading integer, or whose digits overflow Int, gives 0: " 12abc" gives 12 and
     * "abc" gives 0.
     */
    fun parseLeadingInt(value: String): Int =
        leadingIntRegex.find(value)?.value?.trim()?.toIntOrNull() ?: 0

    /**
     * "GEN.1" gives "GEN"; text without '.' is returned whole.
     */
    fun bookOf(chapterUsfm: String): String = chapterUsfm.substringBefore('.')

    /**
     * Mutable box that lets fillDays advance counters the caller and the next call then see.
     */
    private data class CountRef(var value: Int = 0)
}
