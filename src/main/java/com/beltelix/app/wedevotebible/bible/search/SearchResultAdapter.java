/*
 * Feeds a RecyclerView with Bible search results from a SearchResultData: a header at position 0,
 * verse rows, and title rows whose positions the data decides. The row count is computed once from
 * the data and exactMatch, then kept in cachedCount until setData or refresh clears it. Verses not
 * yet loaded are requested through the SearchResultListener callback as rows are bound, and
 * loadedCount records the furthest position asked for. A long press or the header's select button
 * enters selection mode, where rows toggle entries in selectedVerses keyed by verse index. Select
 * all first loads every row behind a progress dialog, and buildSelectionText turns the selection
 * into share or copy text. Outside selection mode, tapping a row opens the verse, either by
 * returning it to the calling activity or by starting the reader.
 */
package com.beltelix.app.wedevotebible.bible.search;

import app.core.BibleVersionUtils;
import com.beltelix.app.wedevotebible.bible.BibleReadActivity;
import app.core.FuzzTitleViewHolder;
import app.core.HeaderViewHolder;
import app.core.ItemViewHolder;
import app.core.LoadingDialog;
import app.core.LocalizedStrings;
import app.core.ReadingTracker;
import app.core.ResultItemViewHolder;
import app.core.SearchResultData;
import app.core.SelectionListener;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import app.core.ThemeUtils;
import app.core.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.bible.R;
import app.core.SelectionModeListener;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.model.HistoryWay;
import com.beltelix.app.wedevotebible.model.ResourceEntity;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 无结果列表类型
     */
    public final int typeEmpty = 0x211;
    /**
     * 精确匹配类型
     */
    public final int typeExactTitle = 0x212;
    /**
     * 模糊匹配类型
     */
    public final int typeFuzzTitle = 0x213;
    /**
     * 列表项类型
     */
    public final int typeItem = 0x214;

    /**
     * 搜索列表渲染数据
     */
    public SearchResultData data;
    /**
     * Source of the verses: its id goes into every row bind and tracking call, and its name or
     * abbreviation heads the list.
     */
    public ResourceEntity resource;

    /**
     * 是否精确匹配
     */
    public boolean exactMatch;
    public final Activity activity;

    /**
     * 回调函数
     */
    public SearchResultListener callback;

    /**
     * 关键词列表
     */
    public ArrayList<String> highlightWords;

    //当前选择的ID
    public final SparseArray<BibleVerseEntity> selectedVerses = new SparseArray<>();
    //是否处于多选模式
    public boolean selectionMode = false;
    /**
     * Told when selection mode starts or ends, and whenever the all-selected state may have
     * changed.
     */
    public SelectionModeListener selectionListener;
    //点击经文时是否直接打开阅读页面
    public final boolean launchReader;
    //经文全选中当前加载的最后位置
    public int loadedCount = 0;
    //本地缓存缓存总数
    public int cachedCount = 0;

    /**
     * 等待加载对话框
     */
    public LoadingDialog progressDialog = null;

    /**
     * 搜索结果列表回调
     */
    public interface SearchResultListener {
        /**
         * 搜索标题回调
         *
         * @return String
         */
        String getSearchTitle();

        /**
         * 执行经文加载
         *
         * @param requestId 要加载的经文ID
         * @param onDone    要执行的回调代码
         */
        void loadUntil(int requestId, Runnable onDone);

        /**
         * 触发全选
         */
        void onSelectAllRequested();

        /**
         * 纯粹执行加载动作
         *
         * @param requestId 要加载的经文ID
         */
        void loadFrom(int requestId);
    }

    public SearchResultAdapter(Activity activity, boolean launchReader) {
        this.activity = activity;
        this.launchReader = launchReader;
    }

    /**
     * 关闭等待加载对话框
     */
    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * 取消选择
     *
     * @return boolean 当多选模式时，点击会返回true
     */
    public boolean cancelSelection() {
        // Returns true only when it actually left selection mode, after dropping every selection
        // and redrawing the rows without checkboxes; otherwise nothing changes.
        if (this.selectionMode) {
            this.selectionMode = false;
            this.selectedVerses.clear();
            if (null != this.selectionListener) {
                this.selectionListener.onSelectModeChanged(false);
            }
            this.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 用于判断当前资源是否是全选状态
     *
     * @return boolean
     */
    public final boolean allSelected() {
        // Compares the number of selected verses with the data's total; since keys run from 0
        // upwards, this holds once every verse index has been picked.
        return selectedVerses.size() == this.data.getTotalCount();
    }

    /**
     * 选择当前搜索结果的所有经文
     */
    public final void selectAll() {
        // selectAll also ends a load started by toggleSelectAll, so it closes that load's progress
        // dialog first.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        int index = 0;
        // Keys run 0, 1, 2 and so on in the data's verse order, the same indices toVerseIndex
        // gives rows, so rows bound afterwards show as checked.
        for (BibleVerseEntity entity : this.data.getVerses()) {
            selectedVerses.put(index, entity);
            index++;
        }
        if (null != this.selectionListener) {
            this.selectionListener.onAllSelectedChanged(true);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 触发经文选择
     */
    public void onSelectRequested() {
        // Selection mode is entered only when there is data with at least one result and the mode
        // is not already on.
        if (!this.selectionMode && this.data != null && this.data.getTotalCount() > 0) {
            this.enterSelectionMode();
        }
    }

    /**
     * 用于搜索列表标题显示
     *
     * @return String
     */
    public final String getResourceTitle() {
        // Prefers the full name and falls back to the abbreviation when the name is empty; with no
        // resource set, the title is an empty string.
        if (null == this.resource) {
            return "";
        }
        String title = this.resource.getResourceName();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return this.resource.getResourceAbbrName();
    }

    /**
     * 转换为包含有头部后的列表实际索引位置
     *
     * @param position 页头占位置为0
     * @return int
     */
    public final int toVerseIndex(int position) {
        // Positions up to getExactCount lose only the header row, and later ones also lose one
        // title row. For example, with 3 exact hits, position 2 gives index 1 and position 5 gives
        // index 3; position 0 maps to 0.
        if (position > 0) {
            if (position <= this.data.getExactCount()) {
                //实际经文文本位置顺移
                return position - 1;
            }
            //实际经文文本位置顺移
            return position - 2;
        }
        return 0;
    }

    /**
     * 构建当执行复制分享等操作时对应的经文文本
     *
     * @param type 执行方式
     * @return String
     */
    public String buildSelectionText(int type) {
        int count = selectedVerses.size();
        StringBuilder builderShare = new StringBuilder();
        StringBuilder builderUsfm = new StringBuilder();
        // Sharing is refused above 10 selected verses, with a toast and an empty result; other
        // action types have no limit.
        if (this.selectedVerses.size() > 10 && type == ReadingTracker.TYPE_SHARE) {
            //搜索结果不超过10节经文
            ToastUtils.showToast(LocalizedStrings.INSTANCE.getMessageVerseShareTip(), false);
            return "";
        }
        if (this.selectedVerses.size() > 0) {
            for (int i = 0; i < count; i++) {
                // SparseArray keeps its keys in ascending order, so the text follows verse index,
                // not the order in which verses were picked.
                int key = selectedVerses.keyAt(i);
                BibleVerseEntity verse = selectedVerses.get(key);
                builderShare.append(SearchScreenSupportKt.formatVerse(verse, this.resource));
                builderUsfm.append(verse.getChapterUsfm());
                // Separators go only between entries: three verses give two newlines in the share
                // text and two commas in the usfm list.
                if (i < (count - 1)) {
                    builderShare.append("\n");
                    builderUsfm.append(",");
                }
            }
            // The action is tracked once per call with the joined usfm list, before the text is
            // returned.
            ReadingTracker.trackVerseAction(this.data.getSearchText(), this.resource.getResourceId(), builderUsfm.toString(), type);
            return builderShare.toString();
        }
        // With nothing selected, a toast explains and the caller gets an empty string.
        ToastUtils.showToast(LocalizedStrings.INSTANCE.messageSearchNote(), false);
        return "";
    }

    public final void onSelectButtonClick(View v) {
        this.onSelectRequested();
    }

    /**
     * 多选时视图点击事件
     *
     * @param position     页头占位置为0
     * @param verseData    点击经文数据
     * @param holder       当前经文项渲染器
     * @param buttonView   当前按钮视图
     * @param isCheckedNew 当前按钮状态
     */
    public final void onCheckChanged(int position, BibleVerseEntity verseData, ResultItemViewHolder holder, CompoundButton buttonView, boolean isCheckedNew) {
        // Checking stores the verse under its index and re-tests whether all verses are now
        // selected; unchecking always means not all are selected.
        if (isCheckedNew) {
            int index = this.toVerseIndex(position);
            selectedVerses.put(index, verseData);
            this.selectionListener.onAllSelectedChanged(this.allSelected());
        } else {
            int index = this.toVerseIndex(position);
            selectedVerses.delete(index);
            this.selectionListener.onAllSelectedChanged(false);
        }
        // The row's selected state follows the checkbox, so the highlight matches the selection.
        holder.itemView.setSelected(isCheckedNew);
    }

    /**
     * 非多选模式下处理点击事件
     *
     * @param position 页头占位置为0
     * @param itemView 当前经文项渲染器
     * @param v        点击事件
     */
    public final void onItemClick(int position, ResultItemViewHolder itemView, View v) {
        if (!this.selectionMode) {
            BibleVerseEntity verse = this.data.getVerse(position);
            if (verse == null) {
                return;
            }
            //判断经文版本
            boolean isBibleVersion = BibleVersionUtils.isBibleVersion(this.activity, resource.getResourceId());
            // The tracked jump target is the chapter usfm followed by a dot and the verse id.
            String usfm = verse.getChapterUsfm() + "." + verse.getVerseId();
            ReadingTracker.trackVerseAction(this.data.getSearchText(), resource.getResourceId(), usfm, ReadingTracker.TYPE_JUMP);
            // The result rank is 1-based, derived from the verse index.
            ReadingTracker.trackResultClick(this.data.getSearchText(), this.toVerseIndex(position) + 1);
            ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).addHistory(HistoryWay.Jump, verse.getChapterUsfm(), verse.getVerseId());
            // When the adapter was not built to open the reader, the verse goes back to the
            // calling activity as a result and this screen closes.
            if (!launchReader) {
                Intent intent = new Intent();
                intent.putExtra("ChapterUsfm", verse.getChapterUsfm());
                intent.putExtra("bibleVerse", verse.getVerseId());
                intent.putExtra("BibleVersion", isBibleVersion);
                intent.putExtra("readBibleSource", "search");
                this.activity.setResult(0x40, intent);
                this.activity.onBackPressed();
                return;
            }
            BibleReadActivity.Launcher.start(this.activity, "", verse.getChapterUsfm(), verse.getVerseId(), true, isBibleVersion);
            ThemeUtils.applyOpenTransition(this.activity);
            return;
        }
        // In selection mode a tap acts like a tap on the checkbox, which toggles it and runs
        // onCheckChanged.
        itemView.checkBox.performClick();
    }

    /**
     * 用于长按启动多选模式
     *
     * @param itemView View
     * @param v        当前按钮视图
     * @return boolean
     */
    public final boolean onItemLongClick(ResultItemViewHolder itemView, View v) {
        // A first long press enters selection mode and checks the pressed row at once.
        if (!this.selectionMode) {
            this.enterSelectionMode();
            itemView.checkBox.performClick();
            return true;
        }
        // In selection mode returns false, so the long press is not consumed and a normal click may also follow.
        return false;
    }

    /**
     * 处理信息按钮点击
     *
     * @param position 页头占位置为0
     * @param v        按钮视图
     */
    public final void onItemInfoClick(int position, View v) {
        if (this.selectionMode) {
            return;
        }
        BibleVerseEntity verse = this.data.getVerse(position);
        if (verse == null || verse.getChapterUsfm().isEmpty()) {
            return;
        }
        ToastUtils.copyText(SearchScreenSupportKt.formatVerse(verse, this.resource));
        String content = verse.getChapterUsfm() + "." + verse.getVerseId();
        ReadingTracker.trackVerseAction(this.data.getSearchText(), resource.getResourceId(), content, ReadingTracker.TYPE_COPY);
    }

    //加载完成后执行全选操作
    public final void applySelectAll(int position) {
        // Called once loadUntil has finished. Recording the last position stops rows up to it from
        // requesting loads again, and then every verse is selected.
        this.loadedCount = position;
        this.selectAll();
    }

    /**
     * 渲染列表项
     *
     * @param viewHolder ItemViewHolder
     * @param position   当前经文位置，第一行为抬头占位
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置显示内容
            headerHolder.bind(this.getResourceTitle(), this.callback.getSearchTitle(), data);
            // 处理显示按钮事件
            boolean buttonVisible = this.isSectionVisible(position);
            // The select button shows only outside selection mode, and only when this row's type
            // has results to select, as isSectionVisible decides.
            headerHolder.bindSelectButton(buttonVisible, this::onSelectButtonClick);
            return;
        }
        if (viewHolder instanceof FuzzTitleViewHolder) {
            FuzzTitleViewHolder fuzzHolder = (FuzzTitleViewHolder) viewHolder;
            fuzzHolder.setCallback(this.callback);
            fuzzHolder.setCount(this.data.getFuzzyCount());
            return;
        }
        if (viewHolder instanceof ResultItemViewHolder) {
            ResultItemViewHolder itemHolder = (ResultItemViewHolder) viewHolder;
            BibleVerseEntity verse = this.data.getVerse(position);
            // A verse with an empty chapter usfm is not loaded yet. A load is requested from this
            // position only when it lies beyond the furthest one already requested, so scrolling
            // back over placeholder rows sends no repeat request.
            if (verse != null && verse.getChapterUsfm().isEmpty() && loadedCount < position) {
                this.callback.loadFrom(position);
                loadedCount = position;
            }
            itemHolder.bind(this.highlightWords, verse, this.resource.getResourceId());
            itemHolder.checkBox.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
            itemHolder.infoButton.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);
            // Listeners are replaced on each bind because a recycled holder still carries those of
            // its previous position and verse.
            itemHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> this.onCheckChanged(position, verse, itemHolder, buttonView, isChecked));
            itemHolder.itemView.setOnClickListener(v -> this.onItemClick(position, itemHolder, v));
            itemHolder.itemView.setOnLongClickListener(v -> this.onItemLongClick(itemHolder, v));
            itemHolder.infoButton.setOnClickListener((v) -> this.onItemInfoClick(position, v));
            // 多选状态处理
            int index = this.toVerseIndex(position);
            // The checked state is restored from selectedVerses by verse index, not by adapter
            // position.
            itemHolder.itemView.setSelected(selectedVerses.get(index) != null);
            itemHolder.checkBox.setChecked(selectedVerses.get(index) != null);
        }
    }

    /**
     * 创建列表项
     *
     * @param parent   ViewGroup
     * @param viewType int 要创建的视图类型
     * @return ItemViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case typeEmpty:
                // 第一行仅作为布局占位
                if (this.data.isEmpty()) {
                    // The header row uses the empty-result layout when the data has no hits, and
                    // the exact-title layout otherwise.
                    view = this.activity.getLayoutInflater().inflate(R.layout.search_result_empty_layout, parent, false);
                } else {
                    view = this.activity.getLayoutInflater().inflate(R.layout.search_exact_result_title_layout, parent, false);
                }
                return new HeaderViewHolder(view, false);
            case typeExactTitle:
                view = this.activity.getLayoutInflater().inflate(R.layout.search_exact_result_title_layout, parent, false);
                return new HeaderViewHolder(view, true);
            case typeFuzzTitle:
                view = this.activity.getLayoutInflater().inflate(R.layout.search_fuzz_result_title_layout, parent, false);
                return new FuzzTitleViewHolder(view);
            default:
                view = this.activity.getLayoutInflater().inflate(R.layout.adapter_serach_result_item_layout, parent, false);
                return new ResultItemViewHolder(view);
        }
    }

    /**
     * 切换全选状态
     */
    public void toggleSelectAll() {
        // When everything is already selected, the selection is emptied but selection mode stays
        // on.
        if (allSelected()) {
            selectedVerses.clear();
            if (null != this.selectionListener) {
                this.selectionListener.onAllSelectedChanged(false);
            }
            this.notifyDataSetChanged();
        } else {
            // If every row up to the last has already been requested, selection happens at once;
            // otherwise the remaining rows are loaded first. For example, with 20 rows and
            // loadedCount 5, lastIndex 19 is not below 5, so a load starts.
            int lastIndex = this.getItemCount() - 1;
            if (lastIndex < this.loadedCount) {
                this.selectAll();
                return;
            }
            if (this.progressDialog == null) {
                // The dialog is created once and reused for later select-all loads; selectAll or
                // dismissProgress closes it.
                this.progressDialog = new LoadingDialog(this.activity, LocalizedStrings.INSTANCE.getToastWaitingProgress());
            }
            progressDialog.show();
            // The done callback passes the same lastIndex to applySelectAll, so loadedCount
            // records it.
            this.callback.loadUntil(lastIndex, () -> this.applySelectAll(lastIndex));
        }
    }

    public final void enterSelectionMode() {
        // Entering the mode selects nothing; it redraws so every row shows its checkbox and hides
        // its info button.
        this.selectionMode = true;
        if (null != this.selectionListener) {
            this.selectionListener.onSelectModeChanged(true);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 设置当前资源源
     *
     * @param resource ResourceEntity
     */
    public void setResource(ResourceEntity resource) {
        this.resource = resource;
    }

    public void setHighlightWords(ArrayList<String> highlightWords) {
        this.highlightWords = highlightWords;
    }

    /**
     * 设置多选事件监听器
     *
     * @param listener SelectionListener
     */
    public void setSelectionListener(SelectionModeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 设置数据回调
     *
     * @param listener SearchResultListener
     */
    public void setCallback(SearchResultListener listener) {
        this.callback = listener;
    }

    public final boolean isSectionVisible(int viewType) {
        // Takes a position and checks its row type; the result is always false in selection mode
        // or when there is no data.
        if (!this.selectionMode && this.data != null) {
            int viewTypeName = this.getItemViewType(viewType);
            if (viewTypeName == this.typeEmpty) {
                // The header offers selection when there are exact hits; an exact title row offers
                // it when there are none but fuzzy hits exist.
                return this.data.getExactCount() > 0;
            }
            if (viewTypeName == this.typeExactTitle) {
                return this.data.getExactCount() == 0 && this.data.getFuzzyCount() > 0;
            }
        }
        return false;
    }

    /**
     * 设置数据
     *
     * @param data  SearchResultData
     * @param exact boolean 是否精确匹配
     */
    public void setData(SearchResultData data, boolean exact) {
        this.data = data;
        // New data resets the load tracking and the cached row count, so both are rebuilt for it.
        this.loadedCount = 0;
        this.exactMatch = exact;
        this.cachedCount = 0;
        this.notifyDataSetChanged();
    }

    /**
     * 获取当前展示条目
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // Once computed, the count is reused until setData or refresh resets cachedCount; while it
        // and data are both empty, the count is 0.
        if (this.cachedCount > 0) {
            return this.cachedCount;
        }
        if (this.data == null) {
            return this.cachedCount;
        }
        if (this.exactMatch) {
            // 精确匹配
            if (this.data.isEmpty()) {
                // An empty exact result shows the header and one more row; with hits, only the
                // header is counted.
                this.cachedCount = 2;
            } else {
                this.cachedCount = 1;
            }
        } else {
            // 模糊匹配
            if (this.data.hasFuzzyTitle() || this.data.hasExactTitle()) {
                // A fuzzy search shows the header, one title row when the data has a title, and
                // one row per result: 12 results with a title give 14 rows.
                this.cachedCount = 1 + 1 + this.data.getTotalCount();
            } else {
                this.cachedCount = 1 + this.data.getTotalCount();
            }
        }
        return this.cachedCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the data.
        if (position == 0) {
            return this.typeEmpty;
        }
        // The fuzzy title sits right after the total count of results, so with 12 results it is at
        // position 13.
        if (this.data.hasFuzzyTitle() && position == this.data.getTotalCount() + 1) {
            // 模糊匹配列表头处理 - typeFuzzTitle
            return this.typeFuzzTitle;
        }
        // Any other row the data marks as an exact title uses the title layout; all remaining rows
        // are verses.
        if (this.data.isExactTitle(position)) {
            // 精确匹配列表头处理 - typeExactTitle
            return this.typeExactTitle;
        }
        // 默认 - 数据项
        return this.typeItem;
    }

    /** What the search screen is told by the list: the fuzzy search asked for, a page to load, a row tapped. */
    public interface OnResultActionListener {
        void onFuzzySearchClick();

        void onLoadMore(int position, Runnable completion);

        String getFilterName();

        void onItemClick(int position);
    }

    public void setOnResultItemClickListener(SelectionModeListener listener) {
        setSelectionListener(listener);
    }

    public void setOnResultActionListener(OnResultActionListener listener) {
        // Adapts the screen's listener to the callback this adapter calls. Titles and load
        // requests are forwarded to it, while select-all requests are handled here by
        // toggleSelectAll.
        setCallback(new SearchResultListener() {
            @Override
            public String getSearchTitle() {
                return listener.getFilterName();
            }

            @Override
            public void loadUntil(int requestId, Runnable onDone) {
                listener.onLoadMore(requestId, onDone);
            }

            @Override
            public void onSelectAllRequested() {
                toggleSelectAll();
            }

            @Override
            public void loadFrom(int requestId) {
                // A load requested while binding rows ends by redrawing the list.
                listener.onLoadMore(requestId, () -> notifyDataSetChanged());
            }
        });
    }

    public void updateData(SearchResultData data, boolean exact) {
        setData(data, exact);
    }

    public void clearResults() {
        // With null data and a reset cache, getItemCount returns 0.
        setData(null, false);
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void refresh() {
        // Clearing the cache makes the next getItemCount recompute the row count from the current
        // data.
        this.cachedCount = 0;
        notifyDataSetChanged();
    }

    public void setResultData(SearchResultData data, boolean exact) {
        setData(data, exact);
    }

    /** A page of hits was loaded into the data: the rows are drawn again. */
    public void appendHits() {
        refresh();
    }
}
