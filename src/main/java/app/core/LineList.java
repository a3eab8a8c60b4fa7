/*
 * Breaks styled text into a linked list of laid-out lines: each appendSpanned, appendSegments or
 * appendText call shifts its offset by offsetBase, may be held back, and otherwise goes through
 * beginSegment (paragraph styles, lazy line creation), measurement and either a direct add to
 * currentLine or a wrap via breakCurrentLine, layoutWrappedText or tryWrapAtPunctuation. Runs
 * inside a WordSpan or WrapSpan are collected in heldBlocks or trialBlocks and replayed later, so
 * a whole group can be moved together onto one line. From startOffset on, limitActive counts lines
 * against maxLines and sets flag T on them, which measureVisibleHeight and findFirstCountedLine
 * read. All methods share currentLine, previousLine, lineCount and the offset-keyed sets, so text
 * must arrive in order, and finishLayout replays whatever is still held.
 */
package app.core;

import app.ChapterContent;
import android.icu.text.BreakIterator;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;

import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDSmallTitleSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDTitleSizeSpan;
import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Lays out spanned text into a list of TextLine instances, handling
 * indents, titles, punctuation wrapping and a limited number of counted lines.
 */
public class LineList extends LinkedList<TextLine> {
    /**
     * Total indent from the paragraph's IndentSpan; getAvailableWidth subtracts it from width, and
     * each new line receives it as its right indent.
     */
    public float indentWidth;
    /**
     * Line that first took indent info while lines were being counted, with the span it came from;
     * applyPendingIndent may widen it later, and a merge that removes it clears both fields.
     */
    public TextLine indentedLine;
    public IndentSpan indentedSpan;
    /**
     * Paragraph style spans, all taken by resetStyles from spans covering the first character of a
     * paragraph.
     */
    public ScaleSpan scaleSpan;
    /**
     * Unlike the other style fields, resetStyles does not clear this one; beginSegment nulls it at
     * each paragraph start before resetStyles may set it again.
     */
    public SpacingSpan spacingSpan;
    /**
     * Found at paragraph start; while set, updateTitleSpan copies it into smallTitleSpan, and
     * merging, held-group placement and wrap-time group breaks are all skipped.
     */
    public WDTitleSizeSpan titleSizeSpan;
    public WDSmallTitleSpan smallTitleSpan;
    public AlignSpan alignSpan;
    public MetricAffectingSpan styleSpan;
    public ParagraphSpacingSpan marginSpan;
    /**
     * Running positions per line, rebuilt by computeLinePositions and read by the bounds-checked
     * getters below.
     */
    public ArrayList<Integer> lineEnds;
    public ArrayList<Integer> lineStarts;
    public ArrayList<Integer> lineOffsets;
    /**
     * Lines started in the current paragraph; indent and spacing spans use it to choose per-line
     * values, and a newline or endCurrentLine resets it to 0.
     */
    public int lineCount;
    /**
     * Null between paragraphs; beginSegment opens a new line on demand.
     */
    public TextLine currentLine;
    /**
     * Set by startNewLine to the last line before the new one is added; tryWrapAtPunctuation pulls
     * chunks back from it.
     */
    public TextLine previousLine;
    public ChapterLinkIndex layoutExtras;
    /**
     * Line closed by the most recent newline, kept only outside fragment mode as the only
     * candidate findReusableLine can return.
     */
    public TextLine lastCompletedLine;
    /**
     * WordSpan whose blocks are being held in heldBlocks until resolveHeldBlocks places them.
     */
    public WordSpan activeReflow;
    /**
     * WrapSpan whose blocks are being collected in trialBlocks until flushDeferredBlocks lays them
     * out.
     */
    public WrapSpan activeWrap;
    public IndentSpan indentSpan;
    /**
     * Decides whether blocks may be held or deferred; null allows both, and finishLayout clears
     * it.
     */
    public LayoutFlags layoutFlags;
    /**
     * Taken from the measurer once and given to every line startNewLine creates.
     */
    public float baseLineHeight = 0;

    /**
     * True until the first segment after a newline or endCurrentLine reaches beginSegment, which
     * then loads the paragraph's styles.
     */
    public boolean paragraphStart = true;
    /** Paragraphs begun so far; each line keeps the number of the paragraph it belongs to. */
    public int sectionCount = 0;
    /**
     * Set when the last added single character was punctuation not marked keep-together;
     * breakCurrentLine then carries trailing lone punctuation onto the new line.
     */
    public boolean wrapPending = false;
    /**
     * Number of lines that may be counted; disableLineLimit sets 0, after which the
     * `++limitedLineCount <= maxLines` test never passes and the `maxLines > 0` arguments to
     * indent spans turn false.
     */
    public int maxLines = 2;
    /**
     * Switched on once by beginSegment at the first segment whose offset reaches startOffset
     * outside fragment mode; it is not switched off again here.
     */
    public boolean limitActive = false;
    public int limitedLineCount = 0;
    /**
     * Once set, finalizeLine no longer calls justify for lines without a fixed height.
     */
    public boolean layoutDone = false;
    /**
     * True between enterFragmentMode and exitFragmentMode; footnote marking through
     * markFootnoteOffset, line counting, merging and most deferral are skipped while it is set.
     */
    public boolean fragmentMode = false;

    /**
     * Chunks added by appendTrailingText; positionChunks lays every chunk collected here side by
     * side.
     */
    public final List<TextChunk> pendingChunks = new ArrayList<>();
    /**
     * Added to each incoming offset so the offset-keyed sets and maps below use absolute
     * positions.
     */
    public int offsetBase = 0;
    /**
     * Offset of the newline that closed lastCompletedLine, or -1; findReusableLine compares it
     * with a block's line-break location.
     */
    public int lastNewlineOffset = -1;

    /**
     * Blocks held for activeReflow, kept in arrival order.
     */
    public final List<PendingBlock> heldBlocks = new ArrayList<>();
    /**
     * Blocks collected inside activeWrap's range, kept in arrival order.
     */
    public final List<PendingBlock> trialBlocks = new ArrayList<>();

    /**
     * Absolute offsets whose characters must not be split off or treated as movable punctuation.
     */
    public final Set<Integer> keepTogetherOffsets = new HashSet<>();
    /**
     * Per-character width references keyed by absolute offset; measureRunWidth uses them for
     * single-character runs.
     */
    public final Map<Integer, CharWidthRef> charWidthCache = new HashMap<>();
    /**
     * Absolute offsets of footnote anchors; a run starting at one of them counts as unbreakable.
     */
    public final Set<Integer> footnoteOffsets = new HashSet<>();
    /**
     * Absolute offsets where findSectionBreak may split an overlong segment group.
     */
    public final Set<Integer> sectionBreakOffsets = new HashSet<>();
    /**
     * Segments that follow a single character, keyed by its absolute offset; only chineseMode
     * reads them, to preview the width that moves along when that character wraps.
     */
    public final Map<Integer, List<Spanned>> segmentsByOffset = new HashMap<>();
    /**
     * Absolute offsets where a run was placed as a wrapped piece or where a pull-back failed;
     * tryWrapAtPunctuation reads them in chineseMode.
     */
    public final Set<Integer> continuationOffsets = new HashSet<>();

    //  font information
    public TextPaint paint;
    public final FontScaler measurer;
    /**
     * False only for Arabic script, which switches breakCurrentLine and adjustBreakIndex to their
     * decoration-aware branches.
     */
    public final boolean spaceSeparated;
    public final boolean unknownScript;
    // -1 means no fixed line height is used
    public final float fixedLineHeight;
    public float width;
    public final boolean chineseMode;
    public final boolean otherScript;
    public final boolean measureOnWrap;
    public GlyphMetrics textMeasurer;
    /**
     * Lower bound that clampToTop applies to the start offset of counted lines, and a width
     * reserve taken in several fit checks.
     */
    public float topOffset;
    /**
     * Absolute offset from which lines start being counted against maxLines.
     */
    public int startOffset;

    public LineList(TextPaint textPaint, FontScaler tm, float width, float topOffset, int startOffset, ChapterContent.BibleScript script) {
        super();
        this.paint = textPaint;

        this.measurer = tm;
        this.baseLineHeight = (tm.getLineHeight());
        // Every script flag is fixed here; only Korean, Thai and Chinese set measureOnWrap, which
        // lets wraps measure the incoming word and move a trailing tail with it.
        this.spaceSeparated = script != ChapterContent.BibleScript.ARABIC_BIBLE;
        this.unknownScript = script == ChapterContent.BibleScript.UNKNOWN;
        this.fixedLineHeight = script == ChapterContent.BibleScript.KOREAN_BIBLE ?
                textPaint.getTextSize() * (float) ScriptDetector.INSTANCE.metricsFor(ScriptBlock.HANGUL).getRatio() :
                script == ChapterContent.BibleScript.THAI_BIBLE ? 0.0f : -1.0f;
        this.width = width;
        this.chineseMode = script == ChapterContent.BibleScript.CHINESE_BIBLE;
        this.otherScript = script == ChapterContent.BibleScript.OTHER_BIBLE;
        this.measureOnWrap = chineseMode || script == ChapterContent.BibleScript.KOREAN_BIBLE
                || script == ChapterContent.BibleScript.THAI_BIBLE;

        this.textMeasurer = new GlyphMetrics(this.paint, this.chineseMode);

        this.topOffset = topOffset;
        this.startOffset = startOffset;
    }

    /**
     * True when a footnote chunk directly follows a space chunk; backward break scans stop at such
     * a footnote instead of moving past it.
     */
    public static boolean isFootnoteAfterSpace(TextLine line, int index) {
        return index > 0 && isFootnote(line.get(index)) && line.get(index - 1).isSpaceChunk();
    }

    /**
     * Only spans covering the first character count, so a title size span starting later in the
     * text is ignored.
     */
    public static WDTitleSizeSpan findTitleSizeSpan(Spanned text) {
        WDTitleSizeSpan[] spans = text.getSpans(0, 1, WDTitleSizeSpan.class);
        if (spans.length > 0) {
            return spans[0];
        }
        return null;
    }

    /**
     * A non-space chunk whose text carries a DecorationSpan anywhere; space chunks never qualify.
     */
    public static boolean hasInlineSpan(TextChunk chunk) {
        Spanned text = chunk.getText();
        return !chunk.isSpaceChunk() && text.getSpans(0, text.length(), DecorationSpan.class).length > 0;
    }

    /**
     * Skips trailing space chunks and returns the last content chunk's index only if it is
     * decorated, else -1; for chunks [word, decorated, space] the result is 1.
     */
    public static int findLastInlineSpanIndex(TextLine line) {
        int idx = line.size() - 1;
        while (idx >= 0 && line.get(idx).isSpaceChunk()) idx -= 1;
        return idx >= 0 && hasInlineSpan(line.get(idx)) ? idx : -1;
    }

