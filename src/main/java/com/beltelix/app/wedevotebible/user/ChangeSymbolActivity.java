/*
 * Shows a two-row list of quotation-mark styles for verse text and applies the tapped style at
 * once. The activity reuses an age-setting layout, hides its save button, builds the two sample
 * entries and hands them to SymbolAdapter, marking the row whose position equals the current
 * AlertStyle.style. A tap in the adapter stores the entry's display order in the account manager,
 * the key-value store and AlertStyle.style, then redraws the list so the check mark moves.
 */
package com.beltelix.app.wedevotebible.user;

import app.core.AccountManager;
import app.core.AlertStyle;
import app.core.StringResources;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.base.BaseViewHolder;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.lib.businesslayer.DictEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.CustomExpandListView;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.ArrayList;

/**
 * 設定經文引號符號樣式的頁面。
 */
public class ChangeSymbolActivity extends RootActivity {

    /** 儲存按鈕（此頁隱藏） */
    public TextView saveTextView;

    /** 顯示符號選項的 ListView */
    public CustomExpandListView setAgeListView;

    public CommTopTitleLayout titleLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acticity_set_user_age_layout);

        // initViews must run before the lines below, otherwise saveTextView, titleLayout and
        // setAgeListView are still null.
        this.initViews();

        // Hidden because a tap on a row already stores the choice, so there is nothing left to
        // confirm.
        this.saveTextView.setVisibility(View.GONE);

        this.titleLayout.setTitle("");

        SymbolAdapter symbolAdapter = new SymbolAdapter(this);
        this.setAgeListView.setAdapter(symbolAdapter);

        symbolAdapter.setEntries(this.createDictEntries());

        // The mark is matched against row position, which works because each entry's display order
        // (0 or 1) equals its position; a stored style outside 0..1 leaves no row marked.
        symbolAdapter.setSelectedPosition(AlertStyle.style);
    }

    public void initViews() {
        this.saveTextView = (TextView) this.findViewById(R.id.set_age_save_TextView);
        this.saveTextView.setText(StringResources.INSTANCE.getSaveLabel());

        this.setAgeListView = (CustomExpandListView) this.findViewById(R.id.set_age_data_ListView);
        this.titleLayout = (CommTopTitleLayout) this.findViewById(R.id.set_age_title_Layout);
    }

    /**
     * Builds the choices in display order; the third DictEntity argument is the style value stored
     * when the row is tapped, so it should stay equal to the row's index.
     */
    public final ArrayList<DictEntity> createDictEntries() {
        String refSymbol = "如：尼哥底母问他说:“怎能有这事呢?”";

        ArrayList<DictEntity> resultEntities = new ArrayList<>();
        resultEntities.add(new DictEntity(StringResources.INSTANCE.getFirstKey(), refSymbol, 0));

        resultEntities.add(new DictEntity(StringResources.INSTANCE.getSecondKey(),"如：尼哥德慕问他说:「怎能有这事呢?」", 1));

        return resultEntities;
    }

    public static class SymbolViewHolder extends BaseViewHolder {

        public TextView titleView;

        public TextView descView;

        public ImageView flagView;

        public SymbolViewHolder(ViewGroup parentView) {
            super(parentView, R.layout.adapter_symbol_item_layout);

            this.titleView = this.itemView.findViewById(R.id.adapter_title_TextView);
            this.descView = this.itemView.findViewById(R.id.adapter_desc_title_TextView);

            this.flagView = this.itemView.findViewById(R.id.adapter_symbol_select_flag_ImageView);
        }
    }

    public static class SymbolAdapter extends BaseAdapter {

        public Activity activity;

        public ArrayList<DictEntity> entries;

        /**
         * Index of the row that shows the check mark; it starts from AlertStyle.style and is
         * replaced on each tap.
         */
        public int selectedPosition;

        public SymbolAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setEntries(ArrayList<DictEntity> entries) {
            this.entries = entries;
        }

        public void setSelectedPosition(int pos) {
            this.selectedPosition = pos;
        }

        @Override
        public int getCount() {
            // Null entries count as an empty list, so no rows are requested before setEntries has
            // run.
            return this.entries == null
                    ? 0
                    : this.entries.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parentView) {

            SymbolViewHolder symbolViewHolder;
            // Reuses a recycled row's holder from its tag, so the child views are looked up only
            // once per inflated row.
            if (itemView == null) {
                symbolViewHolder = new SymbolViewHolder(parentView);
                itemView = symbolViewHolder.itemView;
                itemView.setTag(symbolViewHolder);

            } else {
                symbolViewHolder = (SymbolViewHolder) itemView.getTag();
            }

            DictEntity entity = this.entries.get(position);
            symbolViewHolder.titleView.setText(entity.getKey());

            symbolViewHolder.descView.setText(entity.getValue());

            symbolViewHolder.flagView.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);

            // Bound on every call because a recycled row would otherwise keep the listener for the
            // position it showed before.
            itemView.setOnClickListener(v -> onItemClicked(position, entity, v));

            return itemView;
        }

        private void onItemClicked(int position, DictEntity entity, View itemView) {
            this.selectedPosition = position;

            // The display order, not the position, is what gets stored; with the current entries,
            // tapping the second row stores 1.
            int swVal = entity.getDisplayOrder();
            AccountManager.getInstance().setCunpsWordMode(swVal);

            // Also written under this key, while AlertStyle.style holds the value that onCreate
            // reads to mark the row.
            SPSingleton.getInstance().putInt("bibleSymbolStyle", swVal);

            AlertStyle.style = swVal;

            // Redraws every row so the old check mark hides and the new one shows.
            this.notifyDataSetChanged();
        }
    }
}
