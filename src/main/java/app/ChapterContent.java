/*
 * Breaks a chapter's text into runs and feeds them to a LineList, using a tokenizer chosen by
 * script (Chinese, Korean, Thai, Arabic/Hebrew, other, or default). Callers set text with setText,
 * and optionally a fragment with setTrailing, before calling buildLayout. buildLayout makes a
 * FontScaler and LineList, runs layoutByScript once or in up to three slices, then calls
 * finishLayout. Every layout helper reads the shared text field, which buildLayout swaps to slices
 * and then restores. LineRunBuffer groups adjacent runs so text glued by narrow spaces, glue
 * characters or footnote markers reaches the LineList as one unit.
 */
package app;

import app.core.*;
import android.icu.text.BreakIterator;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * buildLayout reassigns text while it runs and puts the full text back before it returns.
 */
public class ChapterContent {

    /**
     * Locale for the ICU line BreakIterator in layoutThai.
     */
    public static final Locale thaiLocale = Locale.forLanguageTag("th");

    public TextPaint paint;
    /**
     * text is the content being laid out; trailingText, when non-empty, is laid out in fragment
     * mode between text[0, splitIndex) and the rest of text.
     */
    public CharSequence text, trailingText;
    public BibleScript script;
    public int splitIndex;
    public final float maxWidth;
    public boolean bidiEnabled;

    public static TextPaint getPaint(ChapterContent c) {
        return c.paint;
    }

    /**
     * These code points act as glue: isNbspBoundary and the run buffer keep text on either side of
     * them together.
     */
    public static boolean isNarrowSpace(char c) {
        return c == '\u00A0' || c == '\u202F' || c == '\u2009' || c == '\u2006';
    }

    public static boolean isBlank(char c) {
        return c == ' ' || c == '\n';
    }

