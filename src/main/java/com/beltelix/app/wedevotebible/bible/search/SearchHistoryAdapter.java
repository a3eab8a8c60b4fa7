/*
 * Backs a ListView of search history for one HistoryResource: row 0 is a header and each later row
 * shows one stored entry. reloadData reads the entries from the history repository into items. It
 * runs at construction and after every delete or clear, and switches manage mode off when the list
 * comes back empty. manageMode decides how getView draws both kinds of row. Outside manage mode
 * the header shows a manage icon, and tapping an entry reports it to the listener. Inside manage
 * mode the header offers finish and delete-all, and each entry shows its own delete icon.
 * Deletions go to the repository first, then the list is reloaded, and the listener is told when
 * nothing is left.
 */
package com.beltelix.app.wedevotebible.bible.search;

import androidx.core.content.ContextCompat;
import app.core.DialogHelper;
import app.core.KeywordUtils;
import app.core.LanguageUtils;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.ServiceLocatorSearchKt;
import app.core.ThemeColors;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.HistoryResource;
import com.beltelix.app.wedevotebible.model.ResourceEntity;
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    public final Activity activity;
    public final HistoryResource resource;
    /**
     * Replaced on every reloadData; the entry at index i is drawn at list position i + 1 because
     * position 0 is the header.
     */
    public ArrayList<SearchHistoryEntity> items;
    public HistoryListener listener;
    //是否多选管理
    public boolean manageMode = false;

    /**
     * 列表点击事件
     */
    public interface HistoryListener {
        void onHistoryClicked(SearchHistoryEntity historyItem);

        void onHistoryEmptied();
    }


    public static class HistoryViewHolder {
        public TextView textView;
        public TextView clearText;
        public TextView manageText;
        public ImageView manageImage;
        public View manageDivider;
        public ImageView iconImage;
        public ImageView deleteImage;
        public View divider;
    }

    public SearchHistoryAdapter(Activity activity, HistoryResource resource) {
        this.activity = activity;
        this.resource = resource;
        reloadData();
    }

    /**
     * 刷新列表
     */
    public void reloadData() {
        // Builds a new ArrayList from the repository result each time, so code holding the old
        // list does not see later reloads.
        items = new ArrayList<>(ServiceLocatorSearchKt.getHistoryRepository(ServiceLocator.INSTANCE).getSearchHistory(resource));
        // 条目为空时关闭管理模式
        if (items.isEmpty()) {
            manageMode = false;
        }
        // Redraws the list after every reload, so callers need no extra notify.
        notifyDataSetChanged();
    }

    /**
     * 获取条目数量
     *
     * @return int
     */
    @Override
    public int getCount() {
        // 无数据直接返回0
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // 数据条目大于100时，最大限制显示100条数据
        if (items.size() > 100) {
            // 150 entries give 101 rows: the header plus positions 1 to 100, which show items 0 to
            // 99.
            return 101;
        }
        // 返回实际数据加上头部占位的1行
        return items.size() + 1;
    }

    /**
     * 获取条目数据
     *
     * @param position int
     * @return object
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an entry; getView reads entries from items
        // directly.
        return position;
    }

    /**
     * 获取条目ID
     *
     * @param position int
     * @return long
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 渲染界面
     *
     * @param position  int
     * @param itemView  View
     * @param viewGroup ViewGroup
     * @return View
     */
    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        if (null == itemView) {
            // The header and the entries share one inflated layout, so a recycled view may have
            // been either kind; each branch below resets the layout rules, visibility and click
            // listeners it relies on.
            itemView = activity.getLayoutInflater().inflate(R.layout.adapter_search_history_layout, null);
            holder = new HistoryViewHolder();
            // 记录浏览记录
            holder.textView = itemView.findViewById(R.id.adapter_search_history_text_TextView);
            // 清空历史记录
            holder.clearText = itemView.findViewById(R.id.adapter_search_clear_TextView);
            // 管理历史记录
            holder.manageText = itemView.findViewById(R.id.adapter_search_manage_TextView);
            // 显示分割线
            holder.manageDivider = itemView.findViewById(R.id.adapter_search_manage_delete_divide_View);
            // 显示管理图片
            holder.manageImage = itemView.findViewById(R.id.adapter_search_manage_ImageView);
            // 显示资源图片
            holder.iconImage = itemView.findViewById(R.id.adapter_search_history_icon_ImageView);
            // 历史多选删除按钮
            holder.deleteImage = itemView.findViewById(R.id.adapter_search_delete_item_ImageView);
            // 底部分割线
            holder.divider = itemView.findViewById(R.id.adapter_search_history_divide);
            // The holder is stored as the tag so a recycled view skips the findViewById lookups.
            itemView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) itemView.getTag();
        }
        // 适配阿拉伯语方向
        int layoutDirection = LanguageUtils.isArabicDisplay() ? 4 : 3;
        int textDirection = LanguageUtils.isArabicDisplay() ? 1 : 0;
        // Set on every bind, for the header and entries alike, from the current Arabic display
        // check.
        holder.textView.setLayoutDirection(textDirection);
        holder.textView.setTextDirection(layoutDirection);
        holder.textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        holder.textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // 首行标题
        if (position == 0) {
            // The header title is pinned to the start edge and ends before whichever manage
            // control is visible: the finish text in manage mode, the manage icon otherwise.
            RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
            textLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            textLayout.removeRule(RelativeLayout.END_OF);
            if (manageMode) {
                textLayout.addRule(RelativeLayout.START_OF, R.id.adapter_search_manage_TextView);
            } else {
                textLayout.addRule(RelativeLayout.START_OF, R.id.adapter_search_manage_ImageView);
            }
            holder.textView.setLayoutParams(textLayout);

            RelativeLayout.LayoutParams clearLayout = (RelativeLayout.LayoutParams) holder.clearText.getLayoutParams();
            // In manage mode the clear label becomes the delete-all action. It sits before the
            // divider next to the finish text, aligned to its baseline and given end padding.
            // Otherwise the label returns to the end edge with no padding and is hidden below.
            if (manageMode) {
                clearLayout.addRule(RelativeLayout.START_OF, R.id.adapter_search_manage_delete_divide_View);
                clearLayout.addRule(RelativeLayout.ALIGN_BASELINE, R.id.adapter_search_manage_TextView);
                clearLayout.removeRule(RelativeLayout.ALIGN_PARENT_END);
                int paddingRight = this.activity.getResources().getDimensionPixelSize(R.dimen.dimen_size_8);
                setEndPadding(holder.clearText, paddingRight);
            } else {
                clearLayout.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                clearLayout.removeRule(RelativeLayout.START_OF);
                clearLayout.removeRule(RelativeLayout.ALIGN_BASELINE);
                setEndPadding(holder.clearText, 0);
            }
            holder.clearText.setLayoutParams(clearLayout);

            // The header is not clickable and its old listeners are removed, so a view recycled
            // from an entry row cannot still report that entry.
            itemView.setOnClickListener(null);
            holder.iconImage.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
            holder.manageImage.setOnClickListener(null);
            holder.manageText.setOnClickListener(null);
            holder.clearText.setOnClickListener(null);

            holder.divider.setVisibility(View.GONE);
            holder.textView.setText(LocalizedStrings.INSTANCE.getHistorySearchTitle());
            holder.manageText.setTextColor(ThemeColors.buttonTextColor);
            holder.clearText.setTextColor(ThemeColors.buttonTextColor);
            if (manageMode) {
                holder.manageImage.setVisibility(View.GONE);
                holder.manageText.setVisibility(View.VISIBLE);
                holder.manageDivider.setVisibility(View.VISIBLE);
                holder.manageText.setText(LocalizedStrings.INSTANCE.getFinishButtonTitle());
                holder.manageText.setTextColor(ThemeColors.activeTextColor);
                holder.manageText.setOnClickListener(this::onManageCancel);
                holder.clearText.setVisibility(View.VISIBLE);
                holder.clearText.setText(LocalizedStrings.INSTANCE.labelDeleteAll());
                int clearBgColorId = ThemeColors.deleteTextColorRes;
                // A colour resource id of 0 means no resource is set, so the plain colour value is
                // used instead.
                int clearBgColor = (0 == clearBgColorId) ? ThemeColors.deleteTextColor : ContextCompat.getColor(this.activity, clearBgColorId);
                holder.clearText.setTextColor(clearBgColor);
                holder.clearText.setOnClickListener(this::onClearHistoryClick);
            } else {
                holder.manageImage.setVisibility(View.VISIBLE);
                holder.manageImage.setOnClickListener(this::onManageClick);
                holder.manageText.setVisibility(View.GONE);
                holder.manageDivider.setVisibility(View.GONE);
                holder.clearText.setVisibility(View.GONE);
            }
            return itemView;
        }
        // 历史记录标题
        RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
        // Entry rows start after the icon and end before the delete icon in manage mode, or before
        // the resource label otherwise; this undoes the header's start alignment.
        textLayout.addRule(RelativeLayout.END_OF, R.id.adapter_search_history_icon_ImageView);
        textLayout.removeRule(RelativeLayout.ALIGN_PARENT_START);
        if (manageMode) {
            textLayout.addRule(RelativeLayout.START_OF, R.id.adapter_search_delete_item_ImageView);
        } else {
            textLayout.addRule(RelativeLayout.START_OF, R.id.adapter_search_clear_TextView);
        }
        holder.textView.setLayoutParams(textLayout);
        RelativeLayout.LayoutParams clearLayout = (RelativeLayout.LayoutParams) holder.clearText.getLayoutParams();
        // The clear label goes back to the end edge with no end padding, undoing the header's
        // manage-mode placement.
        clearLayout.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        clearLayout.removeRule(RelativeLayout.START_OF);
        clearLayout.removeRule(RelativeLayout.ALIGN_BASELINE);
        setEndPadding(holder.clearText, 0);
        holder.clearText.setLayoutParams(clearLayout);

        // position - 1 skips the header, so position 1 shows items.get(0).
        SearchHistoryEntity item = items.get(position - 1);
        String rawKeyword = item.getKeyword();
        // The stored keyword may carry a resource id. The parsed keyword is what gets displayed,
        // and the parsed id decides the label below.
        String cleanKeyword = KeywordUtils.parseKeyword(rawKeyword);
        String resourceId = KeywordUtils.parseResourceId(rawKeyword);
        holder.iconImage.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.manageText.setVisibility(View.GONE);
        holder.manageDivider.setVisibility(View.GONE);
        holder.manageImage.setVisibility(View.GONE);

        holder.textView.setText(cleanKeyword);
        holder.clearText.setTextColor(ThemeColors.buttonTextColor);
        // Both listeners are cleared before the mode branch, so only the one set below is active.
        holder.clearText.setOnClickListener(null);
        holder.deleteImage.setOnClickListener(null);
        if (manageMode) {
            // 只显示删除按钮
            holder.clearText.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.VISIBLE);
            // The lambda captures this bind's position; onDeleteClick subtracts one again to get
            // the item index.
            holder.deleteImage.setOnClickListener((view) -> this.onDeleteClick(position, view));
        } else {
            // 非管理模式下，隐藏删除按钮，同时控制Clear按钮是否显示
            holder.deleteImage.setVisibility(View.GONE);
            // Only Bible history entries that carry a resource id show a label, and clearText is
            // reused to display the resource's abbreviated name rather than a clear action. If the
            // repository returns a resource with an empty id, the label stays hidden.
            if (resource == HistoryResource.Bible && resourceId != null) {
                ResourceEntity resourceEntity = ServiceLocator.INSTANCE.getBookRepository().getResource(resourceId);
                if (!resourceEntity.getResourceId().isEmpty()) {
                    holder.clearText.setVisibility(View.VISIBLE);
                    holder.clearText.setText(resourceEntity.getResourceAbbrName());
                } else {
                    holder.clearText.setVisibility(View.GONE);
                }
            } else {
                holder.clearText.setVisibility(View.GONE);
            }
        }
        // Clicks are wired in both modes, but onItemClick ignores them while manage mode is on.
        itemView.setOnClickListener((view) -> this.onItemClick(item, view));
        return itemView;
    }

    /**
     * 设置RightPadding
     *
     * @param view       TextView
     * @param paddingEnd int
     */
    public final void setEndPadding(TextView view, int paddingEnd) {
        // Keeps the start, top and bottom padding and changes only the end; relative padding puts
        // the end on the correct side in right-to-left layouts.
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    /**
     * 退出多选模式
     *
     * @param view View
     */
    public final void onManageCancel(View view) {
        // Leaving manage mode only redraws; no history is deleted here.
        manageMode = false;
        this.notifyDataSetChanged();
    }

    /**
     * 清除所有历史记录
     *
     * @param view View
     */
    public final void onClearHistoryClick(View view) {
        this.confirmClearHistory();
    }

    /**
     * 按钮点击事件
     *
     * @param view View
     */
    public final void onManageClick(View view) {
        manageMode = true;
        this.notifyDataSetChanged();
    }

    /**
     * 用于删除条目
     *
     * @param position int
     * @param view     View
     */
    public final void onDeleteClick(int position, View view) {
        this.deleteEntry(position - 1);
    }

    /**
     * 触发回调
     *
     * @param item SearchHistoryEntity
     * @param itemView view
     */
    public final void onItemClick(SearchHistoryEntity item, View itemView) {
        if (!this.manageMode && null != listener) {
            listener.onHistoryClicked(item);
        }
    }

    /**
     * 设置监听器
     *
     * @param listener HistoryListener
     */
    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * 确认清空历史记录
     */
    public final void confirmClearHistory() {
        // Nothing is deleted until the dialog's confirm action runs clearAllHistory.
        DialogHelper.showConfirmDialog(activity, this::clearAllHistory);
    }

    /**
     * 清空历史记录并刷新界面
     */
    public final void clearAllHistory() {
        // The repository is cleared before the reload, so items comes back empty. manageMode is
        // also turned off explicitly, which reloadData would do anyway for an empty list.
        ServiceLocatorSearchKt.getHistoryRepository(ServiceLocator.INSTANCE).clearSearchHistory(resource);
        manageMode = false;
        reloadData();
        if (null != listener) {
            // Reported after the reload, so the listener sees an already empty adapter.
            listener.onHistoryEmptied();
        }
    }

    /**
     * 删除条目
     *
     * @param index int
     */
    public final void deleteEntry(int index) {
        // An index outside items, such as -1 from the header position, is ignored.
        if (null == items || index < 0 || index >= items.size()) {
            return;
        }
        SearchHistoryEntity entity = items.get(index);
        // Deletes by the raw stored keyword, resource id included, then rereads the whole list
        // from the repository instead of removing the item locally.
        ServiceLocatorSearchKt.getHistoryRepository(ServiceLocator.INSTANCE).deleteSearchHistory(resource, entity.getKeyword());
        reloadData();
        // The listener hears about an empty history only when this deletion removed the last
        // entry.
        if (null != listener && (null == items || items.isEmpty())) {
            listener.onHistoryEmptied();
        }
    }

    public void setOnHistoryItemListener(HistoryListener listener) {
        setListener(listener);
    }

    /**
     * Same as reloadData.
     */
    public void refresh() {
        reloadData();
    }
}
