/*
 * Breaks spanned text pieces into a list of TextLine2 rows. appendText receives one piece at a
 * time and re-reads span state from the piece's first character when flagged. It wraps rows with
 * breakLine and opens rows through startNewLine, which applies margin, numbering, image and
 * decoration. Text under a DecorationSpan is queued per column and laid out row by row through
 * flushPending and tryFlushPending. After appending, layoutLines stores cumulative row heights,
 * which indexAtWidth, getLineOffset and findSpanAt use for hit-testing.
 */
package app.core;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class LineBreakingList extends LinkedList<TextLine2> {
    public AlignSpan alignSpan;
    public BitmapHolder bitmapHolder;
    public DecorationSpan decorationSpan;
    public TextLine2 currentLine;
    public MarginSpan leadingMargin;
    public RelativeSizeSpan relativeSizeSpan;
    public StyleSpan styleSpan;
    public WordMeasurer wordMeasurer;
    /**
     * baseLineWidth is the usable width each new row starts from. lineWidth is that width minus
     * any margin reservation for the current row.
     */
    public float baseLineWidth = 0.0f;
    public float lineWidth = 0.0f;
    public float maxWidth = 0.0f;
    public float marginWidth = 0.0f;
    public TextPaint textPaint = null;
    public ArrayList<Integer> lineOffsets = null;
    /**
     * One queue of single-character pieces per column of the active decoration, indexed by the
     * decoration's column.
     */
    public LinkedList<Spanned>[] pendingWordLists = null;
    public int decorationId = 0;
    public int currentListIndex = 0;
    /**
     * When true, the next appended piece refreshes the span fields from its first character.
     */
    public boolean readSpansNeeded = true;
    /**
     * Records that the last single character added may not end a line, so breakLine carries it to
     * the next row.
     */
    public boolean endsWithBreak = false;
    public TextLine2 previousLine = null;
    public NumberSpan numberSpan = null;
    public int numberingIndex = 0;
    public int numberingSpanId = -1;
    /**
     * Size of the last image placed, used so the same image is not set on every new row.
     */
    public int bitmapId = -1;

    public boolean hasParagraphSpan() {
        return this.decorationSpan != null;
    }

    public LineBreakingList(TextPaint textPaint, float f, float f2, float f3) {
        this.textPaint = textPaint;
        this.maxWidth = f;
        this.baseLineWidth = f2;
        this.marginWidth = f3;
        this.wordMeasurer = new WordMeasurer(textPaint);
    }

    /**
     * The index i is passed through to addText unchanged. Text laid out from the column queues
     * uses -1 instead.
     */
    public void appendText(Spanned spanned, int i) {
        if (this.readSpansNeeded) {
            this.readSpansNeeded = false;
            readSpans(spanned);
        }
        if (this.currentLine == null) {
            startNewLine();
        }
        DecorationSpan decoration = this.decorationSpan;
        if (decoration != null) {
            // A new decoration id flushes the previous one's queues first. flushPending re-reads
            // spans and clears decorationSpan, so the new span is saved and restored around it.
            if (decoration.getId() != this.decorationId) {
                DecorationSpan previousDecoration = this.decorationSpan;
                flushPending();
                this.decorationSpan = previousDecoration;
                this.currentListIndex = 0;
                this.decorationId = previousDecoration.getId();
                this.pendingWordLists = null;
            }
            // Allocates one queue per column. For example, a getMaxColumn() of 2 gives three
            // queues.
            if (this.pendingWordLists == null) {
                this.pendingWordLists = new LinkedList[this.decorationSpan.getMaxColumn() + 1];
                int i2 = 0;
                while (true) {
                    LinkedList<Spanned>[] lists = this.pendingWordLists;
                    if (i2 >= lists.length) {
                        break;
                    }
                    lists[i2] = new LinkedList<>();
                    i2++;
                }
            }
            // Characters are queued per column and laid out later by flushPending().
            int i3 = 0;
            while (i3 < spanned.length()) {
                int i4 = i3 + 1;
                this.pendingWordLists[this.decorationSpan.getColumn()].add((Spanned) spanned.subSequence(i3, i4));
                i3 = i4;
            }
            // Each queued piece may belong to another column, so spans are re-read for the next
            // piece.
            this.readSpansNeeded = true;
            return;
        }
        if (this.pendingWordLists != null) {
            flushPending();
            // The line flushPending started carries the queued text's spans: start this text's own
            // line in its place, and the last row keeps its bottom border.
            removeLast();
            getLast().drawBottomLine = true;
            readSpans(spanned);
            startNewLine();
        }
        this.decorationSpan = null;
        this.pendingWordLists = null;
        // width is where the row would end if this piece were added.
        float textWidth = this.wordMeasurer.measure(spanned, this.relativeSizeSpan, this.styleSpan);
        float width = this.currentLine.getWidth() + textWidth;
        // Multi-character pieces only wrap on lack of space and skip the line-start and line-end
        // character rules below.
        if (spanned.length() > 1) {
            appendSpan(spanned, i, textWidth);
            return;
        }
        char ch = spanned.charAt(0);
        // A newline closes the row: it is aligned, gets the margin background, and currentLine is
        // cleared so the next piece opens a fresh row with freshly read spans.
        if (ch == '\n') {
            this.readSpansNeeded = true;
            this.currentLine.applyAlignment(this.lineWidth);
            MarginSpan margin = this.leadingMargin;
            if (margin != null) {
                this.currentLine.setBackground(margin);
            }
            this.currentLine = null;
            return;
        }
        if (width > this.lineWidth) {
            breakLine();
        }
        if (this.currentLine.isEmpty() && this.decorationSpan == null && this.wordMeasurer.cannotStartLine(ch) && width > this.lineWidth) {
            // Pull the trailing words of the previous line down so the character does not start a line.
            int size = this.previousLine.size();
            int i5 = 0;
            // Walks back from the last word of the previous row until it reaches a break point or
            // the whole row. For example, with 5 words and a break point at index 2, the walk
            // checks indices 4, 3 and 2 and ends with i5 = 3.
            while (true) {
                i5++;
                WordLayout wordLayout = this.previousLine.get(size - i5);
                if (this.wordMeasurer.isBreakPoint(wordLayout) || i5 >= size) {
                    break;
                }
            }
            ArrayList arrayList = new ArrayList();
            // Removes those i5 words from the end, keeping their order by inserting at the front,
            // then re-adds them to the new row and re-justifies the shortened previous row.
            for (int i6 = 0; i6 < i5; i6++) {
                arrayList.add(0, this.previousLine.removeItemAt((size - 1) - i6));
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                WordLayout wordLayout2 = (WordLayout) it.next();
                this.currentLine.addText(wordLayout2.getText(), wordLayout2.getIndex(), wordLayout2.getScaledWidth());
            }
            this.previousLine.justify(this.lineWidth);
            this.currentLine.addText(spanned, i, textWidth);
            return;
        }
        this.endsWithBreak = this.wordMeasurer.cannotEndLine(ch);
        this.currentLine.addText(spanned, i, textWidth);
    }

    public final void breakLine() {
        ArrayList arrayList = new ArrayList();
        // Strips trailing single characters that may not end a line. It stops at a multi-character
        // word or at a character that may end a line, and moves the stripped characters in order
        // to the new row.
        if (this.endsWithBreak) {
            while (!this.currentLine.isEmpty()) {
                WordLayout last = this.currentLine.getLast();
                if (last.getText().length() > 1 || !this.wordMeasurer.cannotEndLine(last.getText().charAt(0))) {
                    break;
                }
                this.currentLine.removeLastItem();
                arrayList.add(0, last);
            }
        }
        this.currentLine.justify(this.lineWidth);
        startNewLine();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            WordLayout wordLayout = (WordLayout) it.next();
            this.currentLine.addText(wordLayout.getText(), wordLayout.getIndex(), wordLayout.getScaledWidth());
        }
        this.readSpansNeeded = true;
    }

    /**
     * Clears every span field, then takes the spans covering the first character. A later span of
     * the same type overwrites an earlier one, except NumberSpan, where the first wins. When the
     * piece has no spans, all fields stay null.
     */
    public final void readSpans(Spanned spanned) {
        this.relativeSizeSpan = null;
        this.bitmapHolder = null;
        this.decorationSpan = null;
        this.leadingMargin = null;
        this.alignSpan = null;
        this.styleSpan = null;
        this.numberSpan = null;
        Object[] spans = spanned.getSpans(0, 1, Object.class);
        if (spans.length <= 0) {
            return;
        }
        for (Object obj : spans) {
            if (obj instanceof MarginSpan) {
                this.leadingMargin = (MarginSpan) obj;
            } else if (obj instanceof RelativeSizeSpan) {
                this.relativeSizeSpan = (RelativeSizeSpan) obj;
            } else if (obj instanceof BitmapHolder) {
                this.bitmapHolder = (BitmapHolder) obj;
            } else if (obj instanceof DecorationSpan) {
                this.decorationSpan = (DecorationSpan) obj;
            } else if (obj instanceof AlignSpan) {
                this.alignSpan = (AlignSpan) obj;
            } else if (obj instanceof StyleSpan) {
                this.styleSpan = (StyleSpan) obj;
            } else if ((obj instanceof NumberSpan) && this.numberSpan == null) {
                this.numberSpan = (NumberSpan) obj;
                // A different list id restarts numbering, so the first row of the new list is
                // numbered 1.
                if (this.numberSpan.getListId() != this.numberingSpanId) {
                    this.numberingIndex = 0;
                    this.numberingSpanId = this.numberSpan.getListId();
                }
            }
        }
    }

    public final void startNewLine() {
        if (size() > 0) {
            // The previous row is captured before the new row is added; the decoration border
            // check below depends on it.
            this.previousLine = getLast();
        }
        this.currentLine = new TextLine2(this.textPaint, this.wordMeasurer, this.maxWidth, this.relativeSizeSpan, this.alignSpan);
        this.lineWidth = this.baseLineWidth;
        BitmapHolder bitmapHolder = this.bitmapHolder;
        // Image rows get neither margin background nor decoration, and the image is attached only
        // when its size differs from the last one placed.
        if (bitmapHolder != null) {
            if (this.bitmapId != bitmapHolder.getSize()) {
                this.currentLine.setImage(this.bitmapHolder);
                this.bitmapId = this.bitmapHolder.getSize();
            }
        } else {
            MarginSpan margin = this.leadingMargin;
            if (margin != null) {
                this.currentLine.setBackground(margin);
                this.lineWidth -= this.leadingMargin.getReservedWidth();
            }
            DecorationSpan decoration = this.decorationSpan;
            if (decoration != null) {
                this.currentLine.setDecoration(decoration);
            }
        }
        add(this.currentLine);
        MarginSpan margin2 = this.leadingMargin;
        float offset = 0.0f;
        if (margin2 != null) {
            // The start offset is the margin indent plus the label width for the incremented
            // number. For example, an indent of 10 and a label width of 15 for item 2 gives 25. A
            // decoration replaces this with a fixed 5.
            offset = 0.0f + margin2.getIndent();
        }
        NumberSpan number = this.numberSpan;
        if (number != null) {
            int i = this.numberingIndex + 1;
            this.numberingIndex = i;
            offset += (float) number.getLabelWidth(i);
        }
        if (this.decorationSpan != null) {
            TextLine2 textLine2 = this.previousLine;
            if (textLine2 != null) {
                DecorationSpan decoration = textLine2.getDecoration();
                // Consecutive lines of the same decoration share a border.
                if (decoration != null && this.decorationSpan.getId() == decoration.getId()) {
                    this.currentLine.disableTopLine();
                    this.previousLine.disableBottomLine();
                }
            }
            offset = 5.0f;
        }
        this.currentLine.initWidth(offset);
    }

    public final void appendSpan(Spanned spanned, int i, float f) {
        // Wraps when the remaining space is negative. For example, a lineWidth of 300, a row width
        // of 250 and a piece of 60 gives -10, so the row breaks.
        if (this.lineWidth - this.currentLine.getWidth() - f < 0.0f) {
            breakLine();
        }
        this.currentLine.addText(spanned, i, f);
    }

    /**
     * The first pass gives each row its predecessor for background flags (null for the first row).
     * The second pass stores running bottoms, each height truncated to int. For example, heights
     * of 20.7 and 24.2 give offsets of 20 and 44.
     */
    public void layoutLines(double d) {
        this.lineOffsets = new ArrayList<>();
        TextLine2 textLine2 = null;
        for (TextLine2 textLine22 : this) {
            textLine22.updateBackgroundFlags(textLine2);
            textLine2 = textLine22;
        }
        int i = 0;
        for (TextLine2 textLine23 : this) {
            i += (int) textLine23.measureHeight(d);
            this.lineOffsets.add(Integer.valueOf(i));
        }
    }

    /**
     * Returns the index of the first row whose cumulative offset exceeds f, or -1 past the last
     * row. For example, offsets [20, 45, 70] with f = 30 give 1, and f = 70 gives -1.
     */
    public int indexAtWidth(float f) {
        Iterator<Integer> it = this.lineOffsets.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (it.next().intValue() <= f) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    public WordLayout findSpanAt(int i, float f) {
        for (WordLayout wordLayout : get(i)) {
            // The bounds are strict, so a position exactly on a word edge matches nothing and
            // yields null.
            if (f > wordLayout.getX() && f < wordLayout.getX() + wordLayout.getScaledWidth()) {
                return wordLayout;
            }
        }
        return null;
    }

    public float getLineOffset(int i) {
        try {
            // Yields 0 for an index out of range and also before layoutLines has built the
            // offsets.
            return this.lineOffsets.get(i).intValue();
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    public final void flushPending() {
        if (this.pendingWordLists != null) {
            boolean z = true;
            // Each pass starts a fresh row and visits columns left to right, taking characters
            // while they fit. A newline that stops a column is consumed, which ends that column's
            // row. Passes repeat until one consumes nothing, and a new row is then opened for
            // following text.
            while (z) {
                this.currentListIndex = 0;
                this.currentLine = null;
                z = false;
                for (int i = 0; i < this.pendingWordLists.length; i++) {
                    while (!this.pendingWordLists[i].isEmpty()) {
                        Spanned spanned = this.pendingWordLists[i].get(0);
                        if (tryFlushPending(spanned, i)) {
                            this.pendingWordLists[i].remove(0);
                            z = true;
                        } else {
                            if (spanned.charAt(0) == '\n') {
                                this.pendingWordLists[i].remove(0);
                                z = true;
                            }
                            break;
                        }
                    }
                }
            }
            this.currentLine = null;
            startNewLine();
        }
    }

    public final boolean tryFlushPending(Spanned spanned, int i) {
        // The piece's own spans supply decorationSpan, so each queued piece needs a DecorationSpan
        // for the column bounds below.
        readSpans(spanned);
        if (this.currentLine == null) {
            startNewLine();
        }
        int length = this.pendingWordLists.length - 1;
        // Moving to another column jumps the row width to that column's start.
        if (i != this.currentListIndex) {
            this.currentListIndex = i;
            this.currentLine.setWidth(this.decorationSpan.getColumnStart());
        }
        float columnEnd = this.decorationSpan.getColumnEnd();
        char ch = spanned.charAt(0);
        float textWidth = this.wordMeasurer.measure(spanned, this.relativeSizeSpan, this.styleSpan);
        if (textWidth < 0.0f) {
            textWidth = this.wordMeasurer.measure(spanned, this.relativeSizeSpan, this.styleSpan);
        }
        // A piece fits only if it stays within the column end and is not a newline. On failure, a
        // column other than the last fills the row out to its end.
        if (this.currentLine.getWidth() + textWidth > columnEnd || ch == '\n') {
            if (i < length) {
                this.currentLine.setWidth(columnEnd);
            }
            return false;
        }
        this.currentLine.addText(spanned, -1, textWidth);
        return true;
    }
}
