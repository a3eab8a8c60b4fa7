/*
 * Splits laid-out lines into pages. layoutLines turns each raw line into a LineInfo. groupHeadings
 * ties headings to the body lines after them and the chapter number to the chapter opening.
 * breakPages walks the lines adding up height and asks LineGroups for a break point whenever a
 * line overflows. paginate runs this chain, writes each page end back into the LineList and
 * appends the blank filler lines that breakPages counted. The break choice relies on usedThrough,
 * the height used on the page up to each line, and on groupStarts, the head of each line's group.
 */
package app.core

object PageBreaker {

    /** 已使用高度是否不足页高的 2/3。 */
    fun fitsInPage(used: Int, pageHeight: Double): Boolean = used * 3 < pageHeight * 2

    /** 把原始行转为分页用的行信息，并标出章首行及与其同组的后续行。 */
    @JvmStatic
    fun layoutLines(lines: LineList, lineHeight: Float, chapterNumberVerseEnd: Int): List<LineInfo> {
        val lh = lineHeight.toDouble()
        val chapterFirst = lines.indexOfFirst { it.isFlagT }
        // True only when the first non-empty line after the first isFlagT line starts at an index
        // below chapterNumberVerseEnd; it is false when there is no isFlagT line or no such line.
        val chapterNum = chapterFirst >= 0 &&
            lines.asSequence().drop(chapterFirst + 1).firstOrNull { !it.isEmpty() }
                ?.let { it.first().index < chapterNumberVerseEnd } == true
        // The loop steps past consecutive isFlagT lines that are isFirstIndex. Its condition never
        // changes, so only the break ends it, and it never runs when there is no chapter line.
        var chapterSecond = chapterFirst + 1
        while (chapterFirst >= 0) {
            val h = lines.getOrNull(chapterSecond)
            if (h != null && h.isFlagT && h.isFirstIndex) chapterSecond++ else break
        }
        // Lines after chapterFirst up to chapterSecond keep isFlagT only when a chapter number was
        // found and chapterSecond is itself isFlagT; otherwise only chapterFirst keeps it.
        val centerChapterTitle = chapterFirst >= 0 && chapterNum && lines.getOrNull(chapterSecond)?.isFlagT == true
        return lines.mapIndexed { i, line ->
            LineInfo(
                extra = line.adjustedWidth(lh, false).toInt(),
                isEmpty = line.isEmpty(),
                height = line.adjustedWidth(lh, true).toInt(),
                isFlagS = line.isFlagS,
                isFlagR = line.isFlagR,
                isFlagT = i == chapterFirst ||
                    (centerChapterTitle && i > chapterFirst && i <= chapterSecond),
                isInRange = line.hasHanging(),
            )
        }
    }

    /** 分页，并按结果给各页边界行设分页、在末尾补 blankLines 个空行。 */
    @JvmStatic
    fun paginate(lines: LineList, pageSize: ReaderPageSize, lineHeight: Float, chapterNumberVerseEnd: Int): PageResult {
        val result = breakPages(layoutLines(lines, lineHeight, chapterNumberVerseEnd), pageSize, lineHeight)
        val lineNumbers = HashSet<Int>()
        // Gathers the end line of every page; the HashSet drops repeats.
        for (i in 0 until result.pageCount) lineNumbers.add(result.pageEnd(i))
        lines.applyLineBreaks(lineNumbers)
        repeat(result.blankLines) { lines.addEmptyLine() }
        return result
    }

