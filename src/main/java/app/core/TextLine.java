/*
 * Holds one laid-out line of text as an ordered list of TextChunk objects, with the running
 * horizontal pen position kept in currentY, starting at startY. Text enters through addText,
 * addCharChunk and addChunk, which place each chunk at the pen and advance it by the chunk's
 * width, while visibleCount tracks chunks that are neither spaces nor attached. When wrapWidth is
 * set, the first non-space chunk whose index lies outside rangeStart..rangeEnd triggers
 * insertMarker, which moves the pen to the wrap edge or to a footnote-derived position and records
 * overflowIndex. A break set through setBreak or addAllChunks splits the line so that chunks from
 * breakIndex onward are right-aligned to end at breakY by reflowTail. After filling, justify,
 * justifySpans, alignRight, alignTo and alignIfIndented shift chunk x positions, and layoutFrom
 * rebuilds all positions from a start x.
 */
package app.core;

import app.ChapterContent;
import android.text.Spanned;
import android.text.TextPaint;

import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDSmallTitleSpan;
import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Being a LinkedList, list order is the visual order of chunks, and each positional get or remove
 * walks the list.
 */
public class TextLine extends LinkedList<TextChunk> {
    /**
     * Supplies the space width used by justify and the single-character attachment and
     * continuation checks used by addText.
     */
    public GlyphMetrics breaker;
    /**
     * Running x of the pen, the right edge of the last placed chunk; it is compared directly with
     * widths such as wrapWidth.
     */
    public float currentY = 0.0f;
    /**
     * X where layout of this line begins; layoutFrom and expandStart set it, and getLastBottom
     * falls back to it when there is no non-space chunk.
     */
    public float startY = 0.0f;
    public TextPaint paint;
    /**
     * When false and lineWidth is positive, isIndented is true and x positions are mirrored;
     * addText clears it when a character breaks continuation.
     */
    public boolean isContinuation;
    /** The number of the paragraph the line belongs to (ChapterPager's page starts). */
    public int section;
    /**
     * Base width handed to each new chunk; the constructor scales it for enlarged titles and
     * shiftWidth moves it together with every chunk's base width.
     */
    public float baseWidth;
    /**
     * Full width used to mirror positions in offsetLeft and offsetRight; minus rightIndent it is
     * the limit checked by fitsWithin.
     */
    public float lineWidth = 0.0f;
    public float rightIndent = 0.0f;
    public boolean hyphenated = false;
    /**
     * Count of chunks that are neither space nor attached; every add and remove path keeps it in
     * step.
     */
    public int visibleCount = 0;
    /**
     * May be null, in which case getScaledSpace returns 0.
     */
    public final FontScaler scaler;
    /**
     * Set by the first justify call once leading and trailing spaces have been nudged, so a
     * repeated call does not move them again; resetLeading clears it after a relayout.
     */
    public boolean leadingAdjusted = false;
    public CssElement.TextAlignType alignment = CssElement.TextAlignType.left;
    public boolean alignOnEdge = false;
    public boolean trailingAlignOk = false;
    /**
     * Size factor taken from the small-title span; only values above 1 change widths in the
     * constructor and in adjustForScale.
     */
    public float sizeScale = 1.0f;
    /**
     * Defaults to -1 and is only stored and returned here.
     */
    public int maxLines = -1;
    /**
     * The bearing picked by getCountedWidth depends on reversed; changing either bearing or
     * reversed shifts the base width by the difference.
     */
    public int leftBearing = 0;
    public int rightBearing = 0;
    /**
     * Added unconditionally by adjustedWidth and totalWidth.
     */
    public int extra = 0;
    public boolean reversed = false;
    public boolean marked = false;
    public boolean tagged = false;
    public boolean indentAligned = false;
    public boolean flagged = false;
    /**
     * -1 means no hanging value; at 0 or above, adjustForScale returns it or 0 instead of scaling.
     */
    public int hangingIndex = -1;
    /**
     * A negative value disables wrapping; needsWrap, beforeWrap and isWrapped all test for a value
     * of at least 0.
     */
    public float wrapWidth = -1.0f;
    /**
     * rangeStart and rangeEnd form a half-open range of chunk indexes; with the defaults of -1 the
     * range is empty.
     */
    public int rangeStart = -1;
    public int rangeEnd = -1;
    /**
     * Position where the wrap marker was inserted, or -1 before that; needsWrap is true only while
     * this is negative, so only one marker is inserted per layout.
     */
    public int overflowIndex = -1;
    /**
     * Selects the span variants of the ScriptDetector measurements and makes getStartIndex skip
     * chunks before the marker.
     */
    public boolean useSpanMeasure = false;
    /**
     * First chunk of the right-aligned tail, or -1 when there is no break; insertNote and
     * removeChunkAt adjust it so it keeps pointing at the same chunk.
     */
    public int breakIndex = -1;
    /**
     * X at which the tail's last non-space chunk ends after reflowTail.
     */
    public float breakY = 0.0f;
    /**
     * Extra room that fitsWithin requires between the last chunk before the break and the tail.
     */
    public float breakTrailing = 0.0f;

