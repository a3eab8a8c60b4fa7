/*
 * Shows a Strong's-number dictionary panel for one Bible verse. The verse's numbered words become
 * clickable spans, and tapping one looks up and renders that word's dictionary entry. The
 * constructor picks the dictionary type and either builds the views or falls back to initEmpty
 * when the resource is not downloaded. loadVerse builds a DictLoadResult (text, key-to-range map,
 * first entry and its display data) and bindResult applies it. Later taps go through loadEntry,
 * which queries on a thread pool and posts back to the UI thread; requestSerial, shared by these
 * paths, lets only the newest request render.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.ralterix.lib.tools.singleton.ThreadPoolSingleton;
import com.ralterix.lib.widget.view.ElasticScrollView;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.model.OriginalType;
import com.beltelix.app.wedevotebible.model.ResourceEntity;
import com.beltelix.app.wedevotebible.model.SnDictEntity;
import com.beltelix.app.wedevotebible.snparsing.RelativeDictActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class StrongNumberDictView extends BaseVerseView implements View.OnClickListener {
    public final DictType dictType;
    public final OriginalType originalType;
    public View rootView;
    public ImageView dragControl;
    public TextView strongNumberView;
    public TextView originalTextView;
    public TextView relativeVersesButton;
    public TextView parseWordView;
    public FrameLayout topLayout;
    public TextView contentView;
    /**
     * Maps normalized Strong's keys to their character ranges in contentView's text. It is
     * refilled on each bind and read by selectByKey; when a key repeats in a verse, the later
     * range wins.
     */
    public final HashMap<String, HighlightRange> entryMap = new HashMap<>();
    public TextView timeView;
    public StrongNumberParser parser;
    public ElasticScrollView bottomScrollView;
    public int textSize;
    /**
     * Entry the related-verses button acts on. When a newly bound verse has no entries, it keeps
     * the previous verse's selection.
     */
    public HighlightRange selectedEntry;
    public boolean isNewTestament = false;
    /**
     * Incremented on every new selection or bind. A background result carrying an older value is
     * dropped by applyResultIfCurrent.
     */
    public int requestSerial;

    /**
     * Any type other than CBOL_DICT or BDAG maps to BHCD. Views are inflated only for a downloaded
     * resource; otherwise contentView and timeView stay null, which applyTextSize and showTime
     * check for.
     */
    public StrongNumberDictView(Activity activity, ResourceEntity resource, DictType type, int shortcutPosition, String source, long time) {
        super(activity, resource);
        this.dictType = type;
        if (type == DictType.CBOL_DICT) {
            originalType = OriginalType.CBOL;
        } else if (type == DictType.BDAG) {
            originalType = OriginalType.BDAG;
        } else {
            originalType = OriginalType.BHCD;
        }
        this.resource = resource;
        if (this.resource != null && DownloadStatusChecker.isDownloaded(this.resource.getResourceId())) {
            this.initViews(shortcutPosition, time);
            Analytics.trackResourceOpened(resource.getResourceId(), "", source);
        } else {
            this.initEmpty();
        }
    }

    public final void findViews() {
        this.contentView = (TextView) this.rootView.findViewById(R.id.dict_sn_textview_show);
        this.topLayout = (FrameLayout) this.rootView.findViewById(R.id.dict_sn_framelayout_top_layout);
        this.dragControl = (ImageView) this.rootView.findViewById(R.id.dict_sn_imageview_drag_control);
        this.strongNumberView = (TextView) this.rootView.findViewById(R.id.dict_sn_textview_strong_number_show);
        this.originalTextView = (TextView) this.rootView.findViewById(R.id.dict_sn_textview_original_text);
        this.relativeVersesButton = (TextView) this.rootView.findViewById(R.id.dict_sn_button_relative_scripture_verses);
        this.relativeVersesButton.setText(Strings.INSTANCE.buttonTitleRelatedVerse());
        this.parseWordView = (TextView) this.rootView.findViewById(R.id.dict_sn_textview_parse_word);
        this.timeView = (TextView) this.rootView.findViewById(R.id.dict_sn_textview_time);
        this.bottomScrollView = (ElasticScrollView) this.rootView.findViewById(R.id.dict_sn_bottom_scrollView);
    }

    /**
     * findViews must run first because every later step writes to the views it looks up.
     */
    public final void initViews(int shortcutPosition, long time) {
        this.rootView = this.activity.getLayoutInflater().inflate(R.layout.strong_number_dict_layout, null);
        this.findViews();
        // Text size comes from the "OriginalTextSize" preference, defaulting to 16 sp.
        this.textSize = SPSingleton.getInstance().getInt("OriginalTextSize", 16);
        new ContextMenuHelper(this.activity, this.topLayout, shortcutPosition, true).attachTo(this.dragControl);
        this.bindListeners();
        this.parser = new StrongNumberParser();
        this.setupTextLayout();
        this.applyTypefaces();
        this.applyTextSize();
        this.showTime(time);
    }

    @Override
    public View getContentView() {
        return this.boundView == null ? this.rootView : this.boundView;
    }

    public final void bindListeners() {
        this.relativeVersesButton.setOnClickListener(this);
        this.parseWordView.setOnTouchListener((v, event) -> StrongNumberDictView.this.onParseWordTouch(v, event));
    }

    /**
     * While the text has a selection (start differs from end), false is returned so the TextView's
     * own selection handling proceeds; otherwise the touch goes to the Bible link handler.
     */
    public final boolean onParseWordTouch(View v, MotionEvent event) {
        if (this.parseWordView.getSelectionStart() != this.parseWordView.getSelectionEnd()) {
            return false;
        }
        return BibleLinks.onTextViewTouch(this.activity, v, event);
    }

    public final void applyTypefaces() {
        this.parseWordView.setTypeface(ThemeColors.defaultTypeface);
        this.strongNumberView.setTypeface(ThemeColors.defaultTypeface);
        this.styleOriginalText();
    }

    /**
     * The typeface depends on isNewTestament, so bindResult re-runs this after updating that flag.
     */
    public final void styleOriginalText() {
        this.originalTextView.setTypeface(ServiceLocatorSearchKt.typefaceFor(ThemeColors.INSTANCE, this.activity, this.isNewTestament));
        this.originalTextView.setTextColor(this.activity.getColor(R.color.wd_main_red_color));
    }

    public final void setupTextLayout() {
        // LinkMovementMethod is what lets the StrongNumberSpan clickable spans receive taps.
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        this.contentView.setLineSpacing(3.0f, 1.0f);
        this.parseWordView.setLineSpacing(3.0f, 1.3f);
    }

    @Override
    public void loadVerse(BibleVerseEntity verseItem, boolean isNewTestament) {
        this.bindResult(this.buildLoadResult(verseItem, isNewTestament), verseItem, isNewTestament);
    }

    @Override
    public DictEntryData buildLoadResult(BibleVerseEntity verseItem, boolean isNewTestament) {
        if (this.boundView != null) {
            return null;
        }
        String str = StrongsDictionary.INSTANCE.verseStrong(this.originalType, verseItem.getChapterUsfm(), verseItem.getVerseId());
        int withOffset = 1;
        // Step back to earlier verses while the entry is the placeholder "a"
        while ("a".equals(str)) {
            str = StrongsDictionary.INSTANCE.verseStrong(this.originalType, verseItem.getChapterUsfm(), verseItem.getVerseId() - withOffset);
            ++withOffset;
        }
        ArrayList<StrongNumberParser.Segment> segments = this.parser.parseSegments(str);
        HashMap<String, HighlightRange> entries = new HashMap<>();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int pos = 0;
        HighlightRange firstEntry = null;
        // Each segment adds plain text and then its number span. Example: at pos 0, text of length
        // 4 and a formatted number "G1;" give a shown length of 2, so the range is [4,6) and pos
        // becomes 6.
        for (StrongNumberParser.Segment segment : segments) {
            builder.append(segment.text());
            int newStart = pos + segment.text().length();
            String formatted = this.parser.formatStrong(segment.number());
            int shownLength = formatted.replaceAll(";", "").length();
            HighlightRange entry = new HighlightRange(newStart, newStart + shownLength, 0, 0);
            pos = newStart + shownLength;
            entry.setNumber(formatted);
            // The range is sized from the number as shown, with ';' dropped just as the appended
            // span drops it, so later ranges stay aligned with the text.
            builder.append(this.buildClickableSpan(entry));
            if (firstEntry == null) {
                firstEntry = entry;
            }
            // The key goes through the same normalizeKey that selectByKey uses, so lookups by key
            // find these entries.
            String snKey = StrongNumberParser.normalizeKey(this.parser.toDisplayKey(formatted));
            entries.put(snKey, entry);
        }
        // If there are no segments or no number can be extracted, the dictionary data is null and
        // no lookup happens.
        String key = firstEntry == null ? null : this.extractStrongNumber(firstEntry);
        SnDictEntity dictEntity = key == null ? null : this.queryEntry(key, isNewTestament);
        DictDisplayData dictData = dictEntity != null ? buildDisplayData(dictEntity, isNewTestament) : null;
        return new DictLoadResult(builder, entries, firstEntry, dictData);
    }

    @Override
    public void bindResult(DictEntryData data, BibleVerseEntity verseItem, boolean isNewTestament) {
        this.isNewTestament = isNewTestament;
        if (this.boundView != null) {
            return;
        }
        if (!(data instanceof DictLoadResult)) {
            return;
        }
        DictLoadResult result = (DictLoadResult) data;
        this.styleOriginalText();
        this.entryMap.clear();
        this.entryMap.putAll(DictLoadResult.getEntryMap(result));
        this.contentView.setText(DictLoadResult.getBuilder(result));
        this.contentView.setHighlightColor(ThemeColors.highlightColor);
        HighlightRange first = DictLoadResult.getFirstEntry(result);
        // A verse with no entries re-requests the previously selected entry; loadEntry returns at
        // once if there was none.
        if (first == null) {
            this.loadEntry(this.selectedEntry);
            return;
        }
        this.selectedEntry = DictLoadResult.getFirstEntry(result);
        // Bumping the serial makes any background result still in flight from loadEntry stale.
        ++this.requestSerial;
        this.highlightEntry(DictLoadResult.getFirstEntry(result));
        DictDisplayData dictDisplayData = DictLoadResult.getStrongNumberData(result);
        if (dictDisplayData != null) {
            renderDisplayData(dictDisplayData);
        }
    }

    /**
     * isNewTestament and the new serial are captured before the task starts, so later changes
     * don't alter this request. If the lookup finds nothing, nothing is posted and the old display
     * stays.
     */
    public final void loadEntry(HighlightRange entry) {
        if (entry == null) return;
        String key = this.extractStrongNumber(entry);
        if (key == null) return;
        this.highlightEntry(entry);
        boolean isNT = this.isNewTestament;
        int serial = ++this.requestSerial;
        ThreadPoolSingleton.executeRunnable(() -> {
            SnDictEntity entity = StrongNumberDictView.this.queryEntry(key, isNT);
            if (entity == null) return;
            DictDisplayData data = StrongNumberDictView.this.buildDisplayData(entity, isNT);
            StrongNumberDictView.this.activity.runOnUiThread(() -> StrongNumberDictView.this.applyResultIfCurrent(serial, data));
        });
    }

    /**
     * The ';' characters are stripped so the span's length equals the range computed in
     * buildLoadResult; the text is drawn at 80% size.
     */
    public final SpannableString buildClickableSpan(HighlightRange entry) {
        String cleaned = entry.getNumber().replaceAll(";", "");
        SpannableString span = new SpannableString(cleaned);
        span.setSpan(new StrongNumberSpan(entry), 0, cleaned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.80f), 0, cleaned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Returns null when the parser finds no number, and callers then skip the lookup.
     */
    public final String extractStrongNumber(HighlightRange entry) {
        String raw = this.parser.extractNumber(entry.getNumber());
        if (raw == null) {
            return null;
        }
        return StrongNumberParser.normalizeKey(raw.replaceAll(";", ""));
    }

    /**
     * BDAG looks up Greek and BHCD looks up Hebrew. CBOL lets the testament flag choose.
     */
    public final SnDictEntity queryEntry(String key, boolean isNewTestament) {
        if (this.originalType == OriginalType.BDAG) {
            return StrongsDictionary.INSTANCE.lookupGreek(key);
        }
        if (this.originalType == OriginalType.BHCD) {
            return StrongsDictionary.INSTANCE.lookupHebrew(key);
        }
        return StrongsDictionary.INSTANCE.lookupEntry(key, isNewTestament);
    }

    public final DictDisplayData buildDisplayData(SnDictEntity dict, boolean isNewTestament) {
        SpannableString interpretation = BibleLinks.toLinkedSpannable(dict.getInterpretation());
        String archType = dict.getArchType();
        // A non-empty arch type outside the New Testament is passed through joinLinesReversed.
        if (!archType.isEmpty() && !isNewTestament) {
            archType = SearchKeys.joinLinesReversed(archType);
        }
        return new DictDisplayData(
                interpretation,
                archType,
                dict.getStrongNumber()
        );
    }

    public final void renderDisplayData(DictDisplayData data) {
        this.parseWordView.setText(DictDisplayData.getInterpretation(data));
        // 33 is View.FOCUS_UP, so the interpretation pane scrolls back to the top for each new
        // entry.
        this.bottomScrollView.fullScroll(33);
        this.originalTextView.setText(DictDisplayData.getArchType(data));
        this.strongNumberView.setText(DictDisplayData.getStrongNumber(data));
    }

    /**
     * The activity check guards against a posted callback arriving after the screen has begun
     * closing.
     */
    public final void applyResultIfCurrent(int serial, DictDisplayData data) {
        // Only the most recent request may update the views
        if (serial != this.requestSerial) return;
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.renderDisplayData(data);
    }

    @Override
    public void onClick(View v) {
        // The raw extracted number, without normalizeKey, is sent along with the testament flag
        // and dictType. 82 is the request code for the result.
        if (v == this.relativeVersesButton && this.selectedEntry != null) {
            Intent intent = new Intent(this.activity, RelativeDictActivity.class);
            intent.putExtra("SNNumberFlag", this.parser.extractNumber(this.selectedEntry.getNumber()));
            intent.putExtra("isNewTestament", this.isNewTestament);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SNType", this.dictType);
            intent.putExtras(bundle);
            this.activity.startActivityForResult(intent, 82);
            this.activity.overridePendingTransition(R.anim.translate_from_right, R.anim.normal);
        }
    }

    /**
     * Rebuilds a SpannableString from the current text, keeping its clickable spans. It lays a
     * zero-colour background over the whole text and then the highlight colour over the entry's
     * [start, end) range.
     */
    public final void highlightEntry(HighlightRange entry) {
        if (entry == null) {
            return;
        }
        CharSequence charSequence = this.contentView.getText();
        SpannableString spannableString = new SpannableString(charSequence);
        if (spannableString.length() == 0) {
            return;
        }
        spannableString.setSpan(new BackgroundColorSpan(0), 0, charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(ThemeColors.highlightColor), entry.start(), entry.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.contentView.setText(spannableString);
    }

    public void updateTime(long updateTime) {
        this.showTime(updateTime);
    }

    /**
     * A negative time blanks the label. Otherwise the value is treated as seconds and multiplied
     * by 1000 for formatDay; for example, 86400 becomes 86,400,000 ms.
     */
    public final void showTime(long updateTime) {
        if (this.timeView == null) {
            return;
        }
        if (updateTime < 0L) {
            this.timeView.setText("");
        } else {
            this.timeView.setText(Strings.INSTANCE.messageOriginalLastUpdateTime() + " " + DateUtil.formatDay(updateTime * 1000L));
        }
    }

    @Override
    public void onTextSizeChanged(int newSize) {
        this.textSize = newSize;
        this.applyTextSize();
    }

    /**
     * A null contentView means the views were never inflated. All four text views share one sp
     * size.
     */
    public final void applyTextSize() {
        if (this.contentView == null) {
            return;
        }
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        this.parseWordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        this.strongNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        this.originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
    }

    /**
     * Keys are normalized the same way as the entryMap keys; an unknown key is ignored.
     */
    public void selectByKey(String strongNumberKey) {
        String key = StrongNumberParser.normalizeKey(strongNumberKey);
        HighlightRange entry = this.entryMap.get(key);
        if (entry != null) {
            this.loadEntry(entry);
            this.selectedEntry = entry;
        }
    }

    /**
     * Carries everything buildLoadResult computed, so bindResult can apply it in one step.
     */
    public static final class DictLoadResult implements DictEntryData {
        public final SpannableStringBuilder builder;
        public final HashMap<String, HighlightRange> entryMap;
        public final HighlightRange firstEntry;
        public final DictDisplayData strongNumberData;

        public DictLoadResult(SpannableStringBuilder builder, HashMap<String, HighlightRange> entryMap,
                               HighlightRange firstEntry, DictDisplayData strongNumberData) {
            this.builder = builder;
            this.entryMap = entryMap;
            this.firstEntry = firstEntry;
            this.strongNumberData = strongNumberData;
        }

        public static SpannableStringBuilder getBuilder(DictLoadResult result) { return result.builder; }
        public static HashMap<String, HighlightRange> getEntryMap(DictLoadResult result) { return result.entryMap; }
        public static HighlightRange getFirstEntry(DictLoadResult result) { return result.firstEntry; }
        public static DictDisplayData getStrongNumberData(DictLoadResult result) { return result.strongNumberData; }
    }

    /**
     * Holds the three values renderDisplayData writes: interpretation to parseWordView, arch type
     * to originalTextView and the number to strongNumberView.
     */
    public static final class DictDisplayData {
        public final CharSequence interpretation;
        public final String archType;
        public final String strongNumber;

        public DictDisplayData(CharSequence interpretation, String archType, String strongNumber) {
            this.interpretation = interpretation;
            this.archType = archType;
            this.strongNumber = strongNumber;
        }

        public static CharSequence getInterpretation(DictDisplayData data) { return data.interpretation; }
        public static String getArchType(DictDisplayData data) { return data.archType; }
        public static String getStrongNumber(DictDisplayData data) { return data.strongNumber; }
    }

    /**
     * A tap loads the entry and then marks it selected for the related-verses button. The number
     * is drawn in the main red colour without an underline.
     */
    public class StrongNumberSpan extends ClickableSpan {
        public final HighlightRange entry;

        public StrongNumberSpan(HighlightRange entry) {
            this.entry = entry;
        }

        @Override
        public void onClick(View widget) {
            StrongNumberDictView.this.loadEntry(this.entry);
            StrongNumberDictView.this.selectedEntry = this.entry;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(StrongNumberDictView.this.activity.getColor(R.color.wd_main_red_color));
            ds.setUnderlineText(false);
        }
    }
}
