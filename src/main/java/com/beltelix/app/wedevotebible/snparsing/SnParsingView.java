/*
 * Shows the original-language text of a verse above a list of per-word parsing entries, and keeps
 * the two in step. buildResult fetches the parsing entities for a verse and turns the first
 * entity's original text into one span line per text line, recording a HighlightRange for each
 * word; onResultLoaded then fills the adapter, rebuilds the original and translated TextViews and
 * scrolls the list back to the top. Tapping a word scrolls the list to that word's index, and each
 * list scroll highlights the range stored at the matching position, so highlightRanges must be
 * ordered by list position. The isGreek flag, set on each load, picks the font and text gravity
 * used when the views are rebuilt.
 */
package com.beltelix.app.wedevotebible.snparsing;

import androidx.core.content.ContextCompat;
import app.core.ThemeColors;
import app.core.HighlightRange;
import app.core.BaseVerseView;
import app.core.LocalizedStrings;
import app.core.DownloadStatusChecker;
import app.core.StrongsDictionary;
import app.core.ContextMenuHelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.model.ResourceEntity;
import com.beltelix.app.wedevotebible.model.SnParsingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnParsingView
        extends BaseVerseView {

    /**
     * Carries a loaded verse from buildResult to onResultLoaded; spannables (one per original text
     * line) and highlights are null when the lookup returned at most one entity, which
     * onResultLoaded shows as "no result".
     */
    public static final class ParsingResult implements BaseVerseView.DictEntryData {
        public final ArrayList<SnParsingEntity> entities;
        public final ArrayList<SpannableStringBuilder> spannables;
        public final ArrayList<HighlightRange> highlights;

        public ParsingResult(ArrayList<SnParsingEntity> entities,
                      ArrayList<SpannableStringBuilder> spannables,
                      ArrayList<HighlightRange> highlights) {
            this.entities = entities;
            this.spannables = spannables;
            this.highlights = highlights;
        }
    }

    public FrameLayout topLayout;
    public View rootView;
    public ImageView dragControl;
    public LinearLayout originalContentLayout;
    public TextView noResultView;
    public TextView[] originalTextViews;
    public TextView[] translatedTextViews;
    public ListView parsingListView;
    public SnParsingAdapter adapter;
    public int textSize;

    /**
     * Ranges indexed by list position: highlightAt(i) highlights highlightRanges.get(i), so the
     * order must match the adapter rows.
     */
    public ArrayList<HighlightRange> highlightRanges = new ArrayList<>();
    /**
     * Last range painted by highlightRange, kept so clearHighlight can cover it before the next
     * one is drawn.
     */
    public HighlightRange currentHighlight;
    public int scrollPosition;
    /**
     * Set by scrollToPosition so the next onScroll highlights scrollPosition instead of the first
     * visible row; highlightAt clears it again.
     */
    public boolean pendingScroll;
    /**
     * Copied from isUnion on every load; createTextViews and buildContentLayout read it, so it
     * must be set before the layout is rebuilt.
     */
    public boolean isGreek = false;

    /**
     * When the resource is missing or not downloaded, only the unavailable view is set up and
     * setupView never runs, so rootView, adapter and the list stay null.
     */
    public SnParsingView(final Activity activity, final ResourceEntity resInfo,
            int contentWidth, final ParseCallback callback) {
        super(activity, resInfo);
        final boolean downloaded = resInfo != null && DownloadStatusChecker.isDownloaded(resInfo.getResourceId());
        if (!downloaded) {
            initUnavailableView();
            return;
        }
        setupView(contentWidth, callback);
    }

    public final void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.strong_number_parse_layout, null);
        topLayout = rootView.findViewById(R.id.parse_sn_framelayout_top_layout);
        dragControl = rootView.findViewById(R.id.parse_sn_imageview_drag_control);
        noResultView = rootView.findViewById(R.id.parse_sn_textview_no_result);
        originalContentLayout = rootView.findViewById(R.id.parse_sn_linearlayout_original_content);
        parsingListView = (ListView) rootView.findViewById(R.id.parse_sn_listview_parsing);
    }

    public final void setupView(int contentWidth, final ParseCallback callback) {
        initViews();
        // The size is read under the key "OriginalTextSize" with 16 sp as the default, then pushed
        // to the adapter and to any text views.
        textSize = SPSingleton.getDefault().getInt("OriginalTextSize", 16);
        final ContextMenuHelper contextMenuHelper = new ContextMenuHelper(activity, topLayout,
                contentWidth, false);
        contextMenuHelper.bind(dragControl);
        adapter = new SnParsingAdapter(activity);
        adapter.setTextSize(textSize);
        adapter.setOnWordClickListener(callback);
        parsingListView.setAdapter(adapter);
        parsingListView.setOnScrollListener(scrollListener);
        applyTextSize();
    }

    @Override
    public View getView() {
        // The view from initUnavailableView, when one was set, takes precedence over the inflated
        // parsing layout.
        return contentView != null ? contentView : rootView;
    }

    @Override
    public void loadVerse(BibleVerseEntity verseEntity, boolean isUnion) {
        // Builds and applies the result in one pass; both steps return early when the unavailable
        // view is in use.
        final DictEntryData result = buildResult(verseEntity, isUnion);
        onResultLoaded(result, verseEntity, isUnion);
    }

    @Override
    public DictEntryData buildResult(BibleVerseEntity verseEntity, boolean isUnion) {
        if (contentView != null) {
            return null;
        }
        final List<SnParsingEntity> list = StrongsDictionary.INSTANCE
                .parsings(verseEntity.getChapterUsfm(), verseEntity.getVerseId(), isUnion);
        final ArrayList<SnParsingEntity> entities = new ArrayList<>(list);
        // With zero or one entity there is nothing to parse into words, so only the entities
        // travel on and the no-result branch is taken later.
        if (entities.size() <= 1) {
            return new ParsingResult(entities, null, null);
        }
        final ArrayList<HighlightRange> highlights = new ArrayList<>();
        // Only the first entity's original text is laid out: isUnion selects the Greek builder,
        // otherwise the text is tokenised by splitWords and numbered right to left by
        // buildStrongLines.
        final ArrayList<SpannableStringBuilder> spannables = isUnion
                ? buildGreekLines(entities.get(0), highlights)
                : buildStrongLines(splitWords(entities.get(0)), highlights);
        return new ParsingResult(entities, spannables, highlights);
    }

    @Override
    public void onResultLoaded(DictEntryData result, BibleVerseEntity verseEntity, boolean isUnion) {
        if (contentView != null) {
            return;
        }
        if (result instanceof ParsingResult) {
            isGreek = isUnion;
            ParsingResult parsingResult = (ParsingResult) result;
            adapter.setEntities(parsingResult.entities, isUnion);
            // The old highlight is dropped before the text views are replaced, since its line
            // index would point into the new arrays.
            currentHighlight = null;
            // Scrolls to row 0 and arms pendingScroll, so the first onScroll after loading
            // highlights the first word.
            scrollToPosition(0);
            if (parsingResult.spannables != null) {
                highlightRanges = parsingResult.highlights;
                originalContentLayout.removeAllViews();
                originalContentLayout.addView(buildContentLayout(parsingResult.spannables, parsingResult.entities.get(0)));
                noResultView.setVisibility(View.GONE);
            } else {
                // The stored highlightRanges are left as they were; only the original-text area is
                // emptied and the message shown.
                originalContentLayout.removeAllViews();
                noResultView.setText(LocalizedStrings.INSTANCE.getLabelSorryNoResultForSn());
                noResultView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTextSize2(int size) {
        // The field is updated first so applyTextSize and any text views created later by
        // createTextViews use the new size.
        textSize = size;
        if (adapter != null) {
            adapter.setTextSize(size);
        }
        applyTextSize();
    }

    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // After a word tap or a load the list may report a different first row; the requested
            // position wins once, then tracking follows firstVisibleItem.
            if (pendingScroll) {
                highlightAt(scrollPosition);
                return;
            }
            highlightAt(firstVisibleItem);
        }
    };

    /**
     * Each "\n" line gives one builder, including blank ones, so the line index stored in every
     * range matches the text view built for that line. Tokens containing "+" are markers that are
     * not shown; every other token becomes a clickable word numbered across the whole text.
     */
    public final ArrayList<SpannableStringBuilder> buildGreekLines(SnParsingEntity entity, ArrayList<HighlightRange> highlights) {
        final ArrayList<SpannableStringBuilder> list = new ArrayList<>();
        final String raw = entity.getOriginalText();
        // 按换行符分割，每行对应一个 SpannableStringBuilder
        String[] lines = raw.split("\n");
        // count is the line index and idx the running word number; idx is not reset per line.
        int count = 0;
        int idx = 0;

        for (String line : lines) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!line.trim().isEmpty()) {
                int offset = 0;
                int tagCount = 0;
                boolean firstToken = true; // 为 true 时表示没有待闭合的标签

                // 按空格或连字符进行分割
                String[] words = line.split("-| ");
                for (String word : words) {
                    if (word.trim().isEmpty()) continue;

                    if (word.contains("+")) {
                        tagCount++;
                        String tag = null;
                        // Markers cycle in threes within a line: the 1st adds the first label, the
                        // 2nd the second label, the 3rd a closing ")" if a label is open; tagCount
                        // and firstToken restart on each line.
                        int mod = tagCount % 3;

                        if (mod == 1) {
                            tag = LocalizedStrings.INSTANCE.getOriginalTextFirst() + "：";
                            firstToken = false;
                        } else if (mod == 2) {
                            tag = LocalizedStrings.INSTANCE.getLabelSnOriginalTextSecond() + "：";
                            firstToken = false;
                        } else if (mod == 0) {
                            if (!firstToken) {
                                tag = ")";
                                firstToken = true;
                            }
                        }

                        if (tag != null) {
                            builder.append(createGreenSpan(tag));
                            offset += tag.length();
                        }
                        // Every marker adds a space even when no tag text is appended, and offset
                        // grows to match so later word ranges stay aligned with the builder text.
                        builder.append(" ");
                        offset += 1;
                    } else {
                        // 普通单词逻辑：加入空格分隔并维护高亮区间
                        HighlightRange range = new HighlightRange(offset, offset + word.length(), count, idx);
                        highlights.add(range);
                        builder.append(createClickableText(word, idx)).append(" ");
                        offset += word.length() + 1;
                        // Example: the line "ab cd" with idx starting at 4 yields ranges 0–2
                        // (index 4) and 3–5 (index 5), with the text "ab cd ".
                        idx++;
                    }
                }
            }
            count++; // 对应 originalTextViews 的索引
            // A blank line adds an empty builder but still advances count, keeping the line
            // indices aligned.
            list.add(builder);
        }
        return list;
    }

    public final SpannableString createGreenSpan(String text) {
        SpannableString spannableString = new SpannableString(text);
        // Marker labels get a fixed light-green foreground, separate from the red used for words.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(172, 206, 119)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Rows come from splitWords, where "-" is its own token. Words in a row are numbered right to
     * left, continuing from the words of earlier rows, and hyphens are red and not clickable.
     */
    public final ArrayList<SpannableStringBuilder> buildStrongLines(ArrayList<ArrayList<String>> source, ArrayList<HighlightRange> highlights) {
        final int size = source.size();
        final ArrayList<SpannableStringBuilder> list = new ArrayList<>();
        int offset = 0;

        for (int row = 0; row < size; row++) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            int tokenCount = source.get(row).size();
            int count = 0;
            for (int i = 0; i < tokenCount; i++) {
                if ("-".equals(source.get(row).get(i))) {
                    count++;
                }
            }
            // hyphenCount is the number of "-" tokens in the row; count is reused to hold the
            // hyphens seen so far while walking it.
            int hyphenCount = count;
            count = 0;
            int columnCount = source.get(row).size();
            int charOffset = 0;
            final int color = ContextCompat.getColor(activity, R.color.wd_main_red_color);
            final ForegroundColorSpan span = new ForegroundColorSpan(color);
            for (int col = 0; col < columnCount; col++) {
                String word = source.get(row).get(col);
                if ("-".equals(word)) {
                    final SpannableString hyphenText
                            = new SpannableString(source.get(row).get(col));
                    hyphenText.setSpan(span, 0, source.get(row).get(col).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(hyphenText);
                    count++;
                } else {
                    // 行内单词从右向左编号
                    int index = offset + columnCount - col - hyphenCount + count - 1;
                    // Example: row ["a","-","b","c"] with offset 0 gives a=2, b=1, c=0; the text
                    // is "a-b c", with ranges 0–1, 2–3 and 4–5.
                    HighlightRange range = new HighlightRange(charOffset, charOffset + word.length(), row, index);
                    highlights.add(range);
                    builder.append(createClickableText(word, index));
                    // A space goes between two words but never before a "-". The hyphen and the
                    // word after it sit directly against the previous word, and charOffset grows by
                    // the word alone.
                    if (col < columnCount - 1 && !"-".equals(source.get(row).get(col + 1))) {
                        builder.append(" ");
                        charOffset += word.length() + 1;
                        continue;
                    }
                }
                // Reached for hyphens and for a word that ends the row or is followed by "-",
                // where no space was added.
                charOffset += word.length();
            }
            // offset counts words only, so the next row's numbers start after this row's words.
            offset += columnCount - hyphenCount;
            list.add(builder);
        }
        // Ranges are reordered by their sort order so that list position i picks the matching
        // range in highlightAt.
        sortHighlights(highlights);
        return list;
    }

    /**
     * Each word gets its own WordClickSpan carrying its list index; clicks only reach it because
     * createTextViews sets LinkMovementMethod.
     */
    public final SpannableString createClickableText(String word, int index) {
        SpannableString spannableString = new SpannableString(word);
        ClickableSpan clickableSpan = new WordClickSpan(index);
        spannableString.setSpan(clickableSpan, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Blank lines are skipped here, so the row index used as line index counts only non-blank
     * lines. Each line is split on single spaces and each piece passed to addSplitWords.
     */
    public final ArrayList<ArrayList<String>> splitWords(SnParsingEntity snParsingEntity) {
        final String snStr = snParsingEntity.getOriginalText();
        final String[] splitSn = snStr.split("\n");
        final ArrayList<ArrayList<String>> rows = new ArrayList<>();
        for (String line : splitSn) {
            if (!"".equals(line.trim())) {
                final ArrayList<String> lineWords = new ArrayList<>();
                if (line.contains(" ")) {
                    final String[] split = line.split(" ");
                    for (String word : split) {
                        addSplitWords(word, lineWords);
                    }
                } else {
                    addSplitWords(line, lineWords);
                }
                rows.add(lineWords);
            }
        }
        return rows;
    }

    /**
     * Example: "ab-cd" becomes "ab", "-", "cd"; String.split drops trailing empty parts, so "ab-"
     * yields only "ab".
     */
    public final void addSplitWords(String word, ArrayList<String> tokens) {
        if (word.contains("-")) {
            final String[] parts = word.split("-");
            for (int i = 0; i < parts.length; i++) {
                tokens.add(parts[i]);
                if (i < parts.length - 1) {
                    tokens.add("-");
                }
            }
        } else {
            tokens.add(word);
        }
    }

    /**
     * noResultView being null means the views were never inflated, so nothing is resized then.
     */
    private void applyTextSize() {
        if (noResultView != null) {
            noResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (originalTextViews != null) {
                for (TextView tv : originalTextViews) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
            if (translatedTextViews != null) {
                for (TextView tv : translatedTextViews) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
        }
    }

    /**
     * Positions beyond the stored ranges leave the current highlight in place, but pendingScroll
     * is reset in every case.
     */
    public final void highlightAt(int position) {
        if (highlightRanges != null && !highlightRanges.isEmpty() && position < highlightRanges.size()) {
            clearHighlight();
            highlightRange(highlightRanges.get(position));
        }
        pendingScroll = false;
    }

    public final void clearHighlight() {
        if (currentHighlight != null) {
            // The range is covered with a transparent background span on a copy of the view's text
            // rather than removing the earlier span.
            SpannableString s = new SpannableString(originalTextViews[currentHighlight.getLineIndex()].getText());
            s.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), currentHighlight.getStart(),
                    currentHighlight.getEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            originalTextViews[currentHighlight.getLineIndex()].setText(s);
        }
    }

    /**
     * lineIndex selects the text view and start and end are character offsets inside that view's
     * text, as recorded by the line builders.
     */
    public final void highlightRange(HighlightRange range) {
        SpannableString s = new SpannableString(originalTextViews[range.getLineIndex()].getText());
        s.setSpan(new BackgroundColorSpan(ThemeColors.highlightColor), range.getStart(),
                range.getEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        originalTextViews[range.getLineIndex()].setText(s);
        currentHighlight = range;
    }

    public class WordClickSpan extends ClickableSpan {
        public final int index;

        public WordClickSpan(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            // Scrolls the parsing list to this word's row; the highlight follows in the next
            // onScroll through pendingScroll.
            SnParsingView.this.scrollToPosition(index);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Words are drawn in the app's red and without the default link underline.
            ds.setColor(ContextCompat.getColor(SnParsingView.this.activity, R.color.wd_main_red_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Given to the adapter as its word-click listener.
     */
    public interface ParseCallback {
        void onTextSelected(String str);
    }

    /**
     * Adds one original view per line, each followed by its translated line when one exists. Extra
     * translation lines, from the last original line on, are joined without a separator into the
     * last translated view.
     */
    public final View buildContentLayout(ArrayList<SpannableStringBuilder> snChunks, SnParsingEntity entity) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int size = snChunks.size();
        // createTextViews replaces both arrays, so it must run before any view is filled or a
        // range is highlighted.
        createTextViews(size);
        String translatedText = entity.getTranslatedText();
        String[] transChunks = translatedText.split("\n");
        int transLength = transChunks.length;

        for (int i = 0; i < size; i++) {
            originalTextViews[i].setText(snChunks.get(i));
            linearLayout.addView(originalTextViews[i]);
            if (i < transLength) {
                String str = transChunks[i];
                if (str != null) {
                    translatedTextViews[i].setText(str);
                    linearLayout.addView(translatedTextViews[i]);
                }
            }

            // Non-Greek original text is aligned to the end, and its translation to the start; for
            // Greek both are aligned to the start.
            if (!isGreek) {
                originalTextViews[i].setGravity(Gravity.END);
                translatedTextViews[i].setGravity(Gravity.START);
            } else {
                originalTextViews[i].setGravity(Gravity.START);
                translatedTextViews[i].setGravity(Gravity.START);
            }
        }
        // Example: 2 original lines and 4 translation lines put trans[1]+trans[2]+trans[3] into
        // translatedTextViews[1].
        if (transLength > snChunks.size()) {
            StringBuilder sb = new StringBuilder();
            for (int i = size - 1; i < transLength; i++) {
                sb.append(transChunks[i]);
            }
            translatedTextViews[size - 1].setText(sb.toString());
        }
        return linearLayout;
    }

    public final void sortHighlights(ArrayList<HighlightRange> highlights) {
        // Collections.sort is stable, so ranges with equal sort order keep their build order.
        Collections.sort(highlights, Comparator.comparingInt(HighlightRange::getSortOrder));
    }

    /**
     * Records the target and arms pendingScroll so the next onScroll highlights this position even
     * if the list settles elsewhere.
     */
    public final void scrollToPosition(int position) {
        parsingListView.setSelection(position);
        scrollPosition = position;
        pendingScroll = true;
    }

    /**
     * Typeface.createFromAsset is called once per rebuild and shared by all original views; the
     * font is chosen by isGreek, so that flag must be set first.
     */
    public final void createTextViews(int snSize) {
        originalTextViews = new TextView[snSize];
        translatedTextViews = new TextView[snSize];
        final Typeface defaultFont = Typeface.createFromAsset(activity.getAssets(),
                isGreek ? "fonts/COBSGreek.ttf" : "fonts/cobsh.ttf");

        for (int i = 0; i < snSize; i++) {
            translatedTextViews[i] = (TextView) activity.getLayoutInflater().inflate(R.layout.original_sn_parsing_item_textview, null);
            originalTextViews[i] = (TextView) activity.getLayoutInflater().inflate(R.layout.original_sn_parsing_item_textview, null);

            originalTextViews[i].setTypeface(defaultFont);
            // CENTER is only the initial value; buildContentLayout sets gravity again for every
            // view it adds.
            originalTextViews[i].setGravity(Gravity.CENTER);
            originalTextViews[i].setMovementMethod(LinkMovementMethod.getInstance());
            // The end padding of 5 and bottom padding of 2 are in pixels, since setPaddingRelative
            // takes raw pixels.
            originalTextViews[i].setPaddingRelative(0, 0, 5, 2);

            originalTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            translatedTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