    /**
     * A null title span leaves sizeScale at 1, and a null align span leaves the alignment at left,
     * so justify spreads gaps instead of aligning.
     */
    public TextLine(TextPaint textPaint, GlyphMetrics glyphMetrics, FontScaler textScaler, float baseWidth, boolean isContinuation, float lineWidth, WDSmallTitleSpan wDSmallTitleSpan, AlignSpan alignSpan) {
        this.paint = textPaint;
        this.scaler = textScaler;
        this.currentY = 0.0f;
        this.lineWidth = lineWidth;
        this.isContinuation = isContinuation;
        this.baseWidth = baseWidth;
        this.sizeScale = wDSmallTitleSpan == null ? 1.0f : wDSmallTitleSpan.getSizeChange();
        // Only enlarged titles change the base width; smaller scales keep baseWidth.
        if (this.sizeScale > 1.0f) {
            // For example, a base width of 100 with scale 1.5 and a scaled space of 6 becomes 150
            // - 6 = 144.
            this.baseWidth = (baseWidth * this.sizeScale) - getScaledSpace();
        }
        this.breaker = glyphMetrics;
        if (alignSpan != null) {
            this.alignment = alignSpan.getAlignment();
            this.alignOnEdge = alignSpan.isAlignOnEdge();
            this.trailingAlignOk = alignSpan.isTrailingAlignOk();
        }
    }

    /**
     * Either text being empty gives false before charAt is reached; otherwise the last character
     * of first and the first character of second decide via ChapterContent.isNbspBoundary.
     * Joinable pairs get no gap in justify and are counted by countJoins.
     */
    public static boolean isJoinable(TextChunk first, TextChunk second) {
        CharSequence firstText = first.getText();
        CharSequence secondText = second.getText();
        return firstText.length() > 0 && secondText.length() > 0 && ChapterContent.isNbspBoundary(firstText.charAt(firstText.length() - 1), secondText.charAt(0));
    }

    /**
     * An empty text returns false without asking for spans.
     */
    public static boolean hasFootnote(Spanned spanned) {
        return spanned.length() > 0 && spanned.getSpans(0, spanned.length(), BibleFootnoteSpan.class).length > 0;
    }