    /** 分组结果：各行组首下标、属于标题组的标题行、章号组首/末行。 */
    class LineGroups(
        val lines: List<LineInfo>,
        val groupStarts: IntArray,
        val headingsWithBody: BooleanArray,
        val chapterNumberFirstLine: Int,
        val chapterNumberSecondLine: Int,
    ) {
        /** 找溢出行之前的分页点：优先取溢出行所在组的组首，其次取前一行不是组内标题的最后一行。 */
        fun findBreakPoint(pageStart: Int, overflowing: Int, pageHeight: Double): Int {
            // If the overflowing line's group starts after pageStart, the whole group moves to the
            // next page: with groupStarts[10] = 8 and pageStart 3, the break is 8.
            val head = groupStarts[overflowing]
            if (head > pageStart) {
                return head
            }
            // 章号组放得进一页时，不在组内分页
            val spareChapter = chapterNumberFirstLine
            // The check on chapterNumberSecondLine runs first, so lines[-1] is never read when
            // there is no chapter group. The group's height is its first line's extra plus the
            // height of each later line.
            val withChapterNumber =
                chapterNumberSecondLine >= 0 &&
                    lines[spareChapter].extra +
                    (spareChapter + 1..chapterNumberSecondLine).sumOf { lines[it].height } <= pageHeight
            // When the chapter group fits, lines inside it are excluded. The last candidate not
            // right after a heading tied to body wins, so a page does not end on such a heading.
            // With no candidates, the overflowing line is used.
            val candidates = (pageStart + 1..overflowing).filterNot { withChapterNumber && it in spareChapter + 1..chapterNumberSecondLine }
            return candidates.lastOrNull { !headingsWithBody[it - 1] }
                ?: candidates.lastOrNull()
                ?: overflowing
        }

        /** 分页点落在段内时避免只留一行：必要时移到段首，或让下一页留两行。 */
        fun adjustBreak(pageStart: Int, firstTextLine: Int, breakAt: Int, usedThrough: IntArray, pageHeight: Double): Int {
            // A break that is past the end or already on a paragraph boundary stays.
            if (breakAt >= lines.size || lines[breakAt].isInRange) return breakAt
            var prevBreak = breakAt - 1
            while (prevBreak >= 0 && !lines[prevBreak].isInRange) prevBreak--
            if (prevBreak < 0) return breakAt
            var nextBreak = breakAt + 1
            while (nextBreak < lines.size && !lines[nextBreak].isInRange) nextBreak++
            if (nextBreak - prevBreak < 4) return breakAt
            // Example with prevBreak 10 and nextBreak 16: breakAt 15 becomes 14 so two lines carry
            // over, and breakAt 11 becomes 10 so the lone first line goes with its paragraph.
            val beforeStart = if (breakAt - prevBreak >= 2) {
                if (nextBreak - breakAt >= 2) return breakAt
                nextBreak - 2
            } else {
                prevBreak
            }
            // 新分页点须是组首、页内其前不全是标题或空行，且当页已用到页高的 2/3
            return if (
                beforeStart > firstTextLine && groupStarts[beforeStart] == beforeStart &&
                !(pageStart until beforeStart).all { lines[it].isFlagS || lines[it].isEmpty } &&
                !fitsInPage(usedThrough[beforeStart - 1], pageHeight)
            ) { beforeStart } else { breakAt }
        }
    }

    /** 把标题与其后的正文、章号行与其后的章首行分组，算出各行的组首。 */
    fun groupHeadings(lines: List<LineInfo>): LineGroups {
        val groupRanges = ArrayList<IntRange>()
        val headingsWithBody = BooleanArray(lines.size)
        var i = 0
        while (i < lines.size) {
            // Only runs of isFlagS lines can start a group; i then jumps to the end of the run.
            if (!lines[i].isFlagS) { i++; continue }
            var end = i
            while (end < lines.size && lines[end].isFlagS) end++
            // 标题连同其后一行成组，后一行之后的行不是段首时再多带一行
            if (end < lines.size && !lines[end].isEmpty) {
                var e = end
                // The first line after the headings always joins the group. The next line joins
                // only if neither line is isInRange. Runs followed by an empty line or by the end
                // are neither grouped nor marked.
                for (k in end until minOf(end + 2, lines.size)) {
                    if (lines[k].isInRange) break
                    e = k
                }
                for (k in i until end) headingsWithBody[k] = true
                groupRanges.add(i..e)
            }
            i = end
        }
        // 章号行、其后的空标题行与下一个章首行合成一组
        val chapterFirst = lines.indexOfFirst { it.isFlagT }
        var chapterSecond = chapterFirst + 1
        // Empty headings are isFlagT, isFlagR lines of zero height; they are skipped to reach the
        // next chapter line.
        while (chapterFirst >= 0 && isEmptyHeading(lines.getOrNull(chapterSecond))) chapterSecond++
        val centerChapterTitle = chapterFirst >= 0 && lines.getOrNull(chapterSecond)?.isFlagT == true
        if (centerChapterTitle) groupRanges.add(chapterFirst..chapterSecond)
        // 各行所属组首：按组首顺序逐组合并，重叠的组取最前面的组首
        val groupStarts = IntArray(lines.size) { it }
        for (group in groupRanges.sortedWith(Comparator.comparingInt<IntRange> { it.first })) {
            val head = groupStarts[group.first]
            for (l in group.first..group.last) {
                groupStarts[l] = minOf(groupStarts[l], head)
            }
        }
        return LineGroups(lines, groupStarts, headingsWithBody, chapterFirst, if (centerChapterTitle) chapterSecond else -1)
    }

