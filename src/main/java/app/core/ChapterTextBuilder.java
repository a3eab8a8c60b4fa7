/*
 * Turns one USX chapter into styled Android text. render appends a separator to the chapter
 * content and styleChapter lays spans over it, while buildHeader and getVerseInfos derive the
 * title block and per-verse slices from the same chapter. styleChapter first applies title
 * paragraph styles, then walks every USX range for character styles, named spans, alignment and
 * cross-reference links, gathering style bits in one byte per character and emphasis in a BitSet.
 * Those bits become font spans only after the walk, followed by verse decorations and footnote
 * spans. A per-call cache keyed by format string resolves each format's styling once.
 */
package app.core;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.ReaderReferenceLinkSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDSmallTitleSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDTitleSizeSpan;
import com.beltelix.app.wedevotebible.model.BibleFootnote;
import com.beltelix.app.wedevotebible.model.BibleTextRange;
import com.beltelix.app.wedevotebible.model.UsxChapter;
import com.beltelix.app.wedevotebible.model.UsxVerse;
import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterTextBuilder {
    /**
     * Passed as the span flags to every setSpan and span helper call in this class.
     */
    public int spanFlags = 33;
    public final ReaderSettingsProvider readerSettings;
    public final String bookId;
    public final String language;
    public UsxChapter chapter;
    public String chapterId;
    /**
     * Both colors are picked once in the constructor from isRtl. applyHighlight uses emphasisColor
     * for verses whose first character is emphasized and defaultColor otherwise, and
     * applyParagraphStyle uses defaultColor in place of italics.
     */
    public int emphasisColor;
    public int defaultColor;

    /**
     * Fetches the UsxChapter through ServiceLocator's book repository, using the settings' current
     * book and the two ids, then passes bookId on as the three-argument constructor's second
     * parameter.
     */
    public ChapterTextBuilder(String bookId, String chapterId, ReaderSettingsProvider readerSettings) {
        this(ServiceLocator.INSTANCE.getBookRepository().getChapterUsxContent(readerSettings.getCurrentBook(), bookId, chapterId), bookId, readerSettings);
    }

    public ChapterTextBuilder(String bookId, String chapterId) {
        this(bookId, chapterId, ReaderSettingsProvider.createDefault());
    }

    public ChapterTextBuilder(UsxChapter chapter, String bookId, ReaderSettingsProvider readerSettings) {
        this.readerSettings = readerSettings;
        // bookId is the version read (footnote spans carry it), chapterId the chapter's usfm.
        this.bookId = readerSettings.getCurrentBook();
        this.language = readerSettings.getLanguage();
        this.chapter = chapter;
        this.chapterId = bookId;
        // Only the content goes through StringUtils.convertText; verses, ranges and footnotes keep
        // their offsets, so the converted content must keep its length for those offsets to stay
        // valid.
        if (readerSettings.isDarkMode()) {
            this.chapter = new UsxChapter(StringUtils.convertText(this.chapter.getContent()), this.chapter.getVerses(), this.chapter.getUsxRanges(), this.chapter.getFootnotes(), this.chapter.getDescriptiveTitle(), this.chapter.getChapterLabel(), this.chapter.getPublishedChapter(), this.chapter.getChapterFootnotes());
        }
        if (readerSettings.isRtl()) {
            this.emphasisColor = SpanFactory.resolveEmphasisColor(readerSettings.getContext(), true);
            this.defaultColor = ContextCompat.getColor(readerSettings.getContext(), R.color.neutral_03_color_light);
        } else {
            this.emphasisColor = SpanFactory.resolveEmphasisColor(readerSettings.getContext(), false);
            this.defaultColor = ContextCompat.getColor(readerSettings.getContext(), R.color.neutral_03_color_dark);
        }
    }

    /**
     * Returns null when location is negative or past contentLength, or when length is negative.
     * Otherwise the second TextRange argument is the length cut to what fits: contentLength 100,
     * location 90, length 20 gives 10, and location 100 gives 0.
     */
    public static TextRange clampRange(int contentLength, int location, int length) {
        if (location < 0 || location > contentLength || length < 0) {
            return null;
        }
        int end = Math.min(length, contentLength - location);
        return new TextRange(location, end);
    }

    /**
     * No bounds checks, so callers keep endExclusive within flags.length. In this class, value 1
     * is ORed for bold and for para_r and para_s ranges, and value 2 for italic.
     */
    public static void orFlags(byte[] flags, int start, int endExclusive, int styleBits) {
        for (int i = start; i < endExclusive; i++) {
            flags[i] = (byte) (flags[i] | styleBits);
        }
    }

    /**
     * Marks every character covered by any range, clipped to [0, contentSize). BitSet.set throws
     * when the clipped start is past the end, so the list given here comes from getVisibleRanges,
     * which keeps only ranges with start < end.
     */
    public static BitSet rangesToBitSet(List<BibleTextRange> ranges, int contentSize) {
        BitSet bitset = new BitSet(contentSize);
        for (BibleTextRange range : ranges) {
            int start = Math.max(0, range.getLocation());
            int end = Math.min(contentSize, range.getLocation() + range.getLength());
            bitset.set(start, end);
        }
        return bitset;
    }

    // When the range overlaps scripture ranges, only the gaps between them that contain a digit become links.
    public static void setLinkSpans(Spannable sb, BitSet scriptureBitset, int start, int end, String bookChapter, int fontSize, int flags) {
        // If no scripture bit is set inside [start, end), the whole range becomes a single link at
        // the bottom.
        int nextStart = scriptureBitset.nextSetBit(start);
        if (nextStart >= 0 && nextStart < end) {
            int gapEnd;
            // Walks each run of clear bits. Example: start 10, end 30, bits set on 14–19 gives
            // gaps [10,14) and [20,30). Each gap is trimmed of non-letter, non-digit edges and
            // linked only if a digit remains. The next clear bit at or past end stops the loop.
            for (int gapStart = scriptureBitset.nextClearBit(start); gapStart < end; gapStart = scriptureBitset.nextClearBit(gapEnd)) {
                int nextSet = scriptureBitset.nextSetBit(gapStart);
                if (nextSet < 0) {
                    gapEnd = end;
                } else {
                    gapEnd = Math.min(end, nextSet);
                }
                while (gapStart < gapEnd && !Character.isLetterOrDigit(sb.charAt(gapStart))) {
                    gapStart++;
                }
                int segEnd = gapEnd;
                while (segEnd > gapStart && !Character.isLetterOrDigit(sb.charAt(segEnd - 1))) {
                    segEnd--;
                }
                if (containsDigit(sb, gapStart, segEnd)) {
                    sb.setSpan(new WDLinkSpan(bookChapter, fontSize), gapStart, segEnd, flags);
                }
            }
            return;
        }
        sb.setSpan(new WDLinkSpan(bookChapter, fontSize), start, end, flags);
    }

    public final boolean matchesFormat(BibleTextRange range) {
        return FormatMatcher.isAlignableParagraph(range.getFormat(), this.language);
    }

    /**
     * Appends one placeholder character per footnote, each covered by a BibleFootnoteSpan with
     * verse id 0, and returns the builder it was given; an empty list leaves it unchanged.
     */
    public final SpannableStringBuilder appendFootnotes(SpannableStringBuilder footnotes, List<BibleFootnote> items) {
        for (BibleFootnote footnote : items) {
            int start = footnotes.length();
            footnotes.append((char) 12288);
            footnotes.setSpan(new BibleFootnoteSpan(footnote, this.bookId, this.chapterId, 0, this.readerSettings.getFontSize()), start, start + 1, this.spanFlags);
        }
        return footnotes;
    }

    /**
     * Every step that ORs into styleFlags or sets emphasisBits runs before the calls that receive
     * them. Offsets come from the chapter, so text must start with the chapter content, as render
     * provides.
     */
    public void styleChapter(Spannable text) {
        LeadingBlankSpan.apply(text, this.spanFlags);
        byte[] styleFlags = new byte[text.length()];
        BitSet emphasisBits = new BitSet(text.length());
        List<BibleTextRange> sortedRanges = getVisibleRanges(text.length());
        BitSet scriptureLinkBits = rangesToBitSet(sortedRanges, text.length());
        // One cache serves both applyRangeStyles and the walk below, so each distinct format
        // string goes through createFormatInfo once per call.
        Map<String, StyledText> typesetCache = new HashMap<>();
        applyRangeStyles(text, styleFlags, typesetCache);
        // linkText and rangeIndex persist across iterations. rangeIndex only moves forward through
        // sortedRanges, and linkText carries the last link's text into the next link that has no
        // new scripture range before it.
        String linkText = "";
        int rangeIndex = 0;
        for (BibleTextRange range : this.chapter.getUsxRanges()) {
            int location = range.getLocation();
            int end = range.getLength() + location;
            // A range running past the text is dropped unless it starts inside the text and
            // FormatUtils.allowsClipping accepts its format; then it is cut at text.length().
            // Example: with length 100, a range at 95 of length 10 ends at 100, while a range
            // starting at 100 that reaches past it is dropped.
            if (location > text.length() || end > text.length()) {
                if (location >= text.length() || !FormatUtils.allowsClipping(range.getFormat())) {
                    continue;
                }
                end = text.length();
            }
            StyledText cachedInfo = getCachedFormat(typesetCache, range.getFormat());
            TypesettingParagraphStyle titleStyle = cachedInfo.getTitleStyle();
            // Ranges with a title style were already styled by applyRangeStyles, so only the
            // others are handled here.
            if (titleStyle == null) {
                // Emphasized ranges are recorded so applyHighlight can choose emphasisColor for
                // verses starting inside them.
                if (SpanFactory.applyCharacterStyle(text, styleFlags, location, end, cachedInfo.getCharacterStyle(), range.getFormat(), this.language, this.emphasisColor, this.spanFlags).hasEmphasis()) {
                    emphasisBits.set(location, end);
                }
                String legacyName = cachedInfo.getLegacyName();
                String mappedKey = SpanFactory.spanKey(legacyName);
                // The branches are exclusive: a mapped span key wins, then reference-link formats,
                // then the legacy-name switch.
                if (mappedKey != null) {
                    RangeSpan.applySpan(text, mappedKey, location, end, this.spanFlags);
                } else if (ReaderReferenceLinkSpan.isReferenceLink(range.getFormat())) {
                    ReaderReferenceLinkSpan referenceSpan = ReaderReferenceLinkSpan.create(range.getFormat(), this.readerSettings.getFontSize());
                    if (referenceSpan != null) {
                        text.setSpan(referenceSpan, location, end, this.spanFlags);
                    }
                } else {
                    switch (legacyName) {
                        case "center":
                            text.setSpan(new AlignSpan(CssElement.TextAlignType.center, matchesFormat(range), false), location, end, this.spanFlags);
                            continue;
                        case "right":
                            text.setSpan(new AlignSpan(CssElement.TextAlignType.right, matchesFormat(range), false), location, end, this.spanFlags);
                            continue;
                        case "para_r":
                            orFlags(styleFlags, location, end, 1);
                            continue;
                        case "para_s":
                            orFlags(styleFlags, location, end, 1);
                            text.setSpan(new WDSmallTitleSpan(0.8f), location, end, this.spanFlags);
                            continue;
                        case "a": {
                            int linkFontSize = this.readerSettings.getFontSize();
                            BibleTextRange currentScriptureRange = null;
                            // Steps past every visible scripture range starting at or before this
                            // link, and the last one passed becomes the context. If none is passed
                            // this time, it stays null and resolveLinkText falls back to the
                            // previous link text. Because the cursor never moves back, this
                            // expects links in ascending location order.
                            for (; rangeIndex < sortedRanges.size() && sortedRanges.get(rangeIndex).getLocation() <= location; rangeIndex++) {
                                currentScriptureRange = sortedRanges.get(rangeIndex);
                            }
                            linkText = resolveLinkText(text, location, end, linkText, currentScriptureRange);
                            setLinkSpans(text, scriptureLinkBits, location, end, linkText, linkFontSize, this.spanFlags);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        // Spans are parsed from the full text, including whatever render appended after the
        // chapter content.
        List<ParsedSpan> parsedSpans = parseSpans(text.toString());
        FootnoteMarker.applyPoetryStyles(styleFlags, parsedSpans);
        FormatUtils.applyFlags(styleFlags, parsedSpans);
        SpanFactory.applyFontStyle(text, styleFlags, this.language, this.readerSettings.getTypefaceResolver(), this.spanFlags);
        TextSpanStyler.applyStyles(text, styleFlags, this.language, this.readerSettings.getFontFactory(), this.spanFlags);
        ParagraphSpacing.applySpacing(text, parsedSpans, this.spanFlags);
        NoteSpanApplier.applyFirstParagraphSpan(text, parsedSpans, this.spanFlags);
        FormatMatcher.applySpans(text, parsedSpans, this.chapter.getUsxRanges(), this.chapter.getVerses(), this.language, this.spanFlags);
        EmphasisApplier.applySpans(text, parsedSpans, this.spanFlags);
        MarkSpan.addSpans(text, this.chapter.getUsxRanges(), this.language, this.spanFlags);
        ChapterSpanApplier.apply(text, this.chapter, this.language, this.spanFlags);
        VerseSpanApplier.apply(text, parsedSpans, this.chapter.getUsxRanges(), this.spanFlags);
        // A verse with nonzero VerseStats length is decorated only if it fits whole inside the
        // chapter content; one cut short by clampRange is left undecorated. Bounds use the chapter
        // content length, so appended separator text never counts.
        for (UsxVerse verse : this.chapter.getVerses()) {
            int verseLength = VerseStats.INSTANCE.getVerseLength(verse);
            if (verseLength != 0) {
                TextRange verseRange = clampRange(this.chapter.getContent().length(), verse.getLocation(), verseLength);
                if (verseRange != null && verseRange.getLength() == verseLength) {
                    applyHighlight(text, emphasisBits, verseRange.getStart(), verseRange.getEnd());
                }
            }
        }
        // Verse labels get the same decoration under the same whole-fit rule.
        for (BibleTextRange range : this.chapter.getUsxRanges()) {
            if ("verse_label".equals(range.getFormat())) {
                TextRange labelRange = clampRange(this.chapter.getContent().length(), range.getLocation(), range.getLength());
                if (labelRange != null && labelRange.getLength() == range.getLength()) {
                    applyHighlight(text, emphasisBits, labelRange.getStart(), labelRange.getEnd());
                }
            }
        }
        // footnoteIndex counts every footnote in list order, including ones skipped below. An
        // unmarked footnote's fallback marker is therefore its 1-based position; the third
        // footnote shows 3.
        int footnoteIndex = 0;
        for (BibleFootnote footnote : this.chapter.getFootnotes()) {
            footnoteIndex++;
            int location = footnote.getLocation();
            // A span is attached only where the text holds one of the two placeholder characters
            // at the footnote's location; footnotes pointing at any other character get none.
            if (location >= 0 && location < this.chapter.getContent().length() && (text.charAt(location) == 12288 || text.charAt(location) == 65532)) {
                String marker = footnote.getMarker().isEmpty() ? String.valueOf(footnoteIndex) : footnote.getMarker();
                // Unmarked footnotes are copied with the fallback marker; marked ones are used as
                // they are.
                BibleFootnote resolved = footnote.getMarker().isEmpty() ? new BibleFootnote(footnote.getLocation(), footnote.getNoteContent(), marker, footnote.getReferenceContent(), footnote.getStyle(), footnote.getCaller(), footnote.getCategory(), footnote.getRanges()) : footnote;
                int verseId = 1;
                // Takes the id of the last verse in list order that starts at or before the
                // footnote. With verses at 0, 40 and 95 and a footnote at 60, that is the verse at
                // 40; before any verse the id stays 1.
                for (UsxVerse verse : this.chapter.getVerses()) {
                    if (verse.getLocation() <= location) {
                        verseId = verse.getVerseId();
                    }
                }
                text.setSpan(new BibleFootnoteSpan(resolved, this.bookId, this.chapterId, verseId, this.readerSettings.getFontSize()), location, location + 1, this.spanFlags);
            }
        }
    }

    /**
     * CENTER gets a centered AlignSpan, END a right-aligned one, and any other alignment none.
     * Every call adds a WDTitleSizeSpan with the style's font scale and whether the alignment is
     * START, and ORs 1 into the flags for bold.
     */
    public final void applyParagraphStyle(Spannable text, byte[] styleFlags, int start, int end, TypesettingParagraphStyle style) {
        switch (style.getAlignment()) {
            case CENTER:
                text.setSpan(new AlignSpan(CssElement.TextAlignType.center, true), start, end, this.spanFlags);
                break;
            case END:
                text.setSpan(new AlignSpan(CssElement.TextAlignType.right), start, end, this.spanFlags);
                break;
            default:
                break;
        }
        boolean isStart = style.getAlignment() == TypesettingAlignment.START;
        text.setSpan(new WDTitleSizeSpan((float) style.getFontScale(), isStart), start, end, this.spanFlags);
        if (style.getBold()) {
            orFlags(styleFlags, start, end, 1);
        }
        if (style.getItalic()) {
            // Fonts without a slanted face get a color instead of italics.
            if (ScriptDetector.INSTANCE.languageProfile(this.language).getItalicRendering() == FontType.KAI_FONT_WITHOUT_SLANT) {
                text.setSpan(new ForegroundColorSpan(this.defaultColor), start, end, this.spanFlags);
            } else {
                orFlags(styleFlags, start, end, 2);
            }
        }
    }

    /**
     * Styles every range whose format resolves to a title style. Unlike the walk in styleChapter
     * it does not clip, so a title range reaching past the text gets no style.
     */
    public final void applyRangeStyles(Spannable text, byte[] styleFlags, Map<String, StyledText> typesetCache) {
        for (BibleTextRange range : this.chapter.getUsxRanges()) {
            int start = range.getLocation();
            int end = start + range.getLength();
            TypesettingParagraphStyle style = getCachedFormat(typesetCache, range.getFormat()).getTitleStyle();
            if (style != null && start <= text.length() && end <= text.length()) {
                applyParagraphStyle(text, styleFlags, start, end, style);
            }
        }
    }

    /**
     * Builds the title, then the chapter footnote placeholders, then a newline, and styles the
     * whole block with the cl paragraph style. Throws IllegalStateException when no style resolves
     * for cl. The flags array is local, and only applyFontStyle receives it.
     */
    public final SpannableStringBuilder buildChapterTitle(String title, List<BibleFootnote> footnotes, List<ParsedSpan> parsedSpans, int contentStartOffset) {
        TypesettingParagraphStyle titleStyle = resolveStyle(StyleRegistry.INSTANCE.paragraphFormatFor("cl"));
        if (titleStyle == null) {
            throw new IllegalStateException("共享数值表里没有章标题 cl 这一行");
        }
        SpannableStringBuilder sb = appendFootnotes(new SpannableStringBuilder(title), footnotes).append('\n');
        byte[] styleFlags = new byte[sb.length()];
        applyParagraphStyle(sb, styleFlags, 0, sb.length(), titleStyle);
        SpanFactory.applyFontStyle(sb, styleFlags, this.language, this.readerSettings.getTypefaceResolver(), this.spanFlags);
        sb.setSpan(ParagraphSpacing.buildTitleSpan(titleStyle, parsedSpans, this.language, contentStartOffset), 0, sb.length(), this.spanFlags);
        return sb;
    }

    /**
     * String.valueOf turns a null suffix into the text null, so render(null) appends those four
     * letters.
     */
    public final String appendToContent(String suffix) {
        return this.chapter.getContent().concat(String.valueOf(suffix));
    }

    public static boolean containsDigit(CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The color depends only on whether the range's first character was emphasized; a verse whose
     * emphasis starts later gets defaultColor.
     */
    public final void applyHighlight(Spannable text, BitSet emphasisBits, int start, int end) {
        int color = emphasisBits.get(start) ? this.emphasisColor : this.defaultColor;
        DecorationSpan.apply(text, start, end, this.readerSettings.getTypeface(), color, this.spanFlags);
    }

    /**
     * On a miss, computes createFormatInfo and stores it in the caller's map, which lives for one
     * styleChapter call.
     */
    public final StyledText getCachedFormat(Map<String, StyledText> typesetCache, String format) {
        StyledText cachedInfo = typesetCache.get(format);
        if (cachedInfo == null) {
            StyledText cachedInfo2 = createFormatInfo(format);
            typesetCache.put(format, cachedInfo2);
            return cachedInfo2;
        }
        return cachedInfo;
    }

    /**
     * Returns ChapterHeader.EMPTY when label, published text and chapter footnotes are all empty.
     * Without a label, the footnotes go in their own builder, which is null when there are none.
     * With a label, they sit inside the title built by buildChapterTitle and the footnote slot is
     * null.
     */
    public ChapterHeader buildHeader() {
        String label = ChapterHeader.labelOf(this.chapter.getChapterLabel(), this.chapter.getPublishedChapter());
        String published = ChapterHeader.publishedOf(this.chapter.getChapterLabel(), this.chapter.getPublishedChapter());
        if (this.readerSettings.isDarkMode()) {
            label = StringUtils.convertText(label);
            published = StringUtils.convertText(published);
        }
        List<BibleFootnote> chapterFootnotes = this.chapter.getChapterFootnotes();
        if (label.isEmpty() && published.isEmpty() && chapterFootnotes.isEmpty()) {
            return ChapterHeader.EMPTY;
        }
        if (label.isEmpty()) {
            return new ChapterHeader(null, published, chapterFootnotes.isEmpty() ? null : appendFootnotes(new SpannableStringBuilder(), chapterFootnotes));
        }
        List<ParsedSpan> parsedSpans = parseSpans(this.chapter.getContent());
        int contentStartOffset = ChapterHeader.contentStartOffset(this.chapter.getContent(), parsedSpans);
        return new ChapterHeader(buildChapterTitle(label, chapterFootnotes, parsedSpans, contentStartOffset), published, null, contentStartOffset);
    }

    public int[] getRangeOffsets() {
        return FormatUtils.rangeOffsets(this.chapter.getUsxRanges());
    }

    /**
     * Styling runs on the content plus verseSeparator, so the separator takes part in span parsing
     * but not in verse or footnote bounds.
     */
    public SpannableStringBuilder render(String verseSeparator) {
        SpannableStringBuilder sb = new SpannableStringBuilder(appendToContent(verseSeparator));
        styleChapter(sb);
        return sb;
    }

    /**
     * Verses that clampRange rejects are skipped. The stored range keeps the raw location and
     * length, while the text and verse length use the clamped span. Example: content length 50 and
     * a verse at 45 of length 10 give 5 characters of text and a verse length of at most 5.
     */
    public ArrayList<VerseItem> getVerseInfos() {
        ArrayList<VerseItem> verseItems = new ArrayList<>();
        String content = this.chapter.getContent();
        for (UsxVerse verse : this.chapter.getVerses()) {
            TextRange safePos = clampRange(content.length(), verse.getLocation(), verse.getLength());
            if (safePos != null) {
                VerseItem verseItem = new VerseItem(verse.getVerseId());
                verseItem.setRange(new TextRange(verse.getLocation(), verse.getLength()));
                verseItem.setVerseStep(verse.getVerseStep());
                verseItem.setHumanVerseId(verse.getHumanVerseId());
                verseItem.setVerseLength(Math.min(VerseStats.INSTANCE.getVerseLength(verse), safePos.getLength()));
                verseItem.setText(content.substring(safePos.getStart(), safePos.getEnd()));
                verseItems.add(verseItem);
            }
        }
        return verseItems;
    }

    /**
     * Tries in turn. With no scripture range, it formats against previousLinkText. If the range's
     * text has a middle dot and formatting with it differs from formatting the label alone, that
     * result is used. Otherwise the book parsed from the range's format is used if it changes the
     * label. Last, it formats with the range's text and the current book.
     */
    public final String resolveLinkText(CharSequence text, int start, int end, String previousLinkText, BibleTextRange nextScriptureRange) {
        String label = TextUtils.substring(text, start, end);
        String currentBook = VerseRef.parseBookChapter(this.chapterId).book;
        ReaderSettingsProvider.LinkFormatter linkFormatter = this.readerSettings.getLinkFormatter();
        if (nextScriptureRange == null) {
            return linkFormatter.formatLink(currentBook, previousLinkText, label);
        }
        int refStart = Math.max(0, nextScriptureRange.getLocation());
        // The scripture range is clipped to the text, and an empty clip gives an empty
        // currentLink.
        int refEnd = Math.min(text.length(), nextScriptureRange.getLocation() + nextScriptureRange.getLength());
        String currentLink = refStart < refEnd ? TextUtils.substring(text, refStart, refEnd) : "";
        // 183 is the middle dot.
        int midPointIndex = currentLink.indexOf(183);
        if (midPointIndex >= 0) {
            String scriptureLink = linkFormatter.formatLink(currentBook, currentLink, label);
            String labelOnly = linkFormatter.formatLink(currentBook, "", label);
            if (!scriptureLink.equals(labelOnly)) {
                return scriptureLink;
            }
        }
        // FormatRegistry.parse is non-null here because getVisibleRanges keeps only ranges whose
        // format parses.
        String styledLink = linkFormatter.formatLink(FormatRegistry.parse(nextScriptureRange.getFormat()).book(), "", label);
        if (!styledLink.equals(label)) {
            return styledLink;
        }
        return linkFormatter.formatLink(currentBook, currentLink, label);
    }

    /**
     * Keeps ranges whose format FormatRegistry parses and whose span, clipped to [0, textLength),
     * is nonempty, then sorts them by location. Collections.sort is stable, so ranges at the same
     * location keep their chapter order.
     */
    public final List<BibleTextRange> getVisibleRanges(int textLength) {
        List<BibleTextRange> filteredRanges = new ArrayList<>();
        for (BibleTextRange range : this.chapter.getUsxRanges()) {
            if (FormatRegistry.parse(range.getFormat()) != null) {
                int start = Math.max(0, range.getLocation());
                int end = Math.min(textLength, range.getLocation() + range.getLength());
                if (start < end) {
                    filteredRanges.add(range);
                }
            }
        }
        Collections.sort(filteredRanges, new Comparator<BibleTextRange>() {
            @Override
            public int compare(BibleTextRange left, BibleTextRange right) {
                return Integer.compare(left.getLocation(), right.getLocation());
            }
        });
        return filteredRanges;
    }

    public StyledText createFormatInfo(String format) {
        return new StyledText(resolveStyle(format), ScriptDetector.INSTANCE.fontForFormat(format, this.language), StyleRegistry.INSTANCE.toFormatName(format));
    }

    public List<ParsedSpan> parseSpans(String content) {
        return SpanParser.INSTANCE.buildLines(content, this.chapter.getUsxRanges(), this.language);
    }

    /**
     * A title_ format with no exact style falls back to ScriptDetector's definition only when that
     * is a keep-with-next TITLE. Every other case yields null, which styleChapter treats as a
     * non-title range.
     */
    public final TypesettingParagraphStyle resolveStyle(String format) {
        TypesettingParagraphStyle exactStyle = FormatUtils.paragraphStyleFor(format, this.language);
        if (exactStyle != null) {
            return exactStyle;
        }
        if (format.startsWith("title_") && StyleRegistry.INSTANCE.isVisibleFormat(format)) {
            TypesettingParagraphStyle fallback = ScriptDetector.INSTANCE.findStyleDefinitionForFormat(format, this.language);
            if (fallback.getCategory() == StyleType.TITLE && fallback.getKeepWithNext()) {
                return fallback;
            }
            return null;
        }
        return null;
    }
}