    /**
     * Null or empty text returns false, not true; otherwise every character must be a space
     * character or whitespace, so a non-breaking space and a tab both count as blank.
     */
    public static boolean isBlank(CharSequence charSequence) {
        if (charSequence == null || charSequence.length() == 0) {
            return false;
        }
        for (int i = 0; i < charSequence.length(); i++) {
            char charAt = charSequence.charAt(i);
            if (!Character.isSpaceChar(charAt) && !Character.isWhitespace(charAt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first character is checked for a DecorationSpan.
     */
    public static boolean startsWithTitle(Spanned spanned) {
        return spanned != null && spanned.length() > 0 && spanned.getSpans(0, 1, DecorationSpan.class).length > 0;
    }

    /**
     * Starts from measureStart and asks ScriptDetector.noteAlign only when span measurement is on,
     * the text carries a footnote and one of the first i chunks is in range; Math.max keeps the
     * result from dropping below measureStart.
     */
    public final float measureChunkWidth(int i, Spanned spanned) {
        float measureStart = measureStart(i);
        if (!useSpanMeasure || spanned == null || !hasFootnote(spanned) || !hasFootnoteInRange(i)) {
            return measureStart;
        }
        return Math.max(measureStart, (float) ScriptDetector.INSTANCE.noteAlign(measureStart, ((this.currentY + extraForNote(i)) - getSpacing()), this.paint.getTextSize()));
    }

    public double adjustedWidth(double d, boolean z) {
        // z selects rightBearing when true and leftBearing when false; extra is added in both
        // cases.
        return adjustForScale(d, z) + (z ? this.rightBearing : this.leftBearing) + this.extra;
    }

    /**
     * Scans backward from the end to breakIndex for the last non-space chunk, then lays chunks
     * from there back to breakIndex right to left so that chunk ends at breakY. For example,
     * chunks 10 and 20 wide with breakY 200 land at 170 and 180. Trailing spaces after it continue
     * rightward from breakY.
     */
    public final void reflowTail() {
        int lastIndex = -1;
        int size = size() - 1;
        while (true) {
            if (size < this.breakIndex) {
                break;
            } else if (!get(size).isSpace()) {
                lastIndex = size;
                break;
            } else {
                size--;
            }
        }
        // A tail of only spaces leaves every position as it was.
        if (lastIndex < 0) {
            return;
        }
        float right = this.breakY;
        for (int index = lastIndex; index >= this.breakIndex; index--) {
            TextChunk chunk = get(index);
            right -= chunk.getWidth();
            chunk.setX(right);
        }
        float left = this.breakY;
        for (int index = lastIndex + 1; index < size(); index++) {
            TextChunk chunk = get(index);
            chunk.setX(left);
            left += chunk.getWidth();
        }
        // The pen ends after the trailing spaces that follow breakY.
        this.currentY = left;
    }

    public float getEndX() {
        // While a wrap is still pending, the end is where content would resume after the marker,
        // found by measureStart over all chunks.
        return needsWrap() ? measureStart(size()) : this.currentY;
    }

    /**
     * Moves the pen back by the removed width; spaces and attached chunks were never counted, so
     * visibleCount is left alone for them.
     */
    public void removeLastChunk() {
        if (size() > 0) {
            TextChunk removeLast = removeLast();
            float p = removeLast.getWidth();
            this.currentY -= p;
            if (!removeLast.isSpace() && !removeLast.isAttached()) {
                this.visibleCount--;
            }
            // If the recorded marker position lies beyond the shortened list, the line is rebuilt
            // from startY, which clears the marker and re-inserts it if still needed.
            if (this.overflowIndex > size()) {
                layoutFrom(this.startY);
            }
        }
    }

    public float getStartY() {
        return this.startY;
    }

    public int getExtra() {
        return this.extra;
    }

    /**
     * Removal before the marker forces a full relayout because the marker's shift depends on the
     * chunks before it; otherwise the pen moves back and later chunks slide left by the removed
     * width, so removing a 12-wide chunk moves each following chunk left by 12.
     */
    public TextChunk removeChunkAt(int i) {
        TextChunk remove = remove(i);
        if (!remove.isSpace() && !remove.isAttached()) {
            this.visibleCount--;
        }
        if (this.breakIndex > i) {
            this.breakIndex--;
        }
        if (i < this.overflowIndex) {
            layoutFrom(this.startY);
            return remove;
        }
        float p = remove.getWidth();
        this.currentY -= p;
        // After remove, i already names the chunk that followed the removed one.
        while (i < size()) {
            get(i).offsetX(-p);
            i++;
        }
        return remove;
    }

    public int getCountedWidth() {
        // Picks the bearing on the side given by reversed.
        return this.reversed ? this.rightBearing : this.leftBearing;
    }

    /**
     * Right edge of the last non-space chunk, or startY when the line has none.
     */
    public float getLastBottom() {
        TextChunk lastVisible = lastVisible();
        if (lastVisible == null) {
            return this.startY;
        }
        return lastVisible.getX() + lastVisible.getWidth();
    }

    public void resetLeading() {
        // Relaying out discards the offsets justify applied, so clearing the flag lets the next
        // justify handle the edge spaces again.
        layoutFrom(this.startY);
        this.leadingAdjusted = false;
    }

    /**
     * Rebuilds every x position from start. Only chunks before breakIndex are placed here; the tail
     * after the break is positioned by reflowTail. overflowIndex is cleared first so that the wrap
     * marker can be inserted again.
     */
    public void layoutFrom(float start) {
        this.startY = start;
        this.currentY = start;
        // Clearing the marker makes needsWrap true again whenever wrapWidth is set, so the marker
        // is recomputed during this pass.
        this.overflowIndex = -1;
        int end = this.breakIndex;
        if (end < 0) {
            end = size();
        }
        int index = 0;
        for (TextChunk textChunk : this) {
            if (index >= end) {
                break;
            }
            // Spaces count as in range, matching addText, and once insertMarker sets overflowIndex
            // no later chunk triggers another marker.
            if (needsWrap() && !isInRange(textChunk)) {
                insertMarker(index, textChunk.getText());
            }
            // Placed after any marker so the chunk starts at the moved pen.
            textChunk.setX(this.currentY);
            this.currentY += textChunk.getWidth();
            index++;
        }
        if (this.breakIndex >= 0) {
            reflowTail();
        }
    }

    public void setIndentAligned(boolean z) {
        this.indentAligned = z;
    }

    public double adjustWidth(double d) {
        // Uses reversed as the side flag of adjustForScale.
        return adjustForScale(d, this.reversed);
    }

    public void setHangingIndex(int i) {
        this.hangingIndex = i;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public void setFlagged(boolean z) {
        this.flagged = z;
    }

    /**
     * Distance from the first non-space chunk's x to the right edge of the last non-space chunk; 0
     * for an empty or all-space line.
     */
    public float getFirstLineOffset() {
        for (TextChunk textChunk : this) {
            if (!textChunk.isSpace()) {
                return getLastBottom() - textChunk.getX();
            }
        }
        return 0.0f;
    }

    public void setRightIndent(float f) {
        this.rightIndent = f;
    }

    public void setWrap(float start, float wrapWidth, int rangeStart, int rangeEnd) {
        // Stores the wrap edge and range, then relays out from start so the marker reflects them.
        this.wrapWidth = wrapWidth;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        layoutFrom(start);
    }

    public void setTagged(boolean z) {
        this.tagged = z;
    }

    /**
     * Inserts a note chunk at position with no width. breakIndex is bumped so that it still points at the
     * same chunk.
     */
    public TextChunk insertNote(int position, Spanned spanned, int index, float width) {
        // The chunk starts at x 0, is flagged attached so visibleCount and justify's gap count
        // ignore it, and the pen is not advanced; it is positioned on the next layoutFrom or
        // reflowTail.
        TextChunk textChunk = new TextChunk(0.0f, this.baseWidth, index, spanned, width, this.paint, this.scaler, true, false);
        add(position, textChunk);
        // Using >= means a note inserted exactly at the break lands before the tail.
        if (this.breakIndex >= position) {
            this.breakIndex++;
        }
        return textChunk;
    }

    public void setBreak(int breakIndex, float breakY, float breakTrailing) {
        this.breakIndex = breakIndex;
        this.breakY = breakY;
        this.breakTrailing = breakTrailing;
        // The tail is positioned immediately against the new breakY.
        reflowTail();
    }

    /**
     * Zero unless one of the first i chunks is in range; otherwise ScriptDetector gives a note
     * start from startY, wrapWidth and the pen advance less getSpacing, and the result is taken
     * relative to startY and clamped at 0.
     */
    public final float extraForNote(int i) {
        if (!hasFootnoteInRange(i)) {
            return 0.0f;
        }
        return Math.max(0.0f, (float) ((useSpanMeasure ? ScriptDetector.INSTANCE.spanNoteStart(this.startY, this.wrapWidth, ((this.currentY - this.startY) - getSpacing()), this.paint.getTextSize()) : ScriptDetector.INSTANCE.noteStart(this.startY, this.wrapWidth, ((this.currentY - this.startY) - getSpacing()), this.paint.getTextSize()))) - this.startY);
    }

    public void expandStart(float f) {
        // Only a line whose pen is still at 0 accepts a positive start, and existing chunks are
        // not moved.
        if (this.currentY == 0.0f && f > 0.0f) {
            this.currentY = f;
            this.startY = f;
        }
    }

    /**
     * True when any of the first end chunks carries an index inside rangeStart..rangeEnd; with an
     * empty range it is always false.
     */
    public final boolean hasFootnoteInRange(int end) {
        for (int position = 0; position < end && position < size(); position++) {
            int index = get(position).getIndex();
            if (index >= this.rangeStart && index < this.rangeEnd) {
                return true;
            }
        }
        return false;
    }

    public void setReversed(boolean z) {
        // The base width follows the change in counted bearing; for example, with leftBearing 4
        // and rightBearing 10, switching to reversed adds 6 to the base width and to each chunk.
        int countedWidth = getCountedWidth();
        this.reversed = z;
        shiftWidth(getCountedWidth() - countedWidth);
    }

    public boolean hasBreak() {
        return this.breakIndex >= 0;
    }

    public void setMarked(boolean z) {
        this.marked = z;
    }

    public boolean hasTrailing() {
        return lastVisible() != null;
    }

    public void setExtra(int i) {
        this.extra = i;
    }

    public boolean beforeWrap(int i) {
        // True only when wrapping is configured with a non-negative range start and i lies before
        // it.
        return this.wrapWidth >= 0.0f && this.rangeStart >= 0 && i < this.rangeStart;
    }

    public void setPadding(int leftBearing, int rightBearing) {
        // Captures the counted bearing before the change so shiftWidth receives only the
        // difference.
        int countedWidth = getCountedWidth();
        this.leftBearing = leftBearing;
        this.rightBearing = rightBearing;
        shiftWidth(getCountedWidth() - countedWidth);
    }

    public boolean isIndentAligned() {
        return this.indentAligned;
    }

    public void setHyphenated(boolean z) {
        this.hyphenated = z;
    }

    public boolean hasHanging() {
        return this.hangingIndex >= 0;
    }

    public void setMaxLines(int i) {
        this.maxLines = i;
    }

    public void wrapAndLayout(float start, float wrapWidth, int rangeStart, int rangeEnd) {
        // Span measurement is switched on before setWrap so the layoutFrom pass it triggers
        // already uses the span variants.
        this.useSpanMeasure = true;
        setWrap(start, wrapWidth, rangeStart, rangeEnd);
    }

    /**
     * Scans from the end past blank chunks; the gap from the last footnote chunk's right edge to
     * the pen is returned, while a non-blank non-footnote chunk met first, an empty-text chunk, or
     * an empty line gives -1.
     */
    public final float getNoteHeight() {
        for (int size = size() - 1; size >= 0; size--) {
            TextChunk textChunk = get(size);
            if (textChunk.getSpan() instanceof BibleFootnoteSpan) {
                return this.currentY - (textChunk.getX() + textChunk.getWidth());
            } else if (!isBlank(textChunk.getText())) {
                return -1.0f;
            }
        }
        return -1.0f;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public final boolean isInRange(TextChunk textChunk) {
        // Spaces always count as in range regardless of their index.
        return textChunk.isSpace() || (textChunk.getIndex() >= this.rangeStart && textChunk.getIndex() < this.rangeEnd);
    }

    public void alignTo(float f) {
        // Lines with a break, empty lines and left-aligned lines are left as they are; otherwise
        // this is the trailing form of alignWithOffset.
        if (this.breakIndex >= 0 || isEmpty() || this.alignment == CssElement.TextAlignType.left) {
            return;
        }
        alignWithOffset(f, true);
    }

    public final boolean startsWithSpace() {
        if (size() <= 0) {
            return false;
        }
        TextChunk first = getFirst();
        // A zero-width leading space does not count.
        return first.isSpace() && first.getWidth() > 0.0f;
    }

    public boolean isFirstIndex() {
        return this.hangingIndex == 0;
    }

    /**
     * Single-character text is classified as space or attached; longer text never is. The first
     * character of any non-null text can end the continuation when mayEndContinuation is set.
     */
    public void addText(Spanned spanned, int index, float width, boolean mayEndContinuation) {
        boolean attached;
        boolean space;
        if (spanned != null) {
            char charAt = spanned.charAt(0);
            if (spanned.length() == 1) {
                boolean attachedChar = this.breaker.isAttachedChar(charAt);
                space = charAt == ' ';
                attached = attachedChar;
            } else {
                attached = false;
                space = false;
            }
            if (mayEndContinuation && this.breaker.breaksContinuation(charAt)) {
                this.isContinuation = false;
            }
        } else {
            attached = false;
            space = false;
        }
        // The marker goes in before the chunk is built, so the new chunk takes the pen position
        // the marker produced.
        if (needsWrap() && !space && (index < this.rangeStart || index >= this.rangeEnd)) {
            insertMarker(size(), spanned);
        }
        // The footnote allowance is folded into the chunk width and also recorded as its extra
        // width.
        float noteWidth = noteWidth(spanned);
        TextChunk textChunk = new TextChunk(this.currentY, this.baseWidth, index, spanned, noteWidth + width, this.paint, this.scaler, attached, space);
        textChunk.setExtraWidth(noteWidth);
        addChunk(textChunk);
    }

    /**
     * With a hanging value, the true side gives 0 and the false side gives hangingIndex, except a
     * positive hangingIndex with indentAligned falls through and returns d unscaled. Otherwise an
     * enlarged scale applies, for example d 20, scale 1.5 and scaled space 3 give 27.
     */
    public final double adjustForScale(double d, boolean z) {
        if (this.hangingIndex >= 0) {
            if (!z) {
                if (this.hangingIndex <= 0 || !this.indentAligned) {
                    return this.hangingIndex;
                }
            } else {
                return 0.0d;
            }
        } else if (this.sizeScale > 1.0f) {
            float scaledSpace = getScaledSpace();
            if (scaledSpace > 0.0f) {
                return (d * this.sizeScale) - scaledSpace;
            }
            return d * this.sizeScale;
        }
        return d;
    }

    /** Appends a chunk of trailing text (char start of it, at header index) measured width wide. */
    public TextChunk addCharChunk(int start, Spanned spanned, int index, float width) {
        // The space flag comes from the first character only, attached is always false, and unlike
        // addText no wrap marker is considered.
        TextChunk textChunk = new TextChunk(this.currentY, this.baseWidth, index, spanned, width, this.paint, this.scaler, false, spanned.charAt(0) == ' ');
        addChunk(textChunk);
        return textChunk;
    }

    public void addChunk(TextChunk textChunk) {
        // Pen and visible count are updated the same way for every appended chunk, so positions
        // stay contiguous.
        add(textChunk);
        if (!textChunk.isSpace() && !textChunk.isAttached()) {
            this.visibleCount++;
        }
        this.currentY += textChunk.getWidth();
    }

    public boolean isWrapped() {
        // True only for a wrap set up without span measurement.
        return this.wrapWidth >= 0.0f && !this.useSpanMeasure;
    }

    public final boolean needsWrap() {
        // True while a wrap edge is configured and the marker has not yet been inserted.
        return this.wrapWidth >= 0.0f && this.overflowIndex < 0;
    }

    public float offsetRight(float x, float width) {
        // Mirrored for indented lines; for example x 10, width 5 and lineWidth 300 give 285.
        return this.isIndented() ? this.lineWidth - x - width : x;
    }

    /**
     * Spreads the free space evenly over the gaps between visible chunks from getStartIndex
     * onward. Joinable pairs are skipped when skipJoins is set. For example, 4 visible chunks with 1 join
     * leave 2 gaps, so 30 spare pixels add 15 to each gap.
     */
    public void justify(float width, boolean skipJoins) {
        float spacing;
        float leadingSpace;
        if (size() <= 0) {
            return;
        }
        // Non-left alignment is handled by shifting the whole line instead of widening gaps.
        if (this.alignment != CssElement.TextAlignType.left) {
            alignWithOffset(width, false);
            return;
        }
        // With span measurement, chunks before the marker are excluded from justification.
        int startIndex = getStartIndex();
        if (this.leadingAdjusted) {
            spacing = 0.0f;
            leadingSpace = 0.0f;
        } else {
            this.leadingAdjusted = true;
            float space = this.breaker.spaceWidth();
            // Pull a leading space back and let a trailing one push the end out
            if (startIndex == 0 && startsWithSpace()) {
                getFirst().offsetX(-space);
                spacing = space;
                leadingSpace = space;
            } else {
                spacing = 0.0f;
                leadingSpace = 0.0f;
            }
            if (endsWithSpace()) {
                getLast().offsetX(space);
                spacing += space;
            }
        }
        // Visible chunks from the start index onward are the ones that receive gaps.
        int countVisible = this.visibleCount - countVisible(startIndex);
        if (countVisible <= 1) {
            return;
        }
        int countJoins = skipJoins ? countJoins(startIndex) : 0;
        int gaps = (countVisible - 1) - countJoins;
        if (gaps <= 0) {
            return;
        }
        // Free space is the target width minus the line's end, plus any width reclaimed from edge
        // spaces.
        float endX = (width - getEndX()) + spacing;
        if (endX <= 0.0f) {
            return;
        }
        float gapWidth = endX / gaps;
        float offset = 0.0f;
        boolean started = false;
        TextChunk previous = null;
        int index = -1;
        for (TextChunk chunk : this) {
            index++;
            if (index >= startIndex) {
                // Spaces, attached chunks and chunks joined to their immediate predecessor, which
                // may itself be a space, move with the running offset but add no gap.
                if (chunk.isSpace() || chunk.isAttached() || (skipJoins && started && isJoinable(previous, chunk))) {
                    if (offset != 0.0f) {
                        chunk.offsetX(offset);
                    }
                } else if (started) {
                    offset += gapWidth;
                    chunk.offsetX(offset);
                } else {
                    // The first counted chunk is pulled back by the leading space width, so the
                    // text starts where the leading space was.
                    started = true;
                    offset = -leadingSpace;
                    chunk.offsetX(offset);
                }
            }
            previous = chunk;
        }
        // The pen moves by the distributed space, less the leading space pulled back.
        this.currentY += endX - leadingSpace;
    }

    public float offsetLeft(float f) {
        // Mirrors the x against lineWidth for indented lines.
        return this.isIndented() ? this.lineWidth - f : f;
    }

    /**
     * Shifts the chunks before the break so the last non-space chunk ends at width for right
     * alignment, or is centred otherwise. Only a positive shift is applied.
     */
    public void alignRight(float width) {
        if (this.alignment == CssElement.TextAlignType.left || isEmpty()) {
            return;
        }
        // Only the part before the break is aligned; the tail keeps its reflowTail placement.
        int end = this.breakIndex >= 0 ? this.breakIndex : size();
        int lastIndex = end - 1;
        TextChunk textChunk = null;
        while (true) {
            if (lastIndex < 0) {
                break;
            } else if (!get(lastIndex).isSpace()) {
                textChunk = get(lastIndex);
                break;
            } else {
                lastIndex--;
            }
        }
        if (textChunk == null) {
            return;
        }
        float right = textChunk.getX() + textChunk.getWidth();
        float shift = width - right;
        if (this.alignment != CssElement.TextAlignType.right) {
            // For example, width 200, last right edge 150 and first x 10 without indentAligned
            // give 0 + 25 - 10 = 15.
            shift = (this.indentAligned ? this.startY : 0.0f) + ((width - right) / 2.0f) - get(0).getX();
        }
        if (shift <= 0.0f) {
            return;
        }
        for (int index = 0; index < end; index++) {
            get(index).offsetX(shift);
        }
    }

    public boolean isTagged() {
        return this.tagged;
    }

    public float getOffset(float f) {
        // Same mirroring as offsetLeft.
        return offsetLeft(f);
    }

    public final boolean endsWithSpace() {
        if (size() <= 0) {
            return false;
        }
        TextChunk last = getLast();
        // Only the last chunk is checked, whatever its width.
        return last.isSpace();
    }

    public final float getSpacing() {
        // For example, a text size of 20 gives 3.4.
        return (float) (this.paint.getTextSize() * 0.17d);
    }

    public void alignIfIndented(float f) {
        // Acts only when edge alignment is allowed and the alignment is not left.
        if (isEmpty() || !this.alignOnEdge || this.alignment == CssElement.TextAlignType.left) {
            return;
        }
        alignWithOffset(f, false);
    }

    /**
     * Rebases each incoming chunk onto this line's base width, appends it, and then marks the old
     * size as the break. The appended chunks therefore form the right-aligned tail that ends at breakY.
     */
    public void addAllChunks(List<TextChunk> list, float breakY, float breakTrailing) {
        int size = size();
        for (TextChunk textChunk : list) {
            // Each chunk's base width is moved by the difference so it matches this line's base
            // width.
            textChunk.adjustBaseWidth(this.baseWidth - textChunk.getBaseWidth());
            add(textChunk);
            if (!textChunk.isSpace() && !textChunk.isAttached()) {
                this.visibleCount++;
            }
        }
        // The size before appending is the index of the first appended chunk, so the break starts
        // exactly at the new chunks.
        setBreak(size, breakY, breakTrailing);
    }

    /**
     * Marks where the wrap range ends at position. With a footnote in range, the earlier chunks
     * shift by the note's extra offset and the pen moves to the measured note width. Otherwise the
     * pen jumps to wrapWidth, unless it is already past it.
     */
    public final void insertMarker(int position, Spanned spanned) {
        if (hasFootnoteInRange(position)) {
            float measureChunkWidth = measureChunkWidth(position, spanned);
            float extraForNote = extraForNote(position);
            // Every chunk before the marker moves right by the note's extra start offset.
            for (int index = 0; index < position; index++) {
                get(index).offsetX(extraForNote);
            }
            this.currentY = measureChunkWidth;
            this.overflowIndex = position;
            return;
        }
        this.overflowIndex = position;
        // A pen already at or past the wrap edge keeps its position.
        if (this.currentY >= this.wrapWidth) {
            return;
        }
        // Chunks are moved to the wrap width only when all of them are spaces
        boolean allSpaces = true;
        int scanIndex = 0;
        while (true) {
            if (scanIndex >= position) {
                break;
            } else if (!get(scanIndex).isSpace()) {
                allSpaces = false;
                break;
            } else {
                scanIndex++;
            }
        }
        // For example, when only spaces precede position, the pen is at 40 and wrapWidth is 100, each of
        // those spaces moves right by 60.
        if (allSpaces) {
            float shift = this.wrapWidth - this.currentY;
            int shiftIndex = 0;
            while (shiftIndex < position) {
                get(shiftIndex).offsetX(shift);
                shiftIndex++;
            }
        }
        // The pen now sits at the wrap edge, so the next chunk starts there.
        this.currentY = this.wrapWidth;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    /**
     * Counts counted chunks from start whose immediately preceding chunk, which may be a space, is
     * joinable with them; the first counted chunk is never counted as a join.
     */
    public final int countJoins(int start) {
        int count = 0;
        boolean started = false;
        TextChunk previous = null;
        int index = -1;
        for (TextChunk chunk : this) {
            index++;
            if (index >= start && !chunk.isSpace() && !chunk.isAttached()) {
                if (started && isJoinable(previous, chunk)) {
                    count++;
                }
                started = true;
            }
            previous = chunk;
        }
        return count;
    }

    public boolean isMarked() {
        return this.marked;
    }

    /**
     * Counts chunks that are neither space nor attached among the first end positions.
     */
    public final int countVisible(int end) {
        int count = 0;
        for (int index = 0; index < end && index < size(); index++) {
            TextChunk textChunk = get(index);
            if (!textChunk.isSpace() && !textChunk.isAttached()) {
                count++;
            }
        }
        return count;
    }

    public boolean isIndented() {
        // Only the first line of a run with a positive lineWidth is mirrored.
        return !this.isContinuation && this.lineWidth > 0.0f;
    }

    public final float getScaledSpace() {
        // A null scaler contributes no space adjustment.
        if (this.scaler == null) {
            return 0.0f;
        }
        return this.scaler.scaledSpace(this.sizeScale);
    }

    public boolean isHyphenatedLine() {
        return this.hyphenated;
    }

    /**
     * The hit area is half of the larger of hitWidth and the chunk width on each side of the chunk's
     * centre. The nearest centre wins, and null is returned when nothing is hit.
     */
    public TextChunk findFootnoteAt(float x, float hitWidth) {
        TextChunk found = null;
        float nearest = Float.MAX_VALUE;
        for (TextChunk chunk : this) {
            if (chunk.getSpan() instanceof BibleFootnoteSpan) {
                // Distance uses the mirrored x from getChunkX, so x is in display coordinates; for
                // example, a 6-wide chunk centred at 100 with hitWidth 20 is hit from 90 to 110.
                float abs = Math.abs(x - (getChunkX(chunk) + (chunk.getWidth() / 2.0f)));
                if (abs <= Math.max(hitWidth, chunk.getWidth()) / 2.0f && abs < nearest) {
                    found = chunk;
                    nearest = abs;
                }
            }
        }
        return found;
    }

    public boolean fitsWithin(float f) {
        // Without a break, the right edge plus f must stay within lineWidth minus rightIndent.
        if (this.breakIndex < 0) {
            return getLastBottom() + f <= getRemaining();
        }
        float prevBottom = getPrevBottom();
        // With a break and no qualifying chunk before it, the line always fits; otherwise the
        // previous edge plus f plus breakTrailing must not pass the tail's first non-space x, and
        // a tail with no non-space chunk yields -1 and fails.
        return prevBottom < 0.0f || prevBottom + f + this.breakTrailing <= getNextY();
    }

    /**
     * Widens only the spaces strictly between the first and last non-space chunks. The
     * justification is abandoned when the per-space gain would exceed maxGap.
     */
    public void justifySpans(float width, float maxGap) {
        if (isEmpty()) {
            return;
        }
        if (this.alignment != CssElement.TextAlignType.left) {
            alignWithOffset(width, false);
            return;
        }
        int first = -1;
        int last = -1;
        int scanIndex = 0;
        for (TextChunk chunk : this) {
            if (!chunk.isSpace()) {
                if (first < 0) {
                    first = scanIndex;
                }
                last = scanIndex;
            }
            scanIndex++;
        }
        if (first < 0) {
            return;
        }
        float lastEnd = 0.0f;
        int spaces = 0;
        int countIndex = 0;
        for (TextChunk chunk : this) {
            if (countIndex > first && countIndex < last && chunk.isSpace()) {
                spaces++;
            }
            if (countIndex == last) {
                lastEnd = chunk.getX() + chunk.getWidth();
            }
            countIndex++;
        }
        // Spare space is measured from the right edge of the last non-space chunk, not from the
        // pen.
        float spare = width - lastEnd;
        if (spaces == 0 || spare <= 0.0f) {
            return;
        }
        // For example, 40 spare pixels over 4 inner spaces gives 10 each. With maxGap equal to 8,
        // nothing is changed.
        float gap = spare / spaces;
        if (gap > maxGap) {
            return;
        }
        int shiftIndex = 0;
        float offset = 0.0f;
        for (TextChunk chunk : this) {
            // The offset is applied before a space adds its gap, so each widened space itself
            // stays put and the chunks after it move.
            chunk.offsetX(offset);
            if (shiftIndex > first && shiftIndex < last && chunk.isSpace()) {
                offset += gap;
            }
            shiftIndex++;
        }
        // The pen moves by the whole spare amount.
        this.currentY += spare;
    }

    public final int getStartIndex() {
        // Without span measurement every chunk takes part in justification.
        if (!this.useSpanMeasure) {
            return 0;
        }
        if (this.overflowIndex >= 0) {
            // With span measurement and no marker, the whole line is skipped, so justify finds no
            // visible chunks and returns unchanged.
            return Math.min(this.overflowIndex, size());
        }
        return size();
    }

    public float getBaseWidth() {
        return this.baseWidth;
    }

    /**
     * Last chunk that is not a space, or null for an empty or all-space line.
     */
    public final TextChunk lastVisible() {
        for (int size = size() - 1; size >= 0; size--) {
            if (!get(size).isSpace()) {
                return get(size);
            }
        }
        return null;
    }

    public float getChunkX(TextChunk textChunk) {
        // Display x of a chunk after mirroring.
        return offsetRight(textChunk.getX(), textChunk.getWidth());
    }

    public final void shiftWidth(int i) {
        // A zero delta does nothing; otherwise the line and every chunk move their base width
        // together.
        if (i != 0) {
            float f = i;
            this.baseWidth += f;
            for (TextChunk textChunk : this) {
                textChunk.adjustBaseWidth(f);
            }
        }
    }

    public float getRemaining() {
        // Width left once the right indent is taken off lineWidth.
        return this.lineWidth - this.rightIndent;
    }

    public void setWidth(float f) {
        // Uses the same value as start and wrap edge and keeps the current range.
        setWrap(f, f, this.rangeStart, this.rangeEnd);
    }

    /**
     * The right edge is measured from the last visible chunk only when edge alignment is allowed.
     * For a trailing call this also needs trailingAlignOk. Otherwise the pen position or
     * the last chunk is used.
     */
    public final void alignWithOffset(float width, boolean trailing) {
        float shift;
        boolean edgeAligned = this.alignOnEdge && (!trailing || this.trailingAlignOk);
        if (this.alignment == CssElement.TextAlignType.right && edgeAligned) {
            // The right edge comes from the last non-space chunk, and a line already reaching
            // width is left alone.
            float lastBottom = width - getLastBottom();
            if (lastBottom <= 0.0f) {
                return;
            } else {
                shift = lastBottom;
            }
        } else {
            float penX = this.currentY;
            // A pen at or past width means there is no room to shift into.
            if (penX >= width) {
                return;
            }
            if (this.alignment == CssElement.TextAlignType.right) {
                // Here the last chunk is used even when it is a space.
                TextChunk textChunk = getLast();
                shift = width - (textChunk.getX() + textChunk.getWidth());
            } else {
                shift = (this.indentAligned ? this.startY : 0.0f) + ((width - penX) / 2.0f) - get(0).getX();
            }
        }
        // Every chunk, including any tail after a break, moves by the same shift.
        Iterator<TextChunk> iterator = iterator();
        while (iterator.hasNext()) {
            iterator.next().offsetX(shift);
        }
    }

    public int getBreakIndex() {
        return this.breakIndex;
    }

    public final float noteMargin(float f) {
        // A negative height, meaning no footnote gap was found, gives no margin.
        if (f < 0.0f) {
            return 0.0f;
        }
        float textSize = this.paint.getTextSize();
        // A quarter of the text size, less the gap and the footnote marker offset, clamped at 0;
        // with text size 20 and gap 2 that is 5 - 2 minus the marker offset.
        return Math.max(0.0f, (0.25f * textSize) - f - BibleFootnoteSpan.markerOffsetOf(textSize));
    }

    public float getNextY() {
        // No qualifying chunk before the break, including when there is no break, gives -1.
        if (getPrevBottom() < 0.0f) {
            return -1.0f;
        }
        // Returns the x of the first non-space chunk from the break on, or -1 when the tail has
        // only spaces.
        for (int i = this.breakIndex; i < size(); i++) {
            TextChunk textChunk = get(i);
            if (!textChunk.isSpace()) {
                return textChunk.getX();
            }
        }
        return -1.0f;
    }

    public float getPrevBottom() {
        // Skips spaces and chunks whose index ChapterHeader.isHeaderIndex accepts when finding the
        // last edge before the break.
        for (int i = this.breakIndex - 1; i >= 0; i--) {
            TextChunk textChunk = get(i);
            if (!textChunk.isSpace() && !ChapterHeader.isHeaderIndex(textChunk.getIndex())) {
                return textChunk.getX() + textChunk.getWidth();
            }
        }
        return -1.0f;
    }

    public float noteWidth(Spanned spanned) {
        // Text that starts with a title gets a margin based on the current footnote gap.
        if (startsWithTitle(spanned)) {
            return noteMargin(getNoteHeight());
        }
        if (spanned == null || !needsWrap() || !hasFootnote(spanned)) {
            return 0.0f;
        }
        // Extra width is the note-aligned end minus the plain end at the current end of the line,
        // only while a wrap is pending and the text has a footnote.
        return measureChunkWidth(size(), spanned) - measureStart(size());
    }

    public double totalWidth(double d) {
        // Scaled width plus the counted bearing and extra.
        return adjustWidth(d) + getCountedWidth() + this.extra;
    }

    /**
     * Walks the segments tracking the gap since the last footnote segment: a footnote segment
     * resets it to 0, a blank segment adds its width from fArr while tracking, and any other
     * segment stops tracking with -1. Each title-start segment adds a margin from the current gap,
     * and fArr needs an entry for every segment.
     */
    public float measureNotes(List<Spanned> list, float[] fArr) {
        float f = 0.0f;
        float noteHeight = getNoteHeight();
        for (int i = 0; i < list.size(); i++) {
            Spanned spanned = list.get(i);
            if (startsWithTitle(spanned)) {
                f += noteMargin(noteHeight);
            }
            if (spanned.length() <= 0 || spanned.getSpans(0, spanned.length(), BibleFootnoteSpan.class).length <= 0) {
                noteHeight = (noteHeight < 0.0f || !isBlank(spanned)) ? -1.0f : noteHeight + fArr[i];
            } else {
                noteHeight = 0.0f;
            }
        }
        return f;
    }

    public final float measureStart(int i) {
        if (!hasFootnoteInRange(i)) {
            return Math.max(this.currentY, this.wrapWidth);
        }
        float extraForNote = this.currentY + extraForNote(i);
        double r = this.useSpanMeasure ? ScriptDetector.INSTANCE.spanNoteEnd(this.wrapWidth, (extraForNote - getSpacing()), this.paint.getTextSize()) : ScriptDetector.INSTANCE.noteEnd(this.wrapWidth, (extraForNote - getSpacing()), this.paint.getTextSize());
        return r <= this.wrapWidth ? this.wrapWidth : extraForNote;
    }

    public boolean flagT, flagS, flagR, flagU, keepTogether;

    public boolean isFlagT() { return flagT; }
    public void setFlagT(boolean z) { flagT = z; }
    public boolean isFlagS() { return flagS; }
    public boolean isFlagR() { return flagR; }
    public void setFlagR(boolean z) { flagR = z; }
    public boolean isFlagU() { return flagU; }
    public void setFlagU(boolean z) { flagU = z; }
    public boolean isKeepTogether() { return keepTogether; }
    /**
     * Stores keepWithNext as the keepTogether flag.
     */
    public void setSpacingStyle(boolean keepWithNext) { keepTogether = keepWithNext; }
    /**
     * top becomes leftBearing and bottom becomes rightBearing, so the base width shifts through
     * setPadding.
     */
    public void setSpacing(int top, int bottom) { setPadding(top, bottom); }

    /**
     * Sums noteWidth over each segment in order.
     */
    public float segmentsNoteWidth(List<Spanned> segments, float[] widths) {
        float w = 0.0f;
        for (Spanned segment : segments) w += noteWidth(segment);
        return w;
    }

    public boolean endsBlock() {
        // True only when the last chunk's text ends with a newline; an empty line gives false.
        CharSequence t = isEmpty() ? null : getLast().getText();
        return t != null && t.length() > 0 && t.charAt(t.length() - 1) == '\n';
    }

    public int getSection() {
        return section;
    }
}
