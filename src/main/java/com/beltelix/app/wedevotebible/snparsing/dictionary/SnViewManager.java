/*
 * Shows the original-language words of one Bible verse as wrapped rows of word chips above a
 * swipeable pager of word-detail pages, and keeps the two in step. bindVerse loads the verse's
 * entries, or the previous verse's entries when there are none, into the shared entries list.
 * WordPagerAdapter makes pages only for entries with an original word and records an entry-to-page
 * map, while groupEntriesByWidth splits the entries into screen-width rows for WordGroupAdapter.
 * selectedIndex, an index into entries, is the shared state: tapping a chip sets it and scrolls
 * the pager, and swiping the pager sets it back through the map and redraws the chips. If the
 * resource is not downloaded, showUnavailableView is called instead and fallbackMode is set.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary;

import app.core.ServiceLocator;
import app.core.BaseVerseView;
import app.core.ContextMenuHelper;
import app.core.DownloadStatusChecker;
import app.core.ServiceLocatorSearchKt;
import app.core.ThemeUtils;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralterix.bible.R;
import com.ralterix.lib.base.BaseRecycleAdapter;
import com.ralterix.lib.base.BaseViewHolder;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.ralterix.lib.widget.view.CustomRecyclerView;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.model.NtteAnalysisEntity;
import com.beltelix.app.wedevotebible.model.NtteDictEntity;
import com.beltelix.app.wedevotebible.model.ResourceEntity;

import java.util.ArrayList;
import java.util.List;

public class SnViewManager extends BaseVerseView {
    public View rootView;

    public int textSize;
    public int mutedTextColor;
    public int primaryTextColor;
    public int selectedTextColor;

    /**
     * Index into entries, not into pager pages; chips compare it with groupStart plus their
     * position in the row, and the pager turns it into a page through pageMap.
     */
    public int selectedIndex = 0;
    /**
     * Holds every entry of the bound verse, including those without an original word; it is
     * cleared and refilled in place on each bindVerse, after which setEntries and
     * groupEntriesByWidth rebuild the pager and the rows from it.
     */
    public ArrayList<NtteDictEntity> entries = new ArrayList<>();
    public StrongsEntryView.OnTapListener selectionListener = null;
    /**
     * Set once in the constructor: true when the resource is null or not downloaded, in which case
     * initResourceView never runs and rootView and the other view fields stay null.
     */
    public final boolean fallbackMode;

    public FrameLayout topLayout;
    public ImageView dragControl;

    public CustomRecyclerView recyclerView;
    public WordGroupAdapter groupAdapter;
    public ViewPager viewPager;
    public WordPagerAdapter wordPagerAdapter;

    /**
     * A null resourceEntity, or one whose resource id is not downloaded, takes the fallback
     * branch.
     */
    public SnViewManager(Activity activity, ResourceEntity resourceEntity, int resId) {
        super(activity, resourceEntity);
        this.resource = resourceEntity;

        if (resource != null && DownloadStatusChecker.isDownloaded(resource.getResourceId())) {
            initResourceView(resId);
            fallbackMode = false;
        } else {
            showUnavailableView();
            fallbackMode = true;
        }
    }

    /**
     * Must run after bindViews because it uses recyclerView and viewPager; it creates
     * groupAdapter, which groupEntriesByWidth later fills, and reads the saved text size with 16
     * as the default.
     */
    private void setupViews() {
        groupAdapter = new WordGroupAdapter();
        recyclerView.setAdapter(groupAdapter);

        textSize = SPSingleton.getDefault().getInt("DictTextSize", 16);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Turns the new page back into an entry index and redraws the chip rows so the
                // highlight follows the swipe.
                selectedIndex = wordPagerAdapter.getEntryIndexForPage(position);
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inflates the layout without a parent, binds the view fields, picks text colors for the
     * current theme, then wires the drag handle and the adapters; bindViews comes first because
     * every later step uses the views it finds.
     */
    public final void initResourceView(int resId) {
        rootView = activity.getLayoutInflater().inflate(R.layout.new_testment_dict_layout, null);
        bindViews();

        if (ThemeUtils.isLightTheme()) {
            primaryTextColor = activity.getResources().getColor(R.color.neutral_01_color_light);
            mutedTextColor = activity.getResources().getColor(R.color.text_color_gray_9B9B9B);
        } else {
            primaryTextColor = activity.getResources().getColor(R.color.neutral_03_color_dark);
            mutedTextColor = 0xFF4E535D;
        }

        selectedTextColor = activity.getResources().getColor(R.color.white);

        new ContextMenuHelper(activity, topLayout, resId, true).attachDragView(dragControl);
        setupViews();
    }

    public boolean isFallbackMode() {
        return fallbackMode;
    }

    @Override
    public View getView() {
        return contentView != null ? contentView : rootView;
    }

    public void setSelectionListener(StrongsEntryView.OnTapListener listener) {
        selectionListener = listener;
    }

    private void bindViews() {
        topLayout = rootView.findViewById(R.id.dict_sn_framelayout_top_layout);
        dragControl = rootView.findViewById(R.id.dict_sn_imageview_drag_control);
        recyclerView = rootView.findViewById(R.id.dict_sn_CustomRecyclerView);
        viewPager = rootView.findViewById(R.id.dict_sn_viewPage);
    }

    @Override
    public void bindVerse(BibleVerseEntity verse, boolean bVerseRead) {
        // Nothing is bound while contentView is set, since getView shows that view instead of
        // rootView.
        if (contentView != null) {
            return;
        }

        // A fresh pager adapter for each verse drops the pages built for the previous verse.
        wordPagerAdapter = new WordPagerAdapter();
        viewPager.setAdapter(wordPagerAdapter);

        List<NtteDictEntity> newEntries = ServiceLocatorSearchKt.verseWords(resource.getResourceId(), verse.getChapterUsfm(), verse.getVerseId());
        // prevVerseId > 0 keeps the fallback from querying verse 0 when the first verse is empty;
        // the fallback is tried only once, so an empty previous verse still leaves entries empty.
        int prevVerseId = verse.getVerseId() - 1;
        // fall back to the previous verse when this verse has no words
        if (newEntries.isEmpty() && prevVerseId > 0) {
            newEntries = ServiceLocatorSearchKt.verseWords(resource.getResourceId(), verse.getChapterUsfm(), prevVerseId);
        }

        entries.clear();
        entries.addAll(newEntries);
        // selectedIndex ends on the first entry with an original word; if no entry has one it ends
        // at entries.size(), which getPageForEntryIndex maps to page 0 and which no chip matches.
        if (!entries.isEmpty()) {
            selectedIndex = 0;
            for (NtteDictEntity item : entries) {
                if (!item.getOriginalWord().isEmpty()) {
                    break;
                }
                selectedIndex++;
            }

            wordPagerAdapter.setEntries(entries);
            groupEntriesByWidth();
            scrollToSelectedPage();
            topLayout.setVisibility(View.VISIBLE);
        } else {
            entries.clear();
            // An empty list still yields one placeholder page, and INVISIBLE hides the chip bar
            // while keeping its space in the layout.
            wordPagerAdapter.setEntries(entries);
            topLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTextSize(int fontSize) {
        textSize = fontSize;
        if (wordPagerAdapter != null) {
            wordPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs entries greedily into rows no wider than the screen. Each entry's width is the largest
     * of its Chinese word, 0.9 times its original word and 0.9 times its number, all measured at
     * 18dp, plus 25dp of spacing. At density 3 on a 1080px screen the spacing is 75px; entries
     * 300px wide each add up to 300, 600, 900 and then 1200 > 1080, so the fourth entry opens a
     * new row with groupStart 3 and the running width restarts at 300.
     */
    public final void groupEntriesByWidth() {
        ArrayList<WordGroup> result = new ArrayList<>();
        float tempWidth = 0;

        WordGroup group = new WordGroup();
        Paint paint = new Paint();
        float charSpacing = 25 * activity.getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * activity.getResources().getDisplayMetrics().density);

        float maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int idx = 0;
        for (NtteDictEntity item : entries) {
            float zWidth = paint.measureText(item.getChineseWord());
            float nWidth = paint.measureText(item.getOriginalWord()) * .9f;
            float nnWidth = paint.measureText(item.getOriginalNumber()) * .9f;
            float currentWidth = Math.max(nnWidth, Math.max(zWidth, nWidth)) + charSpacing;

            tempWidth += currentWidth;
            if(tempWidth > maxWidth) {
                result.add(group);
                tempWidth = currentWidth;
                group = new WordGroup();
                // groupStart is the entries index of the row's first item, so groupStart plus a
                // chip's position in its row gives the chip's index in entries; the first row
                // keeps the default 0.
                group.groupStart = idx;
            }

            group.entries.add(item);
            idx++;
        }

        // Adds the last, still open row; it is empty only when entries is empty.
        if (!group.entries.isEmpty()) {
            result.add(group);
        }

        groupAdapter.setItems(result);
    }

    /**
     * A selected entry that has no page maps to -1 and is clamped to page 0; setCurrentItem with
     * false jumps without a scroll animation.
     */
    public final void scrollToSelectedPage() {
        int page = wordPagerAdapter.getPageForEntryIndex(selectedIndex);
        viewPager.setCurrentItem(Math.max(page, 0), false);
    }

    /**
     * Makes pages only for entries that have an original word, and keeps pageMap so positions can
     * be converted both ways between entries and pages.
     */
    public class WordPagerAdapter extends PagerAdapter {
        public ArrayList<NtteDictEntity> wordEntries = new ArrayList<>();
        /**
         * One slot per entry: its page number, or -1 when the entry has no original word.
         */
        public ArrayList<Integer> pageMap = new ArrayList<>();

        @Override
        public int getCount() {
            return wordEntries.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = activity.getLayoutInflater().inflate(R.layout.dict_word_content_layout, null);
            StrongsEntryView entryView = new StrongsEntryView(activity, resource.getResourceId(), pageView);

            // Both words are empty only on the placeholder added by setEntries, because every
            // other page has an original word; it shows the empty state instead of looking up
            // details.
            if (wordEntries.get(position).getChineseWord().isEmpty() && wordEntries.get(position).getOriginalWord().isEmpty()) {
                entryView.showEmpty();
            } else {
                NtteAnalysisEntity dataEntity = ServiceLocatorSearchKt
                        .wordDetail(
                                resource.getResourceId(),
                                wordEntries.get(position).getOriginalNumber()
                        );

                entryView.showEntry(dataEntity);
                entryView.setContentTextSize(textSize);
                if (selectionListener != null) {
                    entryView.setOnTapListener(selectionListener);
                }
            }

            // The page view itself is the key object that isViewFromObject matches and destroyItem
            // removes.
            container.addView(pageView);

            return pageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2: every page counts as changed, so pages are rebuilt on refresh
            return -2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * For entries [A, B with an empty original word, C], pageMap becomes [0, -1, 1] and the
         * pages are A and C. When no entry has an original word, one all-empty placeholder keeps
         * the pager from having zero pages.
         */
        public void setEntries(ArrayList<NtteDictEntity> entries) {
            wordEntries.clear();
            pageMap.clear();

            int idx = 0;
            for (NtteDictEntity item : entries) {
                if (item.getOriginalWord().isEmpty()) {
                    pageMap.add(-1);
                } else {
                    wordEntries.add(item);
                    pageMap.add(idx++);
                }
            }

            if (wordEntries.isEmpty()) {
                wordEntries.add(new NtteDictEntity("", "", "", 0));
            }

            notifyDataSetChanged();
        }

        /**
         * An index past the end falls back to page 0; an entry without a page returns -1, which
         * scrollToSelectedPage clamps.
         */
        public int getPageForEntryIndex(int i) {
            if (pageMap.isEmpty() || i >= pageMap.size()) {
                return 0;
            }

            return pageMap.get(i);
        }

        /**
         * Walks pageMap, using up one page for each entry that owns one, and stops at the entry
         * that owns the requested page. With pageMap [0, -1, 1] and page 1: after entry 0 the
         * count is 0, entry 1 leaves it at 0, and entry 2 drops it to -1, so 2 is returned. A page
         * past the last one yields 0.
         */
        public int getEntryIndexForPage(int page) {
            int idx = 0;
            for (Integer i : pageMap) {
                page -= (i >= 0 ? 1 : 0);
                if (page < 0) {
                    break;
                }
                idx ++;
            }

            if (idx >= pageMap.size()) {
                return 0;
            }

            return idx;
        }
    }

    /**
     * Shows one row per WordGroup; getItemCount treats a null item list as empty.
     */
    public class WordGroupAdapter extends BaseRecycleAdapter<WordGroup, WordGroupHolder> {
        @Override
        public WordGroupHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new WordGroupHolder(viewGroup);
        }

        @Override
        public int getItemCount() {
            return getItems() == null ? 0 : getItems().size();
        }

        @Override
        public void onBindViewHolder(WordGroupHolder holder, int position) {
                holder.bind(getItems().get(position), position);
        }
    }

    /**
     * One screen-width row of consecutive entries, with the entries index at which the row starts.
     */
    public static class WordGroup {
        public ArrayList<NtteDictEntity> entries = new ArrayList<>();
        public int groupStart;
    }

    public class WordGroupHolder extends BaseViewHolder {
        public WordGroupHolder(ViewGroup parent) {
            super(parent, R.layout.tools_linear_layout_only);
        }

        @Override
        public <T> void bind(T data, int pos) {
            LinearLayout mainLayout = itemView.findViewById(R.id.tool_linear_main_layout);
            // Holders are reused, so the old chips are removed before the row is rebuilt.
            mainLayout.removeAllViews();

            WordGroup item = (WordGroup)data;
            int idx = 0;
            for (NtteDictEntity entry : item.entries) {
                View itemView = activity.getLayoutInflater().inflate(R.layout.holder_dict_word_layout, null);
                TextView greek = itemView.findViewById(R.id.item_greek_TextView);
                TextView chinese = itemView.findViewById(R.id.item_chinese_TextView);
                TextView number = itemView.findViewById(R.id.item_number_TextView);

                chinese.setText(entry.getChineseWord());
                // Entries without a number show only their Chinese word.
                if (entry.getOriginalNumber().isEmpty()) {
                    greek.setText("");
                    number.setText("");
                } else {
                    greek.setText(entry.getOriginalWord());
                    number.setText(entry.getOriginalNumber());
                }

                View itemBackground = itemView.findViewById(R.id.item_background_Layout);
                // The selected chip gets a red background and selectedTextColor; other chips stay
                // transparent, with status 0 drawn in the muted color and any other status in the
                // primary color.
                if (selectedIndex == item.groupStart + idx) {
                    itemBackground.setBackgroundResource(R.drawable.selector_button_red_conner_3dp_bg);
                    greek.setTextColor(selectedTextColor);
                    number.setTextColor(selectedTextColor);
                } else {
                    itemBackground.setBackgroundResource(R.color.transparent);
                    if (entry.getStatus() == 0) {
                        greek.setTextColor(mutedTextColor);
                        number.setTextColor(mutedTextColor);
                    } else {
                        greek.setTextColor(primaryTextColor);
                        number.setTextColor(primaryTextColor);
                    }
                }

                mainLayout.addView(itemView);
                // Copies idx into an effectively final local so the click lambda can capture it.
                int wordIndex = idx;
                itemView.setOnClickListener(x -> onWordClicked(entry, wordIndex, (WordGroup)data, x));
                idx++;
            }

            // Taps on the row outside a chip go to onGroupClicked.
            mainLayout.setOnClickListener(this::onGroupClicked);
        }

        public final void onGroupClicked(View x) {
            selectionListener.onTap();
        }

        /**
         * Entries without a number cannot be selected, and tapping the chip that is already
         * selected does nothing; otherwise the rows are redrawn and the pager jumps to the entry's
         * page.
         */
        public final void onWordClicked(NtteDictEntity entry, int idx, WordGroup data, View wordView) {
            if (entry.getOriginalNumber().isEmpty()) {
                return;
            }

            if (selectedIndex != idx + data.groupStart) {
                selectedIndex = idx + data.groupStart;
                groupAdapter.notifyDataSetChanged();
                scrollToSelectedPage();
            }
        }
    }
}