    /**
     * Half-open range: adds widths of chunks start through end - 1, and gives 0 when start >= end.
     */
    public static float sumWidth(TextLine line, int start, int end) {
        float sum = 0;
        for (int i = start; i < end; i++) sum += line.get(i).getWidth();
        return sum;
    }

    /**
     * BreakIterator.following returns DONE past the last boundary, so DONE or anything beyond the
     * text is clamped to textLength, keeping callers inside the text.
     */
    public static int nextBreakOffset(BreakIterator breakIter, int offset, int textLength) {
        int breakAt = breakIter.following(offset);
        if (breakAt == BreakIterator.DONE || breakAt > textLength) {
            breakAt = textLength;
        }
        return breakAt;
    }

    /**
     * True if some chunk before startIdx is neither a space nor decorated, so a break at startIdx
     * leaves real text on the line.
     */
    public static boolean hasBreakableBefore(TextLine line, int startIdx) {
        for (int i = startIdx - 1; i >= 0; i--) {
            if (!line.get(i).isSpaceChunk() && !hasInlineSpan(line.get(i))) return true;
        }
        return false;
    }

    public static boolean hasNonSpaceBefore(TextLine line, int startIdx) {
        for (int i = startIdx - 1; i >= 0; i--) {
            if (!line.get(i).isSpaceChunk()) return true;
        }
        return false;
    }

    /**
     * True when the last content chunk is decorated and only spaces come before it, so the line
     * holds nothing else.
     */
    public static boolean isTrailingInlineSpan(TextLine line) {
        int idx = findLastInlineSpanIndex(line);
        return idx >= 0 && !hasNonSpaceBefore(line, idx);
    }

    public static boolean isSpaceRun(TextChunk chunk) {
        CharSequence text = chunk.getText();
        return text.length() == 1 && text.charAt(0) == ' ';
    }

    public static boolean isFootnote(TextChunk chunk) {
        return chunk.getSpan() instanceof BibleFootnoteSpan;
    }

    public static boolean hasFootnoteSpan(Spanned text) {
        return text.getSpans(0, text.length(), BibleFootnoteSpan.class).length > 0;
    }

    /**
     * Accumulates truncated per-line totals: start is counted width plus height so far, baseline
     * is the new height minus extra, end is the new height; two lines of total 40, counted 5 and
     * extra 8 give starts [5, 45], baselines [32, 72], ends [40, 80].
     */
    public void computeLinePositions(double scale) {
        lineEnds = new ArrayList<>();
        lineStarts = new ArrayList<>();
        lineOffsets = new ArrayList<>();

        int height = 0;

        for (TextLine line : this) {
            lineStarts.add(line.getCountedWidth() + height);
            height += (int) line.totalWidth(scale);
            lineOffsets.add(height - line.getExtra());
            lineEnds.add(height);
        }
    }

    public boolean isSpaceSeparated() {
        return spaceSeparated;
    }

    /**
     * Out-of-range indexes yield 0, which findLineIndex relies on when it asks for line -1.
     */
    public float getLineStart(int line) {
        if (line >= 0 && line < lineStarts.size()) {
            return lineStarts.get(line);
        }
        return 0;
    }

    public float getLineEnd(int line) {
        return (line >= 0 && line < lineEnds.size()) ? lineEnds.get(line) : 0f;
    }

    public float getLineBaseline(int line) {
        return (line >= 0 && line < lineOffsets.size()) ? lineOffsets.get(line) : 0f;
    }

    public FontScaler getMeasurer() {
        return measurer;
    }

    /**
     * Skipped in fragment mode, unlike markFootnoteOffsetAlways.
     */
    public void markFootnoteOffset(int offset) {
        if (!fragmentMode) footnoteOffsets.add(offset + offsetBase);
    }

    public void markFootnoteOffsetAlways(int offset) {
        footnoteOffsets.add(offset + offsetBase);
    }

    public void markSectionBreak(int offset) {
        sectionBreakOffsets.add(offset + offsetBase);
    }

    public void markKeepTogether(int offset) {
        keepTogetherOffsets.add(offset + offsetBase);
    }

    /**
     * One WidthCache serves the whole text, so advances are measured at most once; each character
     * is also marked keep-together, both under the same absolute key.
     */
    public void cacheCharWidths(Spanned text, int offset) {
        WidthCache cache = new WidthCache(text);
        for (int i = 0; i < text.length(); i++) {
            int pos = offset + i;
            markKeepTogether(pos);
            charWidthCache.put(pos + offsetBase, new CharWidthRef(cache, i));
        }
    }

    public void putSegments(int offset, List<Spanned> segments) {
        segmentsByOffset.put(offset + offsetBase, segments);
    }

    public void setOffsetBase(int base) {
        this.offsetBase = base;
    }

    /**
     * Closes the open line first so fragment text starts on a line of its own; later offsets are
     * shifted by the new base.
     */
    public void enterFragmentMode(int lengthHint) {
        endCurrentLine();
        fragmentMode = true;
        offsetBase = ChapterHeader.endOf(0, lengthHint);
    }

    /**
     * Leaves fragment mode before closing the line, so endCurrentLine runs with normal settings
     * and the closed line stays out of merge candidates.
     */
    public void exitFragmentMode() {
        fragmentMode = false;
        offsetBase = 0;
        endCurrentLine();
    }

    public void markFinished() {
        this.layoutDone = true;
    }

    public float getLeadingHeight() {
        return measureVisibleHeight(true);
    }

    public float getTrailingHeight() {
        return measureVisibleHeight(false);
    }

    /**
     * Walks counted (flag T) lines: the first sets startLoc (base width when leading, counted
     * width otherwise), each adds its total, and hitting maxLines returns endLoc plus that line's
     * base width minus startLoc. Hanging first-index lines do not count and add height only after
     * counting began. An uncounted line after counting began stops the walk, giving -1, as does
     * having fewer than maxLines counted lines. With maxLines 2, first line base 10 and total 40,
     * second base 12: 40 + 12 - 10 = 42.
     */
    public final float measureVisibleHeight(boolean leading) {
        double scale = this.measurer.getScale();
        float startLoc = 0;
        int lineCount = 0;
        int endLoc = 0;

        for (TextLine line : this) {
            boolean skip = line.hasHanging() && line.isFirstIndex();
            if (line.isFlagT()) {
                if (skip) {
                    if (lineCount > 0) {
                        endLoc += (int) line.totalWidth(scale);
                    }
                } else {
                    if (lineCount == 0)
                        startLoc = leading ? line.getBaseWidth() : line.getCountedWidth();
                    lineCount++;
                    if (lineCount == this.maxLines) {
                        return endLoc + line.getBaseWidth() - startLoc;
                    }
                    if (lineCount > 0) {
                        endLoc += (int) line.totalWidth(scale);
                    }
                }
            } else if (lineCount > 0) {
                if (!skip) {
                    break;
                }
            }
        }
        return -1;
    }

    public void disableLineLimit() {
        this.maxLines = 0;
    }

    public WDLinkSpan getLinkAt(int line, float x, float y) {
        TextChunk run = findRunAt(line, x, y);
        // The link lookup gets x relative to the start of the hit chunk.
        return run == null ? null : run.resolveLink(x - this.get(line).getChunkX(run));
    }

    public TextChunk findRunAt(int line, float x, float y) {
        TextLine lineObj = this.get(line);
        // Footnote hit areas are checked first; otherwise the line maps x to its own position
        // before the chunk search.
        TextChunk chunk = lineObj.findFootnoteAt(x, y);
        return chunk != null ? chunk : findRunAtOffset(line, lineObj.getOffset(x));
    }

    public TextChunk findRunAtOffset(int line, float x) {
        TextLine textLine = this.get(line);
        // Positions at or past the line's remaining value never hit, and the strict comparisons
        // below miss both chunk edges.
        if (x >= textLine.getRemaining()) return null;
        for (TextChunk span : textLine) {
            if (x > span.getX() && x < span.getX() + span.getWidth()) {
                return span;
            }
        }
        return null;
    }

    public int totalLineHeight() {
        int total = 0;
        for (TextLine line : this) {
            total += line.getCountedWidth() + line.getExtra();
        }
        return total;
    }

    /**
     * Only hanging lines contribute, each adding the truncated scale minus its truncated adjusted
     * width.
     */
    public int sumAdjustedHeights(double scale) {
        int total = 0;
        for (TextLine line : this) {
            if (line.hasHanging()) {
                total += (int) scale - (int) line.adjustWidth(scale);
            }
        }
        return total;
    }