    fun isEmptyHeading(line: LineInfo?): Boolean =
        line != null && line.isFlagT && line.isFlagR && line.height == 0

    /**
     * 分页。
     * @param lines 逐行的布局数据
     * @param pageSize 页高与末页预留高度
     * @param lineHeight 最小行高，末页按此行高补空行
     */
    fun breakPages(lines: List<LineInfo>, pageSize: ReaderPageSize, lineHeight: Float): PageResult {
        // With lineHeight at least 1, lineHeight.toInt() is positive, so the blank-line loop below
        // ends.
        require(lineHeight >= 1) { "行高要至少 1 像素，给的是 $lineHeight" }
        val pageHeight = pageSize.height.toDouble()
        val lineGroups = groupHeadings(lines)
        val breakPoints = ArrayList<Int>()
        val usedThrough = IntArray(lines.size)
        var used = 0          // 当前页已使用高度
        var pageStart = 0     // 当前页首行下标
        var firstTextLine = 0 // 当前页页首块的最后一行
        var prevInRange = false // 上一行为 isFlagR 时，本行仍算作页首块
        var i = 0
        while (i < lines.size) {
            // A line is charged by height only when it does not start the page and does not follow
            // an isFlagR line; all other lines take the page-head path below.
            if (i != pageStart && !prevInRange) {
                val next = used + lines[i].height
                if (next > pageSize.height) {
                    // 行超出页底：选定分页点，从该点起移到下一页
                    i = lineGroups.adjustBreak(
                        pageStart, firstTextLine,
                        lineGroups.findBreakPoint(firstTextLine, i, pageHeight),
                        usedThrough, pageHeight,
                    )
                    breakPoints.add(i)
                    pageStart = i
                    continue
                }
                usedThrough[i] = next
                i++
                used = next
                continue
            }
            // 页首块的行按 extra 计高，不在此分页
            if (i == pageStart) used = 0
            used += lines[i].extra
            usedThrough[i] = used
            prevInRange = lines[i].isFlagR
            firstTextLine = i
            i++
        }
        var lineCount = lines.size
        var blankLines = 0
        val remaining = pageSize.height.toDouble() - pageSize.lastPageReserve
        // Example: page 1000, reserve 100, used 700 and lineHeight 40 give a limit of 860. used
        // climbs 740, 780, 820, 860, so four blank lines are added.
        while (used < remaining - lineHeight) {
            lineCount++; blankLines++; used += lineHeight.toInt()
        }
        // With no break, the single page ends at lineCount, which includes the filler lines.
        if (breakPoints.isEmpty()) {
            breakPoints.add(lineCount)
            return PageResult(breakPoints, blankLines)
        }
        // 按最后一个非空行修正末页边界
        val lastTextLine = lines.indexOfLast { !it.isEmpty }
        val pageEnd = breakPoints.last()
        // Example: breaks [20, 40, 45] with lastTextLine 30 drop 45 and keep 40, because 20 is not
        // past 30.
        if (pageEnd <= lastTextLine) {
            // 最后一个分页点之后还有正文：补上末页页尾
            breakPoints.add(lineCount)
        } else {
            // 最后的分页点之后只有空行：去掉多余的分页点
            while (breakPoints.size > 1 && breakPoints[breakPoints.size - 2] > lastTextLine) {
                breakPoints.removeAt(breakPoints.lastIndex)
            }
        }
        return PageResult(breakPoints, blankLines)
    }
}