    public static CharSequence getText(ChapterContent c) {
        return c.text;
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isSeparator(char c) {
        return c == '-' || c == '–' || c == ':' || c == '.' || c == ',' || c == '\u060C' || c == '/';
    }

    public static boolean isColon(char c) {
        return (c == ':') || (c == '．');
    }

    // Returns the end of a run like "3:16" (digits followed by at least one colon and digits), or -1.
    public static int skipNumber(CharSequence s, int i) {
        // Example: "12:5a" from 0 skips digits to 2, sees ':' then '5', skips to 4 and returns 4;
        // "1:2:3" returns 5; "12 " returns -1 because a bare number without a colon group does not
        // count.
        int n = s.length(), orig = i;
        while (i < n && isDigit(s.charAt(i))) i++;
        if (i == orig) return -1;

        int end = -1;
        while ((i + 1) < n && isColon(s.charAt(i)) && isDigit(s.charAt(i + 1))) {
            i++;
            while (i < n && isDigit(s.charAt(i))) i++;
            end = i;
        }
        return end;
    }

    public static boolean isSpanAt(ChapterContent chapter, int position) {
        return chapter.isFootnoteAt(position);
    }

    public static boolean isSpace(char c) {
        return isBlank(c);
    }

    /**
     * Only an ideographic space or object-replacement character that carries a BibleFootnoteSpan
     * counts as a footnote marker; position must be inside text.
     */
    public boolean isFootnoteAt(int position) {
        char c = text.charAt(position);
        return (c == '　' || c == '\uFFFC') && text instanceof Spanned && ((Spanned) text).getSpans(position, position + 1, BibleFootnoteSpan.class).length > 0;
    }

    /**
     * Punctuation as judged by GlyphMetrics, excluding characters covered by a DecorationSpan.
     */
    public boolean isMeasurableAt(int position, GlyphMetrics measure) {
        return measure.isPunctuation(text.charAt(position)) && !isInsideSpan(position);
    }

    public ChapterContent(TextPaint paint, BibleScript script, float maxWidth) {
        this.paint = paint;
        this.script = script;
        this.maxWidth = maxWidth;
    }

    public ChapterContent(TextPaint paint, String content, float maxWidth) {
        this(paint, detectScript(content), maxWidth);
    }

    /**
     * Empty content or content starting with "Article." gives UNKNOWN, which layoutByScript sends
     * to layoutDefault; otherwise the script comes from the current locale's language, not from
     * the content.
     */
    public static BibleScript detectScript(String content) {
        if (content.isEmpty() || content.startsWith("Article.")) return BibleScript.UNKNOWN;
        return scriptForLanguage(LanguageUtils.getCurrentLocale().getLanguage());
    }

    public static BibleScript scriptForLanguage(String lang) {
        switch (ScriptDetector.INSTANCE.languageScript(lang)) {
            case HAN: return BibleScript.CHINESE_BIBLE;
            case HANGUL: return BibleScript.KOREAN_BIBLE;
            case THAI: return BibleScript.THAI_BIBLE;
            // Arabic and Hebrew share one layout path.
            case ARABIC: case HEBREW: return BibleScript.ARABIC_BIBLE;
            default: return BibleScript.OTHER_BIBLE;
        }
    }

    public FontScaler createLayoutInfo() {
        return FontScaler.create(text, paint, maxWidth);
    }

    /**
     * True when one side is a narrow space and the other is not a space or newline; for example
     * 'a' before NBSP is true, ' ' before NBSP is false.
     */
    public static boolean isNbspBoundary(char a, char b) {
        return (isNarrowSpace(a) && !isBlank(b)) || (isNarrowSpace(b) && !isBlank(a));
    }

    /**
     * The footnote offset is recorded only when the marker is not at position 0 and directly
     * follows a non-blank character.
     */
    public void markFootnote(LineList line, int pos) {
        if (pos > 0 && isFootnoteAt(pos) && !isBlank(text.charAt(pos - 1))) {
            line.markFootnoteOffset(pos);
        }
    }

    /** The grapheme boundary at or before offset, so a layout never starts inside a character cluster. */
    public static int alignToBoundary(CharSequence s, int offset) {
        // Offsets at or outside the ends are clamped without building a BreakIterator.
        if (offset <= 0 || offset >= s.length()) return Math.max(0, Math.min(offset, s.length()));
        BreakIterator bi = BreakIterator.getCharacterInstance();
        bi.setText(s.toString());
        // The Math.max guard clamps to 0 if preceding returns BreakIterator.DONE (-1).
        return bi.isBoundary(offset) ? offset : Math.max(0, bi.preceding(offset));
    }

    public LineList buildLayout(float lineWidth, float rebreakLimit, int offsetLimit) {
        FontScaler layoutInfo = createLayoutInfo();
        // A negative rebreakLimit uses offsetLimit as given and, two lines below, turns off the
        // line limit; otherwise the start is moved back to a grapheme boundary.
        int lineStart = rebreakLimit < 0 ? offsetLimit : alignToBoundary(text, offsetLimit);
        LineList line = new LineList(paint, layoutInfo, lineWidth, rebreakLimit, lineStart, script);
        if (rebreakLimit < 0) line.disableLineLimit();

        if (trailingText != null && trailingText.length() > 0) {
            CharSequence parent = text;
            // splitIndex is clamped to [0, text length], so an out-of-range value splits at an
            // end.
            int before = Math.max(0, Math.min(splitIndex, parent.length()));
            if (before > 0) {
                text = parent.subSequence(0, before);
                layoutByScript(line);
            }
            text = trailingText;
            // The fragment is laid out in fragment mode, bracketed between the two slices of the
            // parent text.
            line.enterFragmentMode(text.length());
            layoutByScript(line);
            line.exitFragmentMode();
            if (before > 0) {
                text = parent.subSequence(before, parent.length());
                // The remainder's offsets are reported relative to the parent by setting the base
                // to the split point.
                line.setOffsetBase(before);
                layoutByScript(line);
            } else {
                text = parent;
                layoutByScript(line);
            }
            // The whole text is restored, so later calls and finishLayout see the full chapter length
            // rather than the last slice.
            text = parent;
        } else {
            layoutByScript(line);
        }
        // Receives the full length because text was restored above.
        line.finishLayout(text.length());
        return line;
    }

    public LineList layoutByScript(LineList line) {
        // Flags are rebuilt per call because text may be a slice; per-character measuring disables
        // the first option.
        LayoutFlags flags = new LayoutFlags(text, !line.getMeasurer().isForcePerChar(), bidiEnabled);
        line.setFlags(flags);
        if (script == BibleScript.CHINESE_BIBLE) return layoutChinese(line, flags);
        if (script == BibleScript.KOREAN_BIBLE) return layoutKorean(line, flags);
        if (script == BibleScript.THAI_BIBLE) return layoutThai(line, flags);
        if (script == BibleScript.OTHER_BIBLE) return layoutOther(line, flags);
        if (script == BibleScript.ARABIC_BIBLE) return layoutArabic(line, flags);
        return layoutDefault(line, flags);
    }

    public static boolean isApostrophe(char c) {
        return (c == '’') || (c == '”');
    }

    public static boolean isDashChar(char c) {
        return (c == '-') || (c == '‐') || (c == '–') || (c == '—');
    }

    /**
     * A hyphen counts as medial only when allowMedialHyphen is false; addThaiSegments passes true
     * for Arabic-digit runs, so there a lone hyphen splits the run.
     */
    public static boolean isMedialPunct(char c, boolean allowMedialHyphen) {
        if (c == ':' || c == '.' || c == ',' || c == '/' || c == '\u060C') return true;
        return c == '-' && !allowMedialHyphen;
    }

    public static boolean isHyphen(char c) {
        return isDashChar(c) || c == '\u2011';
    }

    public static boolean isQuote(char c) {
        return c == '"' || c == '\'';
    }

    public static boolean isBidiMark(char c) {
        return c == '\u200E' || c == '\u200F';
    }

    /**
     * Any char above 0x80 except the ideographic space also counts, so most non-ASCII letters and
     * symbols pass.
     */
    public boolean isLatinLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c > 0x80 && c != '　');
    }

    /**
     * Letters are not included; this only decides whether nextBreakPos scans a multi-character
     * run.
     */
    public boolean isWordChar(char c) {
        return isDigit(c) || c == '’' || c == '-' || (c >= 0xD800 && c <= 0xDFFF);
    }

    /**
     * True when pos is measurable punctuation and scanning back over spaces and further measurable
     * punctuation reaches a character inside a DecorationSpan.
     */
    public boolean precededByFootnote(int pos, GlyphMetrics measure) {
        if (!isMeasurableAt(pos, measure)) return false;
        int i = pos - 1;
        while (i >= 0 && (text.charAt(i) == ' ' || isMeasurableAt(i, measure))) i--;
        return i >= 0 && isInsideSpan(i);
    }

    /**
     * Mostly one run per character; numbers and RangeSpans may form longer runs. A
     * single-character run after decorated text also gets the following segments, from
     * splitChineseLines, attached via putSegments. The loop still advances only to next, so those
     * characters are added one run at a time afterwards too.
     */
    public LineList layoutChinese(LineList line, LayoutFlags flags) {
        int i = 0, len = text.length();
        boolean forcePerChar = line.getMeasurer().isForcePerChar();
        LineRunBuffer buffer = new LineRunBuffer(line, true);
        GlyphMetrics measure = new GlyphMetrics(paint, true);
        while (i < len) {
            int next = nextBreakPos(i, len, forcePerChar);
            if (next == i + 1 && precededByFootnote(i, measure)) {
                line.putSegments(i, splitChineseLines(next, len, forcePerChar, measure, flags));
            }
            markFootnote(line, i);
            buffer.addSpan(spanText(flags, i, next), i);
            i = next;
        }
        buffer.flush();
        return line;
    }

    public LineList layoutArabic(LineList line, LayoutFlags flags) {
        int len = text.length();
        // The line is marked finished before any text is added, as in layoutOther.
        line.markFinished();
        LineRunBuffer buffer = new LineRunBuffer(line, false);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // A space after an Arabic-Indic digit inside a DecorationSpan is skipped and never
            // emitted.
            if (c == ' ' && i > 0 && isArabicIndicDigit(text.charAt(i - 1)) && isInsideSpan(i - 1)) continue;

            if (c == ' ') {
                // Spaces end the current buffered group and go straight to the line.
                buffer.flush();
                line.appendText(spanText(flags, i, i + 1), i);
                continue;
            }
            if (isDigitLike(c)) {
                int end = findWordEnd(i);
                addThaiSegments(buffer, i, end, flags);
                // end - 1 because the for loop's i++ moves i to end.
                i = end - 1;
                continue;
            }
            int start = i, j = i + 1;
            if (isHebrewLetter(c))
                for (; j < len - 1 && isHebrewLetter(text.charAt(j)); j++) {}

            markFootnote(line, start);
            buffer.addSpan(ScaledRiseSpan.removePartialSpans(spanText(flags, start, j)), start);
            i = j - 1;
        }
        buffer.flush();
        return line;
    }

    /**
     * Newlines are appended as spanned text and spaces as plain text; each word between them is
     * cut by splitSegments so digit runs stay separate. No run buffer is used here.
     */
    public LineList layoutKorean(LineList line, LayoutFlags flags) {
        int i = 0, len = text.length();
        while (i < len) {
            char c = text.charAt(i);
            if (c == '\n') { line.appendSpanned(spanText(flags, i, i + 1), i); i++; }
            else if (c == ' ') { line.appendText(spanText(flags, i, i + 1), i); i++; }
            else {
                int j = i + 1;
                for (; j < len && text.charAt(j) != ' ' && text.charAt(j) != '\n'; j++) {}
                line.appendSegments(splitSegments(i, j, false, flags), i);
                i = j;
            }
        }
        return line;
    }

    /**
     * Spaces are appended alone. Other runs start at one character, then are widened by
     * punctuation rules and by extendBreak across narrow-space glue.
     */
    public LineList layoutOther(LineList line, LayoutFlags flags) {
        int len = text.length();
        line.markFinished();
        int i = 0;
        while (i < len) {
            int next = i + 1;
            char c = text.charAt(i);
            if (c == ' ') { line.appendText(spanText(flags, i, next), i); i = next; }
            else {
                // A straight quote that is not between letters is kept with the text before it
                // when isAfterQuote finds a closing context.
                if (isQuote(c) && !isPunctuationBoundary(i)) { if (isAfterQuote(i)) line.markKeepTogether(i); }
                else if (isApostrophe(c) && isWordEnd(i)) {
                    int quoteEnd = skipApostrophes(i);
                    // Widths are cached only for a run of two or more curly quotes, and only at
                    // its first character.
                    if ((quoteEnd - i) >= 2 && (i == 0 || !isApostrophe(text.charAt(i - 1)))) line.cacheCharWidths(spanText(flags, i, quoteEnd), i);
                }
                else if (isPunctuationBoundary(i) || isDashChar(c)) next = skipPunctuation(i, len);
                int end = extendBreak(next, len);
                // Right after a footnote marker glued by a narrow space, the offset is always
                // marked, even where markFootnote would skip it.
                if (i > 0 && isFootnoteAt(i - 1) && !isFootnoteAt(i) && isNbspBoundary(text.charAt(i - 1), c)) line.markFootnoteOffsetAlways(i);
                markFootnote(line, i);
                line.appendSpanned(spanText(flags, i, end), i);
                i = end;
            }
        }
        return line;
    }

    public LineList layoutDefault(LineList line, LayoutFlags flags) {
        int i = 0, len = text.length();
        while (i < len) {
            int next = i + 1;
            // Groups ASCII letters and digits, Hebrew, ’, '-' and surrogate halves; any other
            // character is a run of its own.
            if (isWordCharacter(text.charAt(i))) { for (; next < len - 1 && isWordCharacter(text.charAt(next)); next++) {} }
            line.appendSpanned(spanText(flags, i, next), i);
            i = next;
        }
        return line;
    }

    public boolean isInsideSpan(int pos) {
        return text instanceof Spanned && ((Spanned) text).getSpans(pos, pos + 1, DecorationSpan.class).length > 0;
    }

    /**
     * Says whether the char at pos stays inside a word token. A non-em dash counts before a digit
     * unless a decimal or reference follows ("-5" yes, "-3:16" no). '.', ':' and ',' count between
     * digits with equal span membership ("1,000"). A straight apostrophe counts between letters
     * ("don't"). Otherwise digits and isLatinLetter decide.
     */
    public boolean isPunctuationBoundary(int pos) {
        char ch = text.charAt(pos);
        if (isDashChar(ch))
            return ch != '—' && pos + 1 < text.length() && isDigit(text.charAt(pos + 1)) && !isDecimalNumber(pos + 1);
        if (ch == '.' || ch == ':' || ch == ',')
            return pos > 0 && (pos + 1) < text.length() && isDigit(text.charAt(pos - 1)) && isDigit(text.charAt(pos + 1))
                && isInsideSpan(pos - 1) == isInsideSpan(pos + 1);
        if (ch == '\'') return pos > 0 && (pos + 1) < text.length() && Character.isLetter(text.charAt(pos - 1)) && Character.isLetter(text.charAt(pos + 1));
        return isDigit(ch) || isLatinLetter(ch);
    }

    public boolean isDecimalNumber(int start) {
        int i = start, len = text.length();
        while (i < len && isDigit(text.charAt(i))) i++;
        // True for "3.5" or "3:16" at the digits, false for "35" or "3." at the end of text.
        return i > start && i + 1 < len && (text.charAt(i) == '.' || text.charAt(i) == ':') && isDigit(text.charAt(i + 1));
    }

    public boolean isWordEnd(int pos) {
        int next = skipApostrophes(pos);
        // Past any apostrophe run, the word ends at the end of text or at a char that is not a
        // letter or digit.
        return next >= text.length() || !Character.isLetterOrDigit(text.charAt(next));
    }

    public int skipApostrophes(int pos) {
        while (pos < text.length() && isApostrophe(text.charAt(pos))) pos++;
        return pos;
    }

    public int nextBreak(int start, int end) {
        // A reference such as "3:16-18" yields a run ending just after the '-'; a decorated
        // reference gives -1 and falls through to the word scan.
        int nw = numberEnd(start);
        if (nw > 0) return (nw < end && text.charAt(nw) == '-') ? nw + 1 : nw;
        int i = start + 1;
        while (i < end - 1 && isWordChar(text.charAt(i)) && !isNumberStart(i)) i++;
        return i;
    }

    public List<Spanned> splitChineseLines(int end, int len, boolean forcePerChar, GlyphMetrics measure, LayoutFlags flags) {
        List<Spanned> lines = new ArrayList<>();
        boolean continuation = false;
        // Collects runs up to a newline; once a run is multi-character or not measurable, later
        // runs continue only across narrow-space boundaries.
        while (end < len && text.charAt(end) != '\n' && (!continuation || isNbspBoundary(text.charAt(end - 1), text.charAt(end)))) {
            int next = nextBreakPos(end, len, forcePerChar);
            lines.add(spanText(flags, end, next));
            continuation = continuation || next > end + 1 || !isMeasurableAt(end, measure);
            end = next;
        }
        return lines;
    }

    public int nextBreakPos(int end, int len, boolean forcePerChar) {
        // In per-character mode a RangeSpan starting here, longer than one char, becomes one run;
        // spanEndAt casts text to Spanned, so text must be Spanned in that mode.
        int atEnd = forcePerChar ? spanEndAt(end) : -1;
        if (atEnd > end + 1) return atEnd;
        return isWordChar(text.charAt(end)) ? nextBreak(end, len) : end + 1;
    }

    public int extendBreak(int j, int len) {
        // Starts from j >= 1; extends across each narrow-space boundary not touching a footnote,
        // skipping whole punctuation groups.
        while (j < len - 1 && !isFootnoteAt(j - 1) && !isFootnoteAt(j) && isNbspBoundary(text.charAt(j - 1), text.charAt(j))) {
            if (isPunctuationBoundary(j) || isDashChar(text.charAt(j))) j = skipPunctuation(j, len);
            else j++;
        }
        return j;
    }

    /**
     * Example: in "a-b" from 0, '-' is not a boundary (no digit follows), but the trailing-dash
     * loop takes it, returning 2, so the hyphen stays with "a". A leading dash takes trailing
     * dashes only if a boundary char was consumed after it.
     */
    public int skipPunctuation(int i, int end) {
        int j = i + 1;
        boolean hyphen = isDashChar(text.charAt(i));
        boolean leadingPunct = !hyphen;
        while (hyphen && j < end - 1 && isDashChar(text.charAt(j))) j++;
        while (j < end - 1 && isPunctuationBoundary(j)) { j++; leadingPunct = true; }
        while (leadingPunct && j < end - 1 && isDashChar(text.charAt(j))) j++;
        return j;
    }

    /**
     * Returns the end of a RangeSpan starting exactly at pos, or -1 if none starts there.
     */
    public int spanEndAt(int pos) {
        Spanned spanned = (Spanned) text;
        for (RangeSpan span : spanned.getSpans(pos, pos + 1, RangeSpan.class)) {
            if (spanned.getSpanStart(span) == pos) return spanned.getSpanEnd(span);
        }
        return -1;
    }

    /**
     * Skips back over quotes and footnote markers; a letter, digit, sentence punctuation or curly
     * quote before them marks the quote as closing.
     */
    public boolean isAfterQuote(int i) {
        int j = i - 1;
        while (j >= 0 && (isQuote(text.charAt(j)) || isFootnoteAt(j))) j--;
        if (j < 0) return false;
        char p = text.charAt(j);
        return Character.isLetterOrDigit(p) || ".,;:!?…".indexOf(p) >= 0 || isApostrophe(p);
    }

    public boolean isWordCharacter(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
            || c == '’' || c == '-' || (c >= 0x0590 && c <= 0x05FF) || (c >= 0xD800 && c <= 0xDFFF);
    }

    // An Arabic-digit run without style changes or LRM marks can be kept as one span.
    public boolean isUnbreakableRun(int i, int len) {
        if (!isArabicDigit(text.charAt(i))) return false;
        if (((Spanned) text).nextSpanTransition(i, len, CharacterStyle.class) < len) return false;
        for (int j = i; j < len; j++) if (text.charAt(j) == '\u200E') return false;
        return true;
    }

    public boolean isHebrewArabic(char c) {
        return c >= 0x0590 && c <= 0x06FF;
    }

    public boolean isArabicIndicDigit(char c) {
        return c >= 0x0660 && c <= 0x0669;
    }

    public boolean isArabicDigit(char c) {
        return isArabicIndicDigit(c) || c == '\u066B' || c == '\u066C';
    }

    public boolean isDigitLike(char c) {
        return isDigit(c) || isArabicDigit(c);
    }

    public boolean isHebrewLetter(char c) {
        return isHebrewArabic(c) && !isArabicDigit(c);
    }

    /**
     * All slicing goes through LayoutFlags so the flags apply to every emitted piece.
     */
    public Spanned spanText(LayoutFlags lf, int start, int end) {
        return lf.slice(text, start, end);
    }

    public LineList layoutThai(LineList line, LayoutFlags flags) {
        int len = text.length();
        // The whole text is given to ICU so Thai words get dictionary-based breaks.
        BreakIterator bi = BreakIterator.getLineInstance(thaiLocale);
        bi.setText(text.toString());
        int prev = bi.first();
        while (prev < len) {
            int end = findLineEnd(bi, prev, len);
            int sync = end;
            while (sync > prev && (text.charAt(sync - 1) == ' ' || text.charAt(sync - 1) == '\n')) sync--;
            if (sync > prev) line.appendSegments(splitSegments(prev, sync, true, flags), prev);
            // k is incremented inside the call, so k - 1 is the offset of the single char
            // appended; newlines go as spanned and spaces as plain text.
            for (int k = sync; k < end; )
                if (text.charAt(k) == '\n') { line.appendSpanned(spanText(flags, k, ++k), k - 1); }
                else { line.appendText(spanText(flags, k, ++k), k - 1); }
            prev = end;
        }
        return line;
    }

    /**
     * Used by layoutArabic for digit runs. An unbreakable run is added whole; otherwise each
     * non-digit gap is cut out char by char, except a single medial punctuation char, which stays
     * in the span. For Latin digits "12-3" stays one piece; for Arabic digits a '-' between them
     * splits into three pieces.
     */
    public void addThaiSegments(LineRunBuffer b, int start, int end, LayoutFlags lf) {
        if (isUnbreakableRun(start, end)) { b.addSpan(spanText(lf, start, end), start); return; }
        List<Spanned> spans = new ArrayList<>();
        boolean arabic = isArabicDigit(text.charAt(start));
        int span = start, i = start;
        while (i < end) {
            if (isDigitLike(text.charAt(i))) { i++; continue; }
            int numStart = i;
            while (i < end && !isDigitLike(text.charAt(i))) i++;
            if (i - numStart == 1 && isMedialPunct(text.charAt(numStart), arabic)) continue;
            spans.add(spanText(lf, span, numStart));
            while (numStart < i) spans.add(spanText(lf, numStart, ++numStart));
            span = i;
        }
        spans.add(spanText(lf, span, end));
        // A single piece goes in as a plain run; several go in as one joinable multi-piece run.
        if (spans.size() == 1) b.addSpan(spans.get(0), start); else b.addSpans(spans, start);
    }

    // Extends a digit run across separators (optionally wrapped in bidi marks) followed by more digits of the same kind.
    public int findWordEnd(int start) {
        // Example: "3:16" in Latin digits within one span gives digits to 1, the separator ':'
        // followed by '1', then digits to 4, and returns 4.
        boolean arabic = isArabicDigit(text.charAt(start)), inSpan = isInsideSpan(start);
        int i = start + 1;
        while (true) {
            while (i < text.length() && matchesDigitRun(i, arabic, inSpan)) i++;
            int next = i;
            while (next < text.length() && isBidiMark(text.charAt(next))) next++;
            if (next >= text.length() || !isSeparator(text.charAt(next)) || isInsideSpan(next) != inSpan) return i;
            next++;
            while (next < text.length() && isBidiMark(text.charAt(next))) next++;
            if (next >= text.length() || !matchesDigitRun(next, arabic, inSpan)) return i;
            // next + 1 because the digit at next already matched.
            i = next + 1;
        }
    }

    /**
     * The digit must be of the starting family and have the same DecorationSpan membership as the
     * start.
     */
    public boolean matchesDigitRun(int i, boolean arabic, boolean inSpan) {
        char c = text.charAt(i);
        return (arabic ? isArabicDigit(c) : isDigit(c)) && isInsideSpan(i) == inSpan;
    }

    /**
     * Yields digit runs, runs of other characters, and single-char pieces for spaces, footnote
     * markers and (when thai) narrow spaces; for example "ab12 c" becomes "ab", "12", " ", "c".
     */
    public List<Spanned> splitSegments(int start, int end, boolean thai, LayoutFlags lf) {
        List<Spanned> spans = new ArrayList<>();
        int i = start;
        while (i < end) {
            int j = i + 1;
            char c = text.charAt(i);
            if (isDigit(c)) { for (; j < end && isDigit(text.charAt(j)); j++) {} }
            else if (c != ' ' && !isFootnoteAt(i) && (!thai || !isNarrowSpace(c)))
                for (; j < end && text.charAt(j) != ' ' && !isDigit(text.charAt(j)) && !isFootnoteAt(j) && (!thai || !isNarrowSpace(text.charAt(j))); j++) {}
            spans.add(spanText(lf, i, j));
            i = j;
        }
        return spans;
    }

    public boolean isNumberStart(int pos) {
        // pos must be at least 1; nextBreak only calls this with i > start.
        return isDigit(text.charAt(pos)) && !(isDigit(text.charAt(pos - 1)) && isInsideSpan(pos - 1) == isInsideSpan(pos))
            && numberEnd(pos) > 0;
    }

    public int numberEnd(int start) {
        int end = skipNumber(text, start);
        // A reference overlapping any DecorationSpan is rejected with -1.
        return (end > 0 && text instanceof Spanned && ((Spanned) text).getSpans(start, end, DecorationSpan.class).length > 0) ? -1 : end;
    }

    public int findLineEnd(BreakIterator bi, int prev, int len) {
        int end = bi.following(prev);
        while (end != BreakIterator.DONE && end < len && (isFootnoteAt(end) || isNbspBoundary(text.charAt(end - 1), text.charAt(end)))) end = bi.following(end);
        // DONE from ICU means no later break, so the run extends to len.
        return end == BreakIterator.DONE ? len : end;
    }

    public void setText(CharSequence parentText) {
        text = parentText;
    }

    /**
     * splitIndex is clamped only when buildLayout uses it.
     */
    public void setTrailing(CharSequence trailingText, int splitIndex) {
        this.trailingText = trailingText;
        this.splitIndex = splitIndex;
    }

    public enum BibleScript {
        CHINESE_BIBLE, KOREAN_BIBLE, THAI_BIBLE, ARABIC_BIBLE, OTHER_BIBLE, UNKNOWN
    }

    /**
     * Holds contiguous runs as one group until a run cannot join; callers must call flush at the
     * end or the last group is lost.
     */
    public final class LineRunBuffer {
        public final LineList line;
        public final GlyphMetrics measure;
        public final List<Spanned> spans = new ArrayList<>();
        /**
         * lineStart is the offset of the group's first run, lastEnd the end of its latest run (-1
         * when empty) and count the number of runs added.
         */
        public int lineStart, lastEnd = -1, count;
        /**
         * Set only from the first run of a group: true when it came as several pieces.
         */
        public boolean joinable;
        /**
         * Becomes true once any narrow space appears in the group, not only at its end, and stays
         * true until flush.
         */
        public boolean endsWithSpace;

        public LineRunBuffer(LineList line, boolean chinese) {
            this.line = line;
            measure = new GlyphMetrics(getPaint(ChapterContent.this), chinese);
        }

        public void addSpan(Spanned span, int start) {
            int end = start + span.length();
            beginRun(start, end, false);
            spans.add(span);
            markRunEnd(start, end);
        }

        public void addSpans(List<Spanned> s, int start) {
            int end = start;
            for (Spanned span : s) end += span.length();
            beginRun(start, end, true);
            spans.addAll(s);
            markRunEnd(start, end);
        }

        public final void beginRun(int start, int end, boolean multi) {
            // A group continues only while canJoin holds; otherwise the old group is emitted
            // first.
            if (count > 0 && !canJoin(start, end)) flush();
            if (count == 0) {
                lineStart = start;
                joinable = multi;
            }
        }

        public final boolean canJoin(int start, int end) {
            // Runs must be contiguous; because lastEnd is the end of a non-empty earlier run,
            // start - 1 is a valid index below.
            if (start != lastEnd) return false;
            char left = getText(ChapterContent.this).charAt(start - 1);
            char right = getText(ChapterContent.this).charAt(start);
            if (isNbspBoundary(left, right)) return true;
            boolean singleGlue = end - start == 1;
            // A single glue char joins if the group already has a narrow space, or if it follows a
            // non-space and a narrow space comes right after the glue chars.
            if (singleGlue && isGlueAt(start) && (endsWithSpace || !isSpace(left) && hasSpaceAfterGlue(end))) return true;
            // A footnote marker joins a multi-piece group but also records a section break at its
            // offset.
            if (singleGlue && joinable && isSpanAt(ChapterContent.this, start) && !isSpace(left)) {
                line.markSectionBreak(start);
                return true;
            }
            Spanned last = spans.get(spans.size() - 1);
            // Otherwise join only if the group has a narrow space, its last run is one punctuation
            // char, and the new run does not start with a space.
            return endsWithSpace && last.length() == 1 && measure.isPunctuation(last.charAt(0)) && !isSpace(right);
        }

        public final boolean hasSpaceAfterGlue(int i) {
            while (i < getText(ChapterContent.this).length() && isGlueAt(i)) i++;
            return i < getText(ChapterContent.this).length() && isNarrowSpace(getText(ChapterContent.this).charAt(i));
        }

        public final boolean isGlueAt(int i) {
            return measure.isGlue(getText(ChapterContent.this).charAt(i)) || isSpanAt(ChapterContent.this, i);
        }

        public final void markRunEnd(int start, int end) {
            count++;
            lastEnd = end;
            for (int k = start; k < end && !endsWithSpace; k++) {
                endsWithSpace = isNarrowSpace(getText(ChapterContent.this).charAt(k));
            }
        }

        public void flush() {
            // One non-joinable run is emitted as a single spanned; anything else is copied into a
            // new list because spans is cleared next.
            if (count == 1 && !joinable) line.appendSpanned(spans.get(0), lineStart);
            else if (count > 0) line.appendSegments(new ArrayList<>(spans), lineStart);
            spans.clear();
            count = 0;
            lastEnd = -1;
            endsWithSpace = false;
        }
    }
}