    // Index of the first counted line that is not a hanging first-index line, or -1.
    public int findFirstCountedLine() {
        int i = 0;
        for (TextLine line : this) {
            if (line.isFlagT() && (!line.hasHanging() || !line.isFirstIndex())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final TextLine getFirstCountedLine() {
        int index = findFirstCountedLine();
        if (index < 0) {
            return null;
        }
        return get(index);
    }

    /**
     * Walks back past empty lines, so at least one line must hold a chunk; the position is the end
     * of that line's last chunk.
     */
    public TextPosition getEndPosition() {
        int i;
        for (i = size() - 1; get(i).isEmpty(); i--) {}
        TextChunk last = get(i).getLast();
        return new TextPosition(i, last.getX() + last.getWidth());
    }

    /**
     * Each character becomes its own chunk on the first counted line, measured alone, and then all
     * collected chunks are placed from x; nothing happens when no line is counted.
     */
    public void appendTrailingText(Spanned text, float x) {
        TextLine line = getFirstCountedLine();
        if (line == null) {
            return;
        }
        int end;
        for (int start = 0; start < text.length(); start = end) {
            end = start + 1;
            Spanned ch = (Spanned) text.subSequence(start, end);
            int limit = ChapterHeader.endOf(start, text.length());
            pendingChunks.add(line.addCharChunk(start, ch, limit, textMeasurer.measureChar(ch)));
        }
        positionChunks(x);
    }

    public void positionChunks(float x) {
        for (TextChunk chunk : pendingChunks) {
            chunk.setX(x);
            x += chunk.getWidth();
        }
    }

    public void applyPaint(TextPaint paint) {
        for (int i=0; i<size(); i++) {
            for (int j=0; j<get(i).size(); j++) {
                get(i).get(j).applyPaint(paint);
            }
        }
    }

    /**
     * y is measured from the bottom of the line before firstLine; with ends [40, 80, 120] and
     * firstLine 1 the base is 40, so y = 30 falls in [0, 40] and gives 1. A y on a shared edge
     * matches the earlier line.
     */
    public int findLineIndex(int firstLine, int lastBottom, float y) {
        float base = getLineEnd(firstLine - 1);
        for (int i=firstLine; i<lastBottom && i<lineEnds.size(); i++) {
            if (y >= getLineEnd(i-1) - base && y <= getLineEnd(i) - base) {
                return i;
            }
        }
        return -1;
    }

    public final void updateSmallTitle(Spanned textStyle) {
        // HeadingText uses the first WDSmallTitleSpan at the start; other text scans all spans
        // there; both leave null when none is found.
        if (textStyle instanceof HeadingText) {
            WDSmallTitleSpan[] spans = textStyle.getSpans(0, 1, WDSmallTitleSpan.class);
            smallTitleSpan = spans.length > 0 ? spans[0] : null;
        } else {
            smallTitleSpan = null;
            Object[] spans = textStyle.getSpans(0, 1, Object.class);
            for (Object span : spans) {
                if (span instanceof WDSmallTitleSpan) {
                    smallTitleSpan = (WDSmallTitleSpan)span;
                    break;
                }
            }
        }
    }

    /**
     * Clears every paragraph style except spacingSpan and titleSizeSpan, then takes spans covering
     * the first character; when several of one type exist, the last one wins.
     */
    public final void resetStyles(Spanned textStyle) {
        indentSpan = null;
        indentWidth = 0;
        scaleSpan = null;
        smallTitleSpan = null;
        alignSpan = null;
        styleSpan = null;
        marginSpan = null;

        Object[] spans = textStyle.getSpans(0, 1, Object.class);
        if (spans.length > 0) {
            for (Object span : spans) {
                if (span instanceof IndentSpan) {
                    indentSpan = (IndentSpan) span;
                    indentWidth = indentSpan.getTotalIndent(paint.getTextSize(), width);
                } else if (span instanceof SpacingSpan) {
                    spacingSpan = (SpacingSpan) span;
                } else if (span instanceof WDSmallTitleSpan) {
                    smallTitleSpan = (WDSmallTitleSpan) span;
                } else if (span instanceof AlignSpan) {
                    alignSpan = (AlignSpan) span;
                } else if (span instanceof ParagraphSpacingSpan) {
                    marginSpan = (ParagraphSpacingSpan) span;
                } else if (span instanceof ScaleSpan) {
                    scaleSpan = (ScaleSpan) span;
                } else if (span instanceof StyleSpan) {
                    styleSpan = (MetricAffectingSpan) span;
                }
            }
        }
    }

    public final void updateTitleSpan(Spanned textStyle) {
        // The argument is not used; the title size span stands in as the small title, so
        // measureWidth and new lines pick it up.
        smallTitleSpan = titleSizeSpan;
    }

    /**
     * Adds a line of zero height and width -1 without touching currentLine, so later text still
     * goes to the open line.
     */
    public void addEmptyLine() {
        TextLine line = new TextLine(this.paint, this.textMeasurer, this.measurer, 0, false, -1, null, null);
        this.add(line);
    }

    // Lays out a list of segments that should stay on one line where possible.
    public final void layoutSegments(List<Spanned> segments, int absOffset) {
        // Calls beginSegment for every segment before measuring, so paragraph styles, counting and
        // the open line are current, and stores each width for reuse below.
        int count = segments.size();
        float[] widths = new float[count];
        int pos = absOffset;
        float totalWidth = 0;
        for (int i = 0; i < count; i++) {
            Spanned span = segments.get(i);
            beginSegment(span, pos);
            totalWidth += widths[i] = measureWidth(span);
            pos += span.length();
        }

        // When the group is wider than a whole line, it is split at its first marked section
        // break: the head is laid out as a group again, or alone if it is one segment, and every
        // later segment is laid out alone.
        if (totalWidth > getAvailableWidth()) {
            int breakIdx = findSectionBreak(segments, absOffset);
            if (breakIdx < segments.size()) {
                List<Spanned> head = segments.subList(0, breakIdx);
                if (head.size() == 1) {
                    layoutSpanned(head.get(0), absOffset);
                } else {
                    layoutSegments(head, absOffset);
                }
                for (Spanned span : head) {
                    absOffset += span.length();
                }
                for (Spanned span : segments.subList(breakIdx, segments.size())) {
                    layoutSpanned(span, absOffset);
                    absOffset += span.length();
                }
                return;
            }
        }

        // If the whole group would overrun a non-empty line, break first; with measureOnWrap the
        // break also receives the width of leading punctuation plus the first character of the
        // first word.
        if (currentLine.getEndX() + totalWidth + currentLine.segmentsNoteWidth(segments, widths) > getAvailableWidth()
                && !currentLine.isEmpty()) {
            breakCurrentLine(totalWidth, measureOnWrap ? measureLeadingSegments(segments) : -1);
        }
        // Computed once after any break; when true every segment is added directly, with no
        // further wrap checks.
        boolean fits = currentLine.getEndX() + totalWidth + currentLine.segmentsNoteWidth(segments, widths) <= getAvailableWidth();
        for (int i = 0; i < count; i++) {
            Spanned span = segments.get(i);
            float nextWidth;
            // A multi-character segment followed by one non-space character reserves that
            // character's width, so punctuation is not left to start the next line alone.
            if (span.length() > 1 && i + 1 < count && segments.get(i + 1).length() == 1
                    && segments.get(i + 1).charAt(0) != ' ') {
                nextWidth = widths[i + 1];
            } else {
                nextWidth = 0;
            }
            // Only when the group as a whole failed to fit does a segment that overruns the line
            // get wrapped inside itself.
            if (!fits && !(currentLine.getEndX() + currentLine.noteWidth(span) + widths[i] + nextWidth <= getAvailableWidth())) {
                layoutWrappedText(span, absOffset, nextWidth);
            } else {
                currentLine.addText(span, absOffset, widths[i], unknownScript);
            }
            absOffset += span.length();
        }
    }

    /**
     * Returns the index of the first segment starting at a marked section break, or the list size
     * if none. As it walks, it also removes the footnote mark at the start offset of any segment
     * that contains a footnote span.
     */
    public final int findSectionBreak(List<Spanned> segments, int offset) {
        int breakIdx = segments.size();
        for (int i = 0; i < segments.size(); i++) {
            if (hasFootnoteSpan(segments.get(i))) {
                footnoteOffsets.remove(offset);
            }
            if (breakIdx == segments.size() && sectionBreakOffsets.contains(offset)) {
                breakIdx = i;
            }
            offset += segments.get(i).length();
        }
        return breakIdx;
    }

    /**
     * Adds up leading lone-punctuation segments, then adds the width of the first character of the
     * first other segment; ["「", "word"] gives the width of 「 plus that of "w".
     */
    public final float measureLeadingSegments(List<Spanned> segments) {
        float total = 0;
        for (Spanned span : segments) {
            if (!isSingleCharSpan(span)) {
                return total + measureFirstWord(span);
            }
            total += measureWidth(span);
        }
        return total;
    }

    /**
     * Adds the text whole with no wrapping, and clears wrapPending so a following wrap does not
     * carry punctuation along.
     */
    public final void layoutSingleSpan(Spanned span, int absOffset) {
        beginSegment(span, absOffset);
        this.currentLine.addText(span, absOffset, measureRunWidth(span, absOffset), unknownScript);
        this.wrapPending = false;
    }

    public ChapterLinkIndex getLayoutExtras() {
        return layoutExtras;
    }

    public void setLayoutExtras(ChapterLinkIndex extras) {
        this.layoutExtras = extras;
    }

    public void setFlags(LayoutFlags flags) {
        this.layoutFlags = flags;
    }

    /**
     * Wrapped lines keep their layout. A fixed line height uses justifySpans, passing 0 for
     * hyphenated lines; otherwise lines are justified while layout is not done and the line is not
     * hyphenated, and aligned only for indent in all other cases.
     */
    public final void finalizeLine(TextLine line) {
        if (line.isWrapped()) return;
        float remaining = line.getRemaining();
        if (fixedLineHeight >= 0) {
            line.justifySpans(remaining, line.isHyphenatedLine() ? 0.0f : fixedLineHeight);
        } else if (!layoutDone && !line.isHyphenatedLine()) {
            line.justify(remaining, chineseMode);
        } else {
            line.alignIfIndented(remaining);
        }
    }

    public final void startNewLine() {
        if (size() > 0) {
            // previousLine must be captured before the new line is added, or it would point at the
            // new line itself.
            this.previousLine = getLast();
        }
        add(currentLine = new TextLine(this.paint, this.textMeasurer, this.measurer, baseLineHeight, spaceSeparated, width,
                smallTitleSpan, alignSpan));

        // Flag U marks fragment lines, flag R marks a paragraph's first line, and section stores
        // the paragraph number.
        currentLine.setFlagU(fragmentMode);
        currentLine.setFlagR(lineCount == 0);
        currentLine.section = sectionCount;

        currentLine.setRightIndent(indentWidth);

        // Set by a hanging indent or a start-aligned title.
        currentLine.setHyphenated(indentSpan == null ? hasLargeTitle() :
                indentSpan.isHangingIndent() || hasLargeTitle());

        if (scaleSpan != null) {
            // A scale span of 1.5 at text size 16 gives a hanging index of 24.
            currentLine.setHangingIndex(Math.round((float) scaleSpan.getScale() * paint.getTextSize()));
        }

        // Runs before counting so the paragraph spacing does not depend on the line limit.
        applyParagraphSpacing();

        // A hanging first-index line does not advance the counter and is counted only if at least
        // one and fewer than maxLines lines were counted before; other lines advance it. With
        // maxLines 2, the third ordinary line reaches 3 and is not counted.
        if (limitActive) {
            if (currentLine.hasHanging() && currentLine.isFirstIndex()) {
                // this is a hanging line.
                currentLine.setFlagT(limitedLineCount >= 1 && limitedLineCount < maxLines);
            } else {
                currentLine.setFlagT(++limitedLineCount <= maxLines);
            }
        }

        // Indent info takes its own layout path and skips expandStart.
        if (indentSpan != null && indentSpan.getIndent() != null) {
            layoutIndentedLine(lineCount);
            lineCount++;
            return;
        }

        // Start offset is the indent span's height for this line plus any per-line spacing.
        float initialOffset = 0;
        if (indentSpan != null) {
            initialOffset += indentSpan.heightFor(lineCount, maxLines > 0, paint.getTextSize(), width);
        }

        if (spacingSpan != null) {
            initialOffset += (float) spacingSpan.spacingAt(lineCount);
        }

        // Counted lines start no higher than topOffset; otherwise an indent that applies to this
        // line index switches to title layout.
        if (limitActive && limitedLineCount <= maxLines) {
            initialOffset = clampToTop(initialOffset);
        } else if (indentSpan != null) {
            if (hasIndentFor(indentSpan, lineCount, false, spacingSpan != null)) {
                layoutTitleLine(initialOffset);
                lineCount++;
                return;
            }
        }
        // lineCount is advanced before expandStart, in all three branches, so the next line sees
        // the next index.
        lineCount++;
        currentLine.expandStart(initialOffset);
    }

    public final void applyParagraphSpacing() {
        // size() == 1 is tested first because previousLine is only set once a line existed, which
        // holds whenever the list has more than one line.
        if (size() == 1 || previousLine.endsBlock() && previousLine.hasHanging()) {
            currentLine.setReversed(true);
        }
        if (marginSpan == null) {
            return;
        }
        currentLine.setSpacingStyle(marginSpan.getKeepWithNext());
        float textSize = paint.getTextSize();
        // The first line takes space before, as both a page-top and a normal value in em times
        // text size; any later line clears the previous line's extra.
        if (lineCount == 0) {
            currentLine.setSpacing(Math.round((float) marginSpan.getBeforeAtPageTopEm() * textSize),
                    Math.round((float) marginSpan.getBeforeEm() * textSize));
        } else if (previousLine != null) {
            previousLine.setExtra(0);
        }
        // Each new line carries the after-space, and the next line of the paragraph clears it, so
        // only the paragraph's last line keeps it; 0.5 em at size 20 gives 10.
        currentLine.setExtra(Math.round((float) marginSpan.getAfterEm() * textSize));
    }

    /**
     * An indent counts only when neither a limit nor a spacing span is involved and the span
     * itself applies at this line index.
     */
    public final boolean hasIndentFor(IndentSpan indentSpan, int lineCount, boolean hasLimit, boolean hasSpacing) {
        return !hasLimit && !hasSpacing && indentSpan.appliesAt(lineCount, maxLines > 0);
    }

    public final void layoutTitleLine(float initialOffset) {
        // Height is always taken for line index 1, whatever the current lineCount.
        float height = indentSpan.heightFor(1, maxLines > 0, paint.getTextSize(), this.width);

        currentLine.wrapAndLayout(height, initialOffset, indentSpan.getStart(), indentSpan.getEnd());
    }

    // we handle line indents here
    public final void layoutIndentedLine(int lineCount) {
        // Counted lines derive both offsets from topOffset plus the span's offset for the recorded
        // line count; uncounted lines start at 0 and use the span's height.
        IndentSpan.IndentInfo indent = indentSpan.getIndent();

        float startY;
        float nextY;
        float textSize = paint.getTextSize();

        if (limitActive && limitedLineCount <= this.maxLines) {
            int spanLineCount = applyPendingIndent(indent.getCount());
            nextY = startY = topOffset + indentSpan.offsetFor(spanLineCount, textSize, this.width);
        } else {
            nextY = indentSpan.heightFor(lineCount, false, textSize, this.width);
            startY = 0;
        }

        currentLine.setWrap(startY, nextY, indent.getStart(), indent.getEnd());
    }

    /**
     * The first call records the current line and span and returns the count unchanged. For a
     * later line, a count at or past the recorded indent's count is capped there; otherwise the
     * recorded line is widened to the full offset when that is further down and still fits.
     */
    public final int applyPendingIndent(int spanLineCount) {
        TextLine line;
        if (indentedLine == null || indentedLine == currentLine) {
            indentedLine = currentLine;
            indentedSpan = indentSpan;
            return spanLineCount;
        }

        int count = indentedSpan.getIndent().getCount();
        if (spanLineCount >= count) return count;

        line = indentedLine;

        float fullHeight = this.topOffset + indentedSpan.offsetFor(spanLineCount, paint.getTextSize(), this.width);
        float delta = fullHeight - line.getStartY();

        if (delta > 0 && line.fitsWithin(delta)) {
            line.setWidth(fullHeight);
        }

        return spanLineCount;
    }

    public void applyLineBreaks(Collection<Integer> lines) {
        int i = 0;
        boolean last = false;
        for (TextLine line : this) {
            boolean reverse = false;
            if (i == 0 || lines.contains(i) || last) {
                reverse = true;
            }
            line.setReversed(reverse);
            last = reverse && line.hasHanging();
            i++;
        }
    }

    public void finishLayout(int endOffset) {
        // Trial blocks go first so the wrap range is laid out before any held reflow.
        if (activeWrap != null) {
            flushDeferredBlocks();
        }
        WordSpan reflow = activeReflow;
        if (reflow != null) {
            // Held blocks are placed as a group only if their span ends exactly at endOffset;
            // without a reflow, outside fragment mode, the last line may be merged back.
            resolveHeldBlocks(reflow.getBlock().getEnd() == endOffset);
        } else if (currentLine != null && !fragmentMode) {
            tryMergeLastLine(endOffset);
        }
        layoutFlags = null;
    }

    public void appendSpanned(Spanned text, int absOffset) {
        // The only place offsetBase is added for this entry; layoutSpanned and replay receive
        // absolute offsets.
        absOffset += offsetBase;
        if (shouldDeferBlock(text) && deferBlock(new PendingBlock(0, Collections.singletonList(text), absOffset))) return;
        layoutSpanned(text, absOffset);
    }

    public void appendSegments(List<Spanned> segments, int absOffset) {
        absOffset += offsetBase;
        // Needs at least one segment; the first one decides whether deferral applies.
        if (shouldDeferBlock(segments.get(0)) && deferBlock(new PendingBlock(1, segments, absOffset))) return;
        layoutSegments(segments, absOffset);
    }

    public final boolean shouldDeferBlock(Spanned text) {
        // While a reflow or wrap is active every block goes through deferBlock, which keeps held
        // and later text in order.
        return activeReflow != null || activeWrap != null
                || (!fragmentMode && (canDeferSpan(text) || canHoldSpan(text)));
    }

    public final boolean deferBlock(PendingBlock block) {
        // A block inside the active wrap range is collected; one outside flushes the range first
        // and is then treated like new input.
        if (activeWrap != null) {
            if (block.offset >= activeWrap.getStart() && block.getTotalLength() <= activeWrap.getEnd()) {
                trialBlocks.add(block);
                return true;
            }
            flushDeferredBlocks();
        }

        // Holding is tried when a reflow is active or the block carries word spans; placing it in
        // a new wrap range is tried only while no reflow is active.
        if ((activeReflow != null || (!fragmentMode && WordSpan.hasSpans(block.spans.get(0)))) && tryHoldLines(block)) {
            return true;
        }

        // A false result makes the caller lay the block out at once.
        return activeReflow == null && tryDeferBlock(block);
    }

    public final boolean canDeferSpan(Spanned text) {
        return (layoutFlags == null || layoutFlags.allowsDefer())
                && WordSpan.hasSpans(text);
    }

    public final boolean canHoldSpan(Spanned text) {
        return (layoutFlags == null || layoutFlags.allowsHold())
                && WrapSpan.Companion.hasSpans(text);
    }

    public final boolean tryDeferBlock(PendingBlock block) {
        if (fragmentMode) return false;
        // getTotalLength is the block's end offset, so the block must end inside the wrap span
        // found at its start.
        WrapSpan wrap = WrapSpan.Companion.findSpanAt(block.spans.get(0), block.offset);
        if (wrap == null || block.getTotalLength() > wrap.getEnd()) return false;
        activeWrap = wrap;
        trialBlocks.add(block);
        return true;
    }

    public final boolean tryHoldLines(PendingBlock block) {
        // With no active reflow, a block starting inside a word span is held if it ends by the
        // span's end; with no span at its start, only kind-0 blocks may be split at a span
        // starting inside them.
        if (activeReflow == null) {
            WordSpan wordSpan = WordSpan.findAt(block.spans.get(0), block.offset);
            if (wordSpan == null) {
                return block.kind == 0 && trySplitBlock(block);
            }
            if (block.getTotalLength() > wordSpan.getBlock().getEnd()) return false;
            activeReflow = wordSpan;
            heldBlocks.add(block);
            return true;
        }
        // With a reflow active, blocks starting before its end and ending by it join the group;
        // anything else releases the group, placed whole only if this block starts exactly at the
        // end, and is then laid out normally.
        int reflowEnd = activeReflow.getBlock().getEnd();
        if (block.offset < reflowEnd && block.getTotalLength() <= reflowEnd) {
            heldBlocks.add(block);
            return true;
        }
        resolveHeldBlocks(block.offset == reflowEnd);
        return false;
    }

    public final boolean trySplitBlock(PendingBlock block) {
        Spanned text = block.spans.get(0);
        WordSpan wordSpan = WordSpan.spanningAt(text, block.offset);
        if (wordSpan == null) return false;
        // With block offset 100 and span start 108 the split is 8: characters 0 to 7 are laid out
        // now at 100 and the rest is held from 108.
        int split = wordSpan.getBlock().getStart() - block.offset;
        CharSequence left = text.subSequence(0, split);
        CharSequence right = text.subSequence(split, text.length());
        if (!(left instanceof Spanned) || !(right instanceof Spanned)) return false;
        layoutSpanned((Spanned) left, block.offset);
        activeReflow = wordSpan;
        heldBlocks.add(new PendingBlock(0, Collections.singletonList((Spanned) right), wordSpan.getBlock().getStart()));
        return true;
    }

    public final void flushDeferredBlocks() {
        // State is copied and cleared before any layout, so replayed blocks meet no active wrap.
        List<PendingBlock> blocks = new ArrayList<>(trialBlocks);
        activeWrap = null;
        trialBlocks.clear();

        float totalWidth = 0;
        // Every segment goes through beginSegment before being measured, the same setup layout
        // uses.
        for (PendingBlock block : blocks) {
            int pos = block.offset;
            for (Spanned span : block.spans) {
                beginSegment(span, pos);
                totalWidth += measureRunWidth(span, pos);
                pos += span.length();
            }
        }

        // If the group overruns the current line but fits on a fresh line, reduced by the start
        // offset the next line would get, the line is broken first so the group starts together.
        if (titleSizeSpan == null && !currentLine.hasHanging() && currentLine.hasTrailing()) {
            float fitWidth = currentLine.getEndX() + totalWidth;
            if (fitWidth > getAvailableWidth() && totalWidth <= getAvailableWidth() - measureCurrentLineHeight()) {
                breakCurrentLine(totalWidth, -1);
            }
        }

        replayBlocks(blocks);
    }

    /**
     * Predicts the start offset the next line would receive, mirroring startNewLine with lineCount
     * as the next line's index.
     */
    public final float measureCurrentLineHeight() {
        boolean hasLimit = hasRemainingLines();
        float textSize = paint.getTextSize();
        if (indentSpan != null && indentSpan.getIndent() != null) {
            return hasLimit ? topOffset : indentSpan.heightFor(lineCount, false, textSize, width);
        }

        float offset = 0;
        if (indentSpan != null) {
            offset += indentSpan.heightFor(lineCount, maxLines > 0, textSize, width);
        }
        if (spacingSpan != null) {
            offset += (float) spacingSpan.spacingAt(lineCount);
        }
        return hasLimit ? clampToTop(offset) : offset;
    }

    public final boolean hasRemainingLines() {
        // True when the next line would still be counted against maxLines.
        return limitActive && limitedLineCount + 1 <= maxLines;
    }

    public final float clampToTop(float offset) {
        return Math.max(topOffset, offset);
    }

    /**
     * Offsets already include offsetBase, so each kind is dispatched to the layout call that would
     * have handled it directly.
     */
    public final void replayBlocks(List<PendingBlock> blocks) {
        for (PendingBlock block : blocks) {
            if (block.kind == 1) {
                layoutSegments(block.spans, block.offset);
            } else if (block.kind == 2) {
                layoutSingleSpan(block.spans.get(0), block.offset);
            } else {
                layoutSpanned(block.spans.get(0), block.offset);
            }
        }
    }

    public final void resolveHeldBlocks(boolean completeAtEnd) {
        // State is copied and cleared before any layout so replay does not hold the blocks again.
        WordSpan held = activeReflow;
        List<PendingBlock> blocks = new ArrayList<>(heldBlocks);
        activeReflow = null;
        heldBlocks.clear();

        // An incomplete group is laid out as if it had never been held.
        if (!completeAtEnd) {
            replayBlocks(blocks);
            return;
        }

        List<Spanned> segments = new ArrayList<>();
        List<Integer> offsets = new ArrayList<>();
        for (PendingBlock block : blocks) {
            int pos = block.offset;
            for (Spanned span : block.spans) {
                segments.add(span);
                offsets.add(pos);
                pos += span.length();
            }
        }

        float[] widths = new float[segments.size()];
        int firstIdx = -1;
        int lastIdx = -1;
        float width = 0;
        // Single-space segments are measured but excluded from the group width, apart from any
        // between the first and last content segment; [" ", "Selah", " "] has width w(Selah).
        for (int i = 0; i < widths.length; i++) {
            Spanned segment = segments.get(i);
            beginSegment(segment, offsets.get(i));
            widths[i] = measureRunWidth(segment, offsets.get(i));
            if (segment.length() != 1 || segment.charAt(0) != ' ') {
                if (firstIdx < 0) firstIdx = i;
                lastIdx = i;
            }
        }
        for (int i = Math.max(firstIdx, 0); i <= lastIdx; i++) width += widths[i];

        boolean rightAligned = alignSpan != null && alignSpan.getAlign() != CssElement.TextAlignType.left;
        // Falls back to plain replay if there is no content, the group is wider than a line, a
        // title is active, or the line is hanging.
        if (firstIdx < 0 || width > getAvailableWidth() || titleSizeSpan != null || currentLine.hasHanging()) {
            replayBlocks(blocks);
            return;
        }

        // Gap placed before the group, scaled from the text size by the span.
        float offset = held.scaleFontSize(paint.getTextSize());
        // In chineseMode, trailing break punctuation on the line moves with the group; if there is
        // none and the line is all lone punctuation, a word is pulled up from the previous line
        // when everything fits, and the count is taken again.
        int hangCount = countHangingPunctuation(width, offset);
        if (hangCount == 0 && allLeadingPunctuation(currentLine, currentLine.size())
                && sumWidth(currentLine, 0, currentLine.size()) + width <= getAvailableWidth() - (hasRemainingLines() ? topOffset : 0)
                && tryPullPunctuation(currentLine)) {
            hangCount = countHangingPunctuation(width, offset);
        }
        // The group plus any moved punctuation must fit on the line chosen below.
        int splitIdx = currentLine.size() - hangCount;
        float totalWidth = width + sumWidth(currentLine, splitIdx, currentLine.size());

        TextChunk trailing = findPrecedingRun(splitIdx);
        // The group wraps when the last content chunk left on the line, plus the gap and the
        // group, overruns the line.
        boolean wraps = overflowsLine(trailing, offset, totalWidth);
        float availableWidth = availableWidthFor(trailing, wraps);
        if (totalWidth > availableWidth) {
            replayBlocks(blocks);
            return;
        }

        // Moved punctuation is removed back to front and kept in order, then re-added ahead of the
        // group.
        List<TextChunk> moved = new ArrayList<>();
        for (int i = currentLine.size() - 1; i >= splitIdx; i--) moved.add(0, currentLine.removeChunkAt(i));

        if (wraps) {
            if (rightAligned) currentLine.alignRight(getAvailableWidth());
            startNewLine();
        }

        int chunkStart = currentLine.size();
        for (TextChunk chunk : moved) {
            currentLine.addText(chunk.getText(), chunk.getOffset(), chunk.getLeading(), unknownScript);
        }
        for (int i = 0; i < segments.size(); i++) {
            currentLine.addText(segments.get(i), offsets.get(i), widths[i], unknownScript);
        }
        // Marks where the moved run starts so the line can place it with the gap.
        currentLine.setBreak(chunkStart, getAvailableWidth(), offset);

        if (rightAligned && currentLine.getNextY() >= 0) {
            currentLine.alignRight(currentLine.getNextY() - offset);
        }
        wrapPending = false;
    }

    /**
     * When wrapping, topOffset is reserved if the next line would be counted; when staying, only
     * if the line is counted and has no content chunk before the group.
     */
    public final float availableWidthFor(TextChunk trailing, boolean wraps) {
        boolean hasLimit = wraps ? hasRemainingLines() : (trailing == null && currentLine.isFlagT());
        return getAvailableWidth() - (hasLimit ? topOffset : 0);
    }

    public final boolean overflowsLine(TextChunk trailing, float width, float totalWidth) {
        return trailing != null && trailing.getX() + trailing.getWidth() + width + totalWidth > getAvailableWidth();
    }

    public final TextChunk findPrecedingRun(int startIdx) {
        for (int i = startIdx - 1; i >= 0; i--) {
            if (!currentLine.get(i).isSpaceChunk()) return currentLine.get(i);
        }
        return null;
    }

    /**
     * Only chineseMode hangs punctuation: counts trailing break-punctuation chunks and keeps the
     * count only if they fit on the target line with width; with two marks of 8 beside a group of
     * 40, 56 must fit.
     */
    public final int countHangingPunctuation(float width, float offset) {
        if (!chineseMode) return 0;
        int idx = currentLine.size() - 1;
        float punctWidth = 0;
        int count = 0;
        while (idx >= 0 && isBreakPunctuation(currentLine.get(idx))) {
            count += 1;
            punctWidth += currentLine.get(idx).getWidth();
            idx -= 1;
        }
        if (count == 0) return 0;
        float totalWidth = width + punctWidth;
        TextChunk trailing = findPrecedingRun(currentLine.size() - count);
        if (totalWidth <= availableWidthFor(trailing, overflowsLine(trailing, offset, totalWidth))) {
            return count;
        }
        return 0;
    }

    /**
     * Returns the last grapheme boundary not followed by a hyphen or breaking mark and not inside
     * a joined pair, or 0 for no split; runs shorter than two characters, footnotes and text with
     * a font run never split.
     */
    public final int findWordBreakOffset(TextChunk chunk) {
        Spanned spanned = chunk.getText();
        if (spanned.length() < 2 || isFootnote(chunk) || measurer.findFontRun(spanned) != null) return 0;
        BreakIterator breakIter = BreakIterator.getCharacterInstance();
        breakIter.setText(spanned.toString());
        int pos = breakIter.preceding(spanned.length());
        while (pos > 0 && (isBreakChar(spanned.charAt(pos))
                || ChapterContent.isNbspBoundary(spanned.charAt(pos - 1), spanned.charAt(pos)))) {
            pos = breakIter.preceding(pos);
        }
        return pos == BreakIterator.DONE ? 0 : pos;
    }

    public final boolean isBreakChar(char ch) {
        return ChapterContent.isHyphen(ch) || textMeasurer.isBreakingMark(ch);
    }

    public final void wrapLine() {
        // Negative widths skip the tail move in breakCurrentLine.
        breakCurrentLine(-1.0f, -1.0f);
    }

    public final void breakCurrentLine(float width, float preferredWidth) {
        List<TextChunk> moved = new ArrayList<>();
        // Under a punctuation wrap, a line holding only lone punctuation first tries to pull a
        // word up from the previous line.
        if (wrapPending && allLeadingPunctuation(currentLine, currentLine.size())) {
            tryPullPunctuation(currentLine);
        }

        // pull out single trailing punctuations if we are having a punctuation wrap
        if (wrapPending) {
            while (!currentLine.isEmpty()) {
                TextChunk wordItem = currentLine.getLast();
                if (wordItem.getText().length() > 1 || !isLonePunctuation(wordItem)) break;
                currentLine.removeLastChunk();
                moved.add(0, wordItem);
            }
        }

        // Arabic and other scripts carry trailing decorated chunks to the new line when real text
        // precedes them; without word spaces the whole run of adjacent decorated chunks moves.
        if (otherScript || !spaceSeparated) {
            int startIdx = findLastInlineSpanIndex(currentLine);
            while (!spaceSeparated && startIdx > 0 && hasInlineSpan(currentLine.get(startIdx - 1))) startIdx -= 1;
            if (startIdx >= 0 && hasNonSpaceBefore(currentLine, startIdx)) {
                while (currentLine.size() > startIdx) {
                    TextChunk wordItem = currentLine.getLast();
                    currentLine.removeLastChunk();
                    moved.add(0, wordItem);
                }
            }
        } else if (measureOnWrap && width >= 0) {
            int startIdx = findLastInlineSpanIndex(currentLine);
            int split = startIdx >= 0 ? findBreakIndex(currentLine, startIdx) : -1;
            if (split >= 0) {
                moveTailToNewLine(split, moved, width, preferredWidth);
                return;
            }
        }

        finalizeLine(currentLine);

        startNewLine();
        for (TextChunk item : moved) {
            // Moved chunks keep their leading width and are not measured again.
            currentLine.addText(item.getText(), item.getOffset(), item.getLeading(), unknownScript);
        }
    }

    /**
     * Opens the new line first so the space check uses the new line's start. The tail moves only
     * if it, the carried chunks and the incoming width fit; if the incoming width alone does not
     * fit, preferredWidth is used instead. With avail 100, tail 30 and width 80 > 100,
     * preferredWidth 20 gives 50, so the tail moves.
     */
    public final void moveTailToNewLine(int splitIdx, List<TextChunk> moved, float width, float preferredWidth) {
        TextLine previousLine = currentLine;
        float w0 = sumWidth(previousLine, splitIdx, previousLine.size());
        for (TextChunk item : moved) w0 += item.getWidth();
        startNewLine();
        float avail = getAvailableWidth() - currentLine.getEndX();
        float w = w0 + (width <= avail ? width : preferredWidth);
        if (w <= avail) {
            List<TextChunk> toAdd = new ArrayList<>();
            while (previousLine.size() > splitIdx) {
                toAdd.add(0, previousLine.getLast());
                previousLine.removeLastChunk();
            }
            moved.addAll(0, toAdd);
        }
        finalizeLine(previousLine);
        for (TextChunk item : moved) {
            currentLine.addText(item.getText(), item.getOffset(), item.getLeading(), unknownScript);
        }
    }

    public void appendText(Spanned text, int absOffset) {
        absOffset += offsetBase;
        // Kind 2 blocks are later replayed through layoutSingleSpan, which adds the text with no
        // wrapping.
        if (shouldDeferBlock(text) && deferBlock(new PendingBlock(2, Collections.singletonList(text), absOffset))) return;
        layoutSingleSpan(text, absOffset);
    }

    /**
     * Returns how many leading characters lie inside an IndentSpan covering the first character,
     * so the text after the indent range is laid out separately; offset 50, length 20 and span end
     * 60 give 10. Only spans with indent info, or spans applying to a first line while no line is
     * open, qualify.
     */
    public final int findSplitOffset(Spanned text, int offset) {
        if (text.length() < 2) return -1;
        for (IndentSpan spanIndent : text.getSpans(0, 1, IndentSpan.class)) {
            IndentSpan.IndentInfo info = spanIndent.getIndent();
            int spanStart = info != null ? info.getStart() : spanIndent.getStart();
            int spanEnd = info != null ? info.getEnd() : spanIndent.getEnd();
            if (spanStart < 0
                    || !(info != null || (currentLine == null && hasIndentFor(spanIndent, 0, allowsMoreLines(offset), text.getSpans(0, 1, SpacingSpan.class).length > 0)))
                    || offset < spanStart || offset >= spanEnd || spanEnd >= text.length() + offset) {
                continue;
            }
            return spanEnd - offset;
        }
        return -1;
    }

    public final boolean allowsMoreLines(int offset) {
        // Tells the indent check whether the next line would be counted, in which case title
        // indents do not apply.
        return (limitActive || (!fragmentMode && offset >= startOffset)) && limitedLineCount + 1 <= maxLines;
    }

    public final void layoutSpanned(Spanned text, int offset) {
        // A lone newline at a WordSpan line break with no open line records its position and opens
        // no line.
        if (currentLine == null && !fragmentMode && text.length() == 1 && text.charAt(0) == '\n' && WordSpan.hasLineBreakAt(text, offset)) {
            lastCompletedLine = null;
            lastNewlineOffset = offset;
            return;
        }
        int splitIdx = findSplitOffset(text, offset);
        // Text crossing the end of an indent range is laid out in two recursive parts.
        if (splitIdx > 0) {
            layoutSpanned((Spanned) text.subSequence(0, splitIdx), offset);
            layoutSpanned((Spanned) text.subSequence(splitIdx, text.length()), offset + splitIdx);
            return;
        }
        beginSegment(text, offset);
        float leading = measureRunWidth(text, offset);
        float totalWidth = currentLine.getEndX() + leading + currentLine.noteWidth(text);
        boolean noWrapAtPos = isUnbreakableAt(text, offset);
        // Multi-character runs go to the overflow path unless they are unbreakable and fit in a
        // full line.
        if (text.length() > 1 && (!noWrapAtPos || !(leading <= getAvailableWidth()))) {
            layoutOverflowingText(text, offset, leading);
            return;
        }

        char ch = text.charAt(0);
        // A newline closes the paragraph: merge is tried, the line aligned and remembered for
        // later merges, and the next text opens a new line.
        if (ch == '\n') {
            paragraphStart = true;
            if (!fragmentMode) tryMergeLastLine(offset);
            currentLine.alignTo(getAvailableWidth());
            lastCompletedLine = fragmentMode ? null : currentLine;
            lastNewlineOffset = offset;
            currentLine = null;
            lineCount = 0;
            return;
        } else if (totalWidth > getAvailableWidth()) {
            float previewWidth = -1;
            List<Spanned> segments = chineseMode ? segmentsByOffset.get(offset) : null;
            float segW = leading;
            if (segments != null) {
                int segPos = text.length() + offset;
                for (Spanned seg : segments) {
                    if (previewWidth < 0 && !isSingleCharSpan(seg)) {
                        previewWidth = measureFirstWord(seg) + segW;
                    }
                    segW += measureRunWidth(seg, segPos);
                    segPos += seg.length();
                }
            }
            breakCurrentLine(segW, previewWidth < 0 ? segW : previewWidth);
        }

        // After the break, a character alone on an empty line that may not start it pulls the end
        // of the previous line down; if that succeeds, wrapPending is cleared.
        boolean keepTogether = !keepTogetherOffsets.isEmpty() && keepTogetherOffsets.contains(offset);
        boolean breakAllowed = keepTogether || noWrapAtPos;
        if (currentLine.isEmpty() && totalWidth > getAvailableWidth() && (breakAllowed || isBreakAllowed(text, ch))
                && tryWrapAtPunctuation(ch, offset, leading, breakAllowed)) {
            wrapPending = false;
            currentLine.addText(text, offset, leading, unknownScript);
            return;
        }
        // Punctuation not marked keep-together arms wrapPending for the next break.
        wrapPending = !keepTogether && textMeasurer.isPunctuation(ch);
        currentLine.addText(text, offset, leading, unknownScript);
    }

    // Moves the tail of the previous line down so the current character does not start a line alone.
    public final boolean tryWrapAtPunctuation(char ch, int offset, float width, boolean keepToken) {
        // A line marked keep-together, or one with no chunks, is never split.
        TextLine prev = previousLine;
        int lineSize = prev.size();
        if (lineSize == 0 || prev.isKeepTogether()) return false;
        boolean tightPunct = !keepToken && textMeasurer.isTightPunctuation(ch);
        int lastIdx = lineSize - 1;
        int breakIdx = lastIdx;
        while (breakIdx > 0 && canBreakBefore(prev.get(breakIdx), tightPunct) && !isFootnoteAfterSpace(prev, breakIdx)) breakIdx -= 1;
        // Outside chineseMode a space at the break point is skipped; if the space is the last
        // chunk there is nothing to move.
        if (!chineseMode && isSpaceRun(prev.get(breakIdx))) {
            if (breakIdx == lastIdx) return false;
            breakIdx += 1;
        }
        // Moves the break further left over break punctuation; other scripts may also move over
        // the listed opening brackets when that leaves text before and the moved part fits.
        int backBreakIdx = findLineStartBefore(prev, breakIdx, false);
        if (otherScript) {
            int altBreak = findLineStartBefore(prev, breakIdx, true);
            if (altBreak < backBreakIdx && hasBreakableBefore(prev, altBreak) && fitsInLine(sumWidth(prev, altBreak, lineSize) + width)) {
                backBreakIdx = altBreak;
            }
        }

        // In chineseMode, tight punctuation after a line of leading punctuation first tries
        // pulling a word up onto that line; failing that, a split inside the break chunk that fits
        // makes a later split mandatory.
        boolean forcePunctPull = false;
        if (backBreakIdx == 0 && breakIdx > 0 && tightPunct && chineseMode
                && prev.isFlagT() && allLeadingPunctuation(prev, breakIdx)) {
            if (fitsInLine(sumWidth(prev, 0, lineSize) + width) && tryPullPunctuation(prev)) {
                int pulled = prev.size() - lineSize;
                lineSize += pulled;
                breakIdx += pulled;
                backBreakIdx += pulled;
            } else {
                TextChunk item = prev.get(breakIdx);
                int splitAt = findWordBreakOffset(item);
                if (splitAt > 0 && fitsInLine(measureWidth((Spanned) item.getText().subSequence(splitAt, item.getText().length()))
                        + sumWidth(prev, breakIdx + 1, lineSize) + width)) {
                    forcePunctPull = true;
                }
            }
        }

        // A scan that reached the start of the line falls back to the first break point.
        if (backBreakIdx == 0) backBreakIdx = breakIdx;
        // Chinese may move the break before a trailing decorated run when that fits; Arabic and
        // other scripts, and kept characters with a footnote after them, always shift it before
        // decoration.
        if (!otherScript && (spaceSeparated || !keepToken && !hasFootnoteAhead(prev, breakIdx + 1, lineSize))) {
            if (chineseMode) {
                int inlineBreak = adjustBreakIndex(prev, backBreakIdx);
                int alt = inlineBreak < backBreakIdx ? findBreakIndex(prev, inlineBreak) : -1;
                if (alt >= 0 && fitsInLine(sumWidth(prev, alt, lineSize) + width)) backBreakIdx = alt;
            }
        } else {
            backBreakIdx = adjustBreakIndex(prev, backBreakIdx);
        }

        // A marked footnote after the break, or a continuation piece at it, blocks the plain
        // whole-chunk move.
        boolean footnoteAhead = hasFootnoteAhead(prev, breakIdx, lineSize);
        boolean prevIsContinuation = chineseMode && continuationOffsets.contains(prev.get(breakIdx).getOffset());
        boolean continuationFailure = tightPunct && prevIsContinuation;
        boolean resetLeading = !tightPunct;
        boolean noPrevBreak = tightPunct && !chineseMode && !hasBreakableBefore(prev, backBreakIdx);
        boolean fallbackBreakHere = !forcePunctPull && !noPrevBreak
                && (!keepToken && !footnoteAhead && !prevIsContinuation
                        ? backBreakIdx > 0
                        : hasBreakableBefore(prev, backBreakIdx));

        // Tight punctuation moves the chunks from the break point whole, as does a fallback break
        // that fits; otherwise the break chunk is split.
        int chunkOffset;
        if (tightPunct && !footnoteAhead && !continuationFailure && !forcePunctPull && !noPrevBreak
                || fallbackBreakHere && fitsInLine(sumWidth(prev, backBreakIdx, lineSize) + width)) {
            chunkOffset = 0;
            breakIdx = backBreakIdx;
        } else {
            TextChunk prevItem = prev.get(breakIdx);
            chunkOffset = findWordBreakOffset(prevItem);
            if (chunkOffset > 0 && fitsInLine(measureWidth((Spanned) prevItem.getText().subSequence(chunkOffset, prevItem.getText().length()))
                    + sumWidth(prev, breakIdx + 1, lineSize) + width)) {
                resetLeading = true;
            } else {
                if (!tightPunct) {
                    if (prevIsContinuation) {
                        continuationOffsets.add(offset);
                    }
                    return false;
                }
                if (continuationFailure && !hasFootnoteAhead(prev, breakIdx + 1, lineSize)) {
                    continuationOffsets.add(offset);
                    return false;
                }
                if (++breakIdx >= lineSize || !fitsInLine(sumWidth(prev, breakIdx, lineSize) + width)) {
                    if (continuationFailure) {
                        continuationOffsets.add(offset);
                    }
                    return false;
                }
                chunkOffset = 0;
            }
        }

        // Leading widths are reset whenever the move did not come from the tight-punctuation path.
        if (resetLeading) prev.resetLeading();

        List<TextChunk> chunks = new ArrayList<>();
        // Chunks are removed back to front and kept in order; with a split, the first chunk's left
        // part stays on the previous line.
        for (int i = lineSize - 1; i >= breakIdx; i--) chunks.add(0, prev.removeChunkAt(i));
        for (TextChunk c : chunks) {
            if (chunkOffset > 0 && c == chunks.get(0)) {
                splitRunAcrossLines(c, chunkOffset, prev, currentLine);
            } else {
                currentLine.addText(c.getText(), c.getOffset(), c.getLeading(), unknownScript);
            }
        }
        // The previous line is finalized only after it has lost its moved chunks.
        finalizeLine(prev);
        return true;
    }

    /**
     * Each round fits as many grapheme clusters as the line has room for; the last piece also
     * reserves fallbackWidth. A boundary right before a hyphen is never taken as the stop point.
     * Each piece is marked as a continuation and followed by a wrap while text remains.
     */
    public final void layoutWrappedText(Spanned text, int absOffset, float fallbackWidth) {
        int textLength = text.length();
        BreakIterator breakIter = BreakIterator.getCharacterInstance();
        breakIter.setText(text.toString());
        int offset = 0;

        while (offset < textLength) {
            float avail = getAvailableWidth() - currentLine.getEndX();
            int breakAt = nextBreakOffset(breakIter, offset, textLength);
            int fitBreakAt = offset;
            int prevBreakAt = fitBreakAt;
            float subWidth = 0;
            float fitWidth = 0;

            while (true) {
                float trial = measureWidth((Spanned) text.subSequence(offset, breakAt));
                float extra = breakAt >= textLength ? fallbackWidth : 0f;
                if (extra + trial > avail) {
                    breakAt = prevBreakAt;
                    break;
                }
                if (breakAt >= textLength || !ChapterContent.isHyphen(text.charAt(breakAt))) {
                    fitBreakAt = breakAt;
                    fitWidth = trial;
                }
                if (breakAt >= textLength) {
                    subWidth = trial;
                    break;
                }
                int nextBreak = nextBreakOffset(breakIter, breakAt, textLength);
                prevBreakAt = breakAt;
                breakAt = nextBreak;
                subWidth = trial;
            }

            // If nothing fits on a line with content, wrap and retry; on an empty line at least
            // one grapheme is forced in so the loop always advances.
            if (fitBreakAt == offset) {
                if (hasPendingContent()) {
                    if (measureOnWrap) {
                        Spanned pendingText = (Spanned) text.subSequence(offset, textLength);
                        breakCurrentLine(measureWidth(pendingText) + fallbackWidth, measureFirstWord(pendingText));
                        continue;
                    }
                    wrapLine();
                    continue;
                }
                if (breakAt <= offset) {
                    // we do this so we have a minimum break
                    breakAt = nextBreakOffset(breakIter, offset, textLength);
                    subWidth = measureWidth((Spanned) text.subSequence(offset, breakAt));
                }
            } else {
                breakAt = fitBreakAt;
                subWidth = fitWidth;
            }

            // sub_text is the text we need to add to this line.
            Spanned sub_text = (Spanned) text.subSequence(offset, breakAt);
            int chunkOffset = offset + absOffset;
            currentLine.addText(sub_text, chunkOffset, subWidth, unknownScript);
            continuationOffsets.add(chunkOffset);

            if (breakAt < textLength) {
                wrapLine();
            }

            offset = breakAt;
        }
    }

    public final boolean hasPendingContent() {
        // With a punctuation wrap pending, lone punctuation moves with the next line, so only
        // other chunks count as content.
        if (!wrapPending) return !currentLine.isEmpty();
        for (TextChunk chunk : currentLine) {
            if (!isLonePunctuation(chunk)) return true;
        }
        return false;
    }

    public final float getAvailableWidth() {
        return width - indentWidth;
    }

    public final boolean fitsInLine(float width) {
        return currentLine.getEndX() + width <= getAvailableWidth();
    }

    public final void layoutOverflowingText(Spanned text, int absOffset, float fallbackWidth) {
        // Whole text fits: add it. An Arabic or other-script line holding only decoration wraps
        // the text in place. Otherwise break first and add the text whole, or wrap it if it still
        // overruns.
        float total = getAvailableWidth() - currentLine.getEndX() - fallbackWidth - currentLine.noteWidth(text);
        if (total >= 0) {
            currentLine.addText(text, absOffset, fallbackWidth, unknownScript);
        } else if (otherScript && isTrailingInlineSpan(currentLine)) {
            layoutWrappedText(text, absOffset, 0);
        } else {
            breakCurrentLine(fallbackWidth, measureOnWrap ? measureFirstWord(text) : -1);
            if (currentLine.getEndX() + fallbackWidth + currentLine.noteWidth(text) > getAvailableWidth()) {
                layoutWrappedText(text, absOffset, 0);
            } else {
                currentLine.addText(text, absOffset, fallbackWidth, unknownScript);
            }
        }
    }

    /**
     * Despite the name, measures only the first grapheme cluster, or the whole text when it is
     * shorter than two characters or has a font run.
     */
    public final float measureFirstWord(Spanned text) {
        if (text.length() < 2 || measurer.findFontRun(text) != null) return measureWidth(text);
        BreakIterator breakIter = BreakIterator.getCharacterInstance();
        breakIter.setText(text.toString());
        int breakAt = nextBreakOffset(breakIter, 0, text.length());
        return measureWidth((Spanned) text.subSequence(0, breakAt));
    }

    public final float measureRunWidth(Spanned text, int offset) {
        // Leading blanks at offset 0, leading spaces and collapsible spaces take no width; cached
        // single characters use their stored advance.
        if (offset == 0 && !fragmentMode && LeadingBlankSpan.isLeadingBlank(text)) return 0f;
        if (isLeadingSpace(text) || isCollapsibleSpace(text, offset)) return 0f;
        CharWidthRef charRef = (text.length() == 1 && !charWidthCache.isEmpty()) ? charWidthCache.get(offset) : null;
        return charRef != null ? getCachedCharWidth(charRef) : measureWidth(text);
    }

    public final float measureWidth(Spanned text) {
        // The style ratio from small title and style spans scales the measurement.
        float mixedRatio = textMeasurer.measureWithStyle(text, smallTitleSpan, styleSpan);
        return measurer.measureText(text, mixedRatio, paint);
    }

    public final float getCachedCharWidth(CharWidthRef ref) {
        return ref.cache.getCharAdvance(ref.index, textMeasurer);
    }

    public final boolean isLeadingSpace(Spanned text) {
        // Only other scripts drop a space at the start of a paragraph's first line before any
        // trailing content.
        return otherScript && !fragmentMode && currentLine != null
                && text.length() == 1 && text.charAt(0) == ' '
                && currentLine.isFlagR() && !currentLine.hasTrailing();
    }

    public final boolean isCollapsibleSpace(Spanned text, int offset) {
        // Drops a space on an uncounted line without trailing content when the line reports the
        // offset as before its wrap.
        return currentLine != null && text.length() == 1 && text.charAt(0) == ' '
                && !currentLine.isFlagT() && !currentLine.hasTrailing()
                && currentLine.beforeWrap(offset);
    }

    public final boolean isBreakAllowed(Spanned spanned, char ch) {
        return textMeasurer.isBreakingMark(ch) || (fragmentMode && hasFootnoteSpan(spanned));
    }

    /**
     * Aligns and drops the open line and resets all per-paragraph state, so the next text starts a
     * fresh paragraph with no merge candidate.
     */
    public final void endCurrentLine() {
        if (currentLine != null) {
            currentLine.alignTo(getAvailableWidth());
            currentLine = null;
        }
        paragraphStart = true;
        lineCount = 0;
        wrapPending = false;
        lastCompletedLine = null;
        lastNewlineOffset = -1;
    }

    public final boolean hasLargeTitle() {
        return titleSizeSpan != null && titleSizeSpan.isStartAligned();
    }

    public final void beginSegment(Spanned span, int offset) {
        // The first segment at or after startOffset starts counting; an already open line becomes
        // the first counted line, laid out again with indent or clamped to topOffset, and flagged
        // if within maxLines.
        if (!limitActive && !fragmentMode && offset >= startOffset) {
            limitActive = true;
            if (currentLine != null) {
                limitedLineCount++;
                if (currentLine.isWrapped() && indentSpan != null && indentSpan.getIndent() != null) {
                    layoutIndentedLine(lineCount - 1);
                } else if (maxLines > 0) {
                    currentLine.layoutFrom(clampToTop(currentLine.getStartY()));
                }
                currentLine.setFlagT(limitedLineCount <= maxLines);
            }
        }

        // A paragraph's first segment loads its styles; later multi-character segments only
        // refresh the small title.
        if (paragraphStart) {
            paragraphStart = false;
            sectionCount++;
            spacingSpan = null;
            resetStyles(span);
            titleSizeSpan = findTitleSizeSpan(span);
        } else if (span.length() > 1) {
            updateSmallTitle(span);
        }
        if (titleSizeSpan != null) updateTitleSpan(span);
        // The line is opened after styles are updated so it receives them.
        if (currentLine == null) startNewLine();
    }

    // Joins a short closing line back onto the previous line when it fits.
    public final void tryMergeLastLine(int offset) {
        // Only a trailing Selah word span whose block begins exactly at this line's first chunk is
        // considered.
        if (currentLine.isEmpty() || titleSizeSpan != null || !currentLine.hasTrailing()) {
            return;
        }

        Spanned remaining = currentLine.getLast().getText();

        WordSpan wdSpan = WordSpan.findAt(remaining, offset);
        if (wdSpan == null || !wdSpan.isSelah()) return;

        if (currentLine.isKeepTogether()) return;

        BibleLineEndBlock restore = wdSpan.getBlock();
        TextChunk firstChunk = currentLine.getFirst();

        if (firstChunk.getOffset() != restore.getStart()) return;

        // Padding scaled from text size goes between the joined parts; if they do not fit, the
        // line is only marked with a break at its start.
        float padding = wdSpan.scaleFontSize(paint.getTextSize());

        TextLine line = findReusableLine(restore);
        if (line == null || line.getLastBottom() + padding + currentLine.getFirstLineOffset() > line.getRemaining()) {
            currentLine.setBreak(0, getAvailableWidth(), padding);
            return;
        }

        // The closed line is dropped and the counter undone; the reused line takes its after-space
        // and chunks and becomes the open line.
        TextLine wrapped = currentLine;
        removeLast();
        if (limitActive) {
            limitedLineCount--;
        }

        if (indentedLine == wrapped) {
            indentedLine = null;
            indentedSpan = null;
        }

        line.setExtra(wrapped.getExtra());
        line.addAllChunks(wrapped, line.getRemaining(), padding);
        currentLine = line;
    }

    /**
     * Only lastCompletedLine can be returned: it must have ended at the block's line-break
     * location, be the line just before, lie outside the counted-start range, not be a fragment,
     * hanging, flag S or keep-together line, and have trailing content.
     */
    public final TextLine findReusableLine(BibleLineEndBlock restore) {
        if (restore.getStandalone() || restore.getPreviousLineIsSelah()) return null;
        if (lastCompletedLine == null || lastNewlineOffset != restore.getLineBreakLocation()) return null;
        if (lastCompletedLine != previousLine) return null;
        if (startOffset >= restore.getLineBreakLocation()
                && startOffset < restore.getEnd()) return null;
        if (lastCompletedLine.isFlagU() || lastCompletedLine.hasHanging()
                || lastCompletedLine.isFlagS() || lastCompletedLine.isKeepTogether()) return null;
        if (!lastCompletedLine.hasTrailing()) return null;
        return lastCompletedLine;
    }

    /**
     * Skips back over spaces and lone punctuation; without word spaces also over adjacent
     * decorated chunks. It returns that decorated chunk's index only if text precedes it,
     * otherwise index unchanged.
     */
    public final int adjustBreakIndex(TextLine line, int index) {
        int idx = index - 1;
        while (idx >= 0 && (line.get(idx).isSpaceChunk() || isLonePunctuation(line.get(idx)))) idx -= 1;
        while (!spaceSeparated && idx > 0 && hasInlineSpan(line.get(idx)) && hasInlineSpan(line.get(idx - 1))) idx -= 1;
        if (idx >= 0 && hasInlineSpan(line.get(idx)) && hasNonSpaceBefore(line, idx)) {
            return idx;
        }
        return index;
    }

    /**
     * Moves before a decorated run, then left while the boundary may not be broken; -1 when only
     * spaces would stay before.
     */
    public final int findBreakIndex(TextLine line, int index) {
        int breakIdx = index;
        while (breakIdx > 0 && hasInlineSpan(line.get(breakIdx - 1))) breakIdx -= 1;
        while (breakIdx > 0 && canBreakBetween(line, breakIdx)) breakIdx -= 1;
        return hasNonSpaceBefore(line, breakIdx) ? breakIdx : -1;
    }

    /**
     * True means the boundary before index must not be used as a break, so callers keep moving
     * left; after break punctuation, across a joined pair, or before a chunk that must stay
     * attached.
     */
    public final boolean canBreakBetween(TextLine line, int index) {
        TextChunk prev = line.get(index - 1);
        TextChunk next = line.get(index);
        if (isBreakPunctuation(prev)) return true;
        CharSequence a = prev.getText();
        CharSequence b = next.getText();
        if (a.length() > 0 && b.length() > 0 && ChapterContent.isNbspBoundary(a.charAt(a.length() - 1), b.charAt(0))) return true;
        return canBreakBefore(next, false) && !isFootnoteAfterSpace(line, index);
    }

    /**
     * True when the chunk must stay attached to what precedes it: not breakable, kept together,
     * unbreakable, or a footnote outside tight-punctuation handling in non-other scripts.
     */
    public final boolean canBreakBefore(TextChunk chunk, boolean isTightPunct) {
        return !textMeasurer.isBreakableChunk(chunk)
                || keepTogetherOffsets.contains(chunk.getOffset())
                || isUnbreakableAt(chunk.getText(), chunk.getOffset())
                || ((!isTightPunct || otherScript) && isFootnote(chunk));
    }

    /**
     * Only footnotes whose offsets were marked count.
     */
    public final boolean hasFootnoteAhead(TextLine line, int startIdx, int endIdx) {
        for (int i = startIdx; i < endIdx; i++) {
            TextChunk chunk = line.get(i);
            if (isFootnote(chunk) && footnoteOffsets.contains(chunk.getOffset())) return true;
        }
        return false;
    }

    /**
     * Single punctuation characters not marked keep-together; these move freely with wraps.
     */
    public final boolean isLonePunctuation(TextChunk chunk) {
        return chunk.getText().length() == 1 && textMeasurer.isPunctuation(chunk.getText().charAt(0))
                && !keepTogetherOffsets.contains(chunk.getOffset());
    }

    public final boolean isBreakPunctuation(TextChunk chunk) {
        if (chunk.getText().length() != 1) return false;
        char ch = chunk.getText().charAt(0);
        // Other scripts treat straight quotes as break punctuation unless kept together; CJK
        // punctuation counts only in chineseMode.
        if (otherScript && (ch == '"' || ch == '\'')) return !keepTogetherOffsets.contains(chunk.getOffset());
        if (!textMeasurer.isPunctuation(ch)) return false;
        return chineseMode || !textMeasurer.isCjkPunctuation(ch);
    }

    public final boolean allLeadingPunctuation(TextLine line, int count) {
        if (count <= 0 || count > line.size()) return false;
        for (int i = 0; i < count; i++) {
            if (!isLonePunctuation(line.get(i))) return false;
        }
        return true;
    }

    /**
     * Marked footnote offsets are always unbreakable; other scripts also keep a leading joined
     * pair whole when kept or starting with a breaking mark.
     */
    public final boolean isUnbreakableAt(Spanned text, int offset) {
        if (!footnoteOffsets.isEmpty() && footnoteOffsets.contains(offset)) return true;
        if (!otherScript || text.length() < 2) return false;
        if (!ChapterContent.isNbspBoundary(text.charAt(0), text.charAt(1))) return false;
        return keepTogetherOffsets.contains(offset) || isBreakAllowed(text, text.charAt(0));
    }

    // Pulls the last word of the preceding line onto this line.
    public final boolean tryPullPunctuation(TextLine curLine) {
        // Only chineseMode, and only between two plain counted lines: the target may not be a
        // paragraph's first line, and neither line may be a fragment, wrapped or keep-together.
        TextLine prev = getPreviousLine(curLine);
        if (!chineseMode || prev == null || !curLine.isFlagT()
                || curLine.isFlagR() || curLine.isFlagU() || curLine.isWrapped() || curLine.isKeepTogether()
                || prev.isEmpty() || prev.isFlagU() || prev.isWrapped() || prev.isKeepTogether()) return false;

        int prevSize = prev.size();
        int lastIdx = prevSize - 1;
        int breakIdx = lastIdx;
        while (breakIdx > 0 && canBreakBefore(prev.get(breakIdx), false) && !isFootnoteAfterSpace(prev, breakIdx)) breakIdx -= 1;

        TextChunk chunk = prev.get(breakIdx);
        if (chunk.isSpaceChunk() || hasInlineSpan(chunk) || isLonePunctuation(chunk)
                || !textMeasurer.isBreakableChunk(chunk)) return false;

        int wordStart = breakIdx;
        while (wordStart > 0 && canBreakBetween(prev, wordStart)) wordStart -= 1;
        float pullWidth = sumWidth(prev, wordStart, prevSize);
        int splitAt;

        // A whole word moves if text remains before it; otherwise the break chunk is split inside,
        // and no split point means no pull.
        if (hasBreakableBefore(prev, wordStart) && !hasInlineSpan(prev.get(wordStart - 1))) {
            breakIdx = wordStart;
            splitAt = 0;
        } else {
            splitAt = findWordBreakOffset(chunk);
            if (splitAt == 0) return false;
            pullWidth = measureWidth((Spanned) chunk.getText().subSequence(splitAt, chunk.getText().length()))
                    + sumWidth(prev, breakIdx + 1, prevSize);
        }

        // The pulled width must fit beside the target line's start.
        if (curLine.getStartY() + pullWidth > curLine.getRemaining()) return false;

        prev.resetLeading();
        curLine.resetLeading();

        // The target line is emptied and refilled with the pulled word first, then its old chunks,
        // so their order is preserved.
        List<TextChunk> chunks = new ArrayList<>();
        for (int i = lastIdx; i >= breakIdx; i--) chunks.add(0, prev.removeChunkAt(i));

        List<TextChunk> dumpItems = new ArrayList<>();
        while (!curLine.isEmpty()) dumpItems.add(0, curLine.removeChunkAt(curLine.size() - 1));

        for (TextChunk item : chunks) {
            if (splitAt > 0 && item == chunks.get(0)) {
                splitRunAcrossLines(item, splitAt, prev, curLine);
            } else {
                curLine.addText(item.getText(), item.getOffset(), item.getLeading(), unknownScript);
            }
        }

        for (TextChunk dumpItem : dumpItems) {
            curLine.addText(dumpItem.getText(), dumpItem.getOffset(), dumpItem.getLeading(), unknownScript);
        }

        finalizeLine(prev);
        return true;
    }

    /**
     * The left part stays on prevLine and the right part goes to curLine, each measured again; a
     * continuation mark follows the right part.
     */
    public final void splitRunAcrossLines(TextChunk chunk, int splitAt, TextLine prevLine, TextLine curLine) {
        CharSequence cs = chunk.getText();
        Spanned left = (Spanned) cs.subSequence(0, splitAt);
        Spanned right = (Spanned) cs.subSequence(splitAt, cs.length());
        prevLine.addText(left, chunk.getOffset(), measureWidth(left), unknownScript);
        curLine.addText(right, chunk.getOffset() + splitAt, measureWidth(right), unknownScript);
        if (continuationOffsets.contains(chunk.getOffset())) {
            continuationOffsets.add(chunk.getOffset() + splitAt);
        }
    }

    public final int findLineStartBefore(TextLine line, int index, boolean includeOpening) {
        int breakIdx = index;
        while (breakIdx > 0 && (isBreakPunctuation(line.get(breakIdx - 1))
                || (includeOpening && isOpeningBracket(line.get(breakIdx - 1))))) {
            breakIdx -= 1;
        }
        return breakIdx;
    }

    public final boolean isSingleCharSpan(Spanned text) {
        return text.length() == 1 && textMeasurer.isPunctuation(text.charAt(0));
    }

    public final boolean isOpeningBracket(TextChunk chunk) {
        return chunk.getText().length() == 1 && "([\uff08\u300a".indexOf(chunk.getText().charAt(0)) >= 0;
    }

    public final TextLine getPreviousLine(TextLine target) {
        // Stops at index 1, so the first line, or a line not in the list, gives null.
        for (int i = size() - 1; i > 0; i--) {
            if (get(i) == target) {
                return get(i - 1);
            }
        }
        return null;
    }

    // kind: 0 = spanned text, 1 = list of segments, 2 = single span laid out as is
    public static final class PendingBlock {
        public final int kind;
        public final List<Spanned> spans;
        public final int offset;

        public PendingBlock(int kind, List<Spanned> spans, int offset) {
            this.kind = kind;
            this.spans = spans;
            this.offset = offset;
        }

        /**
         * Returns the end offset, not the length: offset 100 with spans of 3 and 5 gives 108,
         * which callers compare with span ends.
         */
        public int getTotalLength() {
            int len = offset;
            for (Spanned span : spans) len += span.length();
            return len;
        }
    }

    public static final class CharWidthRef {
        public final WidthCache cache;
        public final int index;

        public CharWidthRef(WidthCache cache, int index) {
            this.cache = cache;
            this.index = index;
        }
    }

    public static final class WidthCache {
        public float[] advances;
        public final Spanned text;

        public WidthCache(Spanned text) {
            this.text = text;
        }

        /**
         * Advances are measured for the whole text on first use; the difference of neighbouring
         * entries gives one character's width, so entries [0, 5, 12] give 7 for index 1.
         */
        public float getCharAdvance(int index, GlyphMetrics measurer) {
            if (advances == null) advances = measurer.measureAdvances(text);
            float[] values = advances;
            return values[index + 1] - values[index];
        }
    }
}
