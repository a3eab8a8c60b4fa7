/*
 * Feeds a grid with a fixed number of cells, each showing its 1-based number and either the joined
 * descriptions of its rule group or an empty-state label. The rule groups are held by reference
 * and indexed by position. setRuleGroups replaces them and redraws the grid. A cell click hands
 * the position and a copy of that cell's group to the registered listener.
 */
package com.beltelix.app.wedevotebible.plan.custom;

import app.core.LocalizedStrings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.CustomPlanRuleItem;

import java.util.ArrayList;
import java.util.List;

public class CustomPlanGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final int itemCount;
    private List<List<CustomPlanRuleItem>> ruleGroups;
    private boolean multiSelect = false;
    private OnItemClickListener itemClickListener;

    /**
     * 创建适配器
     *
     * @param activity  activity
     * @param itemCount item总数
     */
    public CustomPlanGridAdapter(Activity activity, int itemCount) {
        this.activity = activity;
        this.itemCount = itemCount;
    }

    /**
     * 获取所有未设置规则的位置
     */
    public ArrayList<Integer> getEmptyPositions() {
        ArrayList<Integer> emptyPositions = new ArrayList<>();
        if (ruleGroups != null) {
            int index = 1;
            for (List<CustomPlanRuleItem> group : ruleGroups) {
                if (group == null || group.isEmpty()) {
                    emptyPositions.add(index);
                }
                index++;
            }
        } else {
            for (int i = 1; i <= itemCount; i++) {
                emptyPositions.add(i);
            }
        }
        return emptyPositions;

    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRuleGroups(List<List<CustomPlanRuleItem>> ruleGroups) {
        this.ruleGroups = ruleGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not the group shown at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomPlanGridAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.adapter_grid_custom_plan_item_layout, null);
            holder = new CustomPlanGridAdapter.ViewHolder();
            holder.bibleText = convertView.findViewById(R.id.adapter_custom_plan_item_bible_textView);
            holder.indexText = convertView.findViewById(R.id.adapter_custom_plan_item_index_TextView);
            holder.emptyText = convertView.findViewById(R.id.adapter_custom_plan_item_empty_data_TextView);
            holder.emptyText.setText(LocalizedStrings.INSTANCE.getLabelTextEmpty());
            convertView.setTag(holder);
        } else {
            holder = (CustomPlanGridAdapter.ViewHolder) convertView.getTag();
        }
        holder.indexText.setText(String.valueOf(position + 1));
        List<CustomPlanRuleItem> group = null;
        // A group is read only when the list is non-null and non-empty. A non-null group with no
        // items still takes this branch and shows an empty bibleText.
        if (ruleGroups != null && !ruleGroups.isEmpty() && ruleGroups.get(position) != null) {
            group = ruleGroups.get(position);
            StringBuilder ruleInfo = new StringBuilder();
            // Descriptions are joined with a line break between them and none after the last one,
            // so two rules give the first description, a break, then the second.
            int itemCount = group.size();
            for (int i = 0; i < itemCount; i++) {
                CustomPlanRuleItem rule = group.get(i);
                ruleInfo.append(rule.getDescription());
                if (i < itemCount - 1) {
                    ruleInfo.append("\n");
                }
            }
            holder.bibleText.setText(ruleInfo.toString());
            holder.bibleText.setVisibility(View.VISIBLE);
            holder.emptyText.setVisibility(View.GONE);
        } else {
            holder.emptyText.setVisibility(View.VISIBLE);
            holder.bibleText.setVisibility(View.GONE);
        }
        // The listener gets a copy taken when the cell is bound, so changes it makes to that list
        // don't touch ruleGroups. It gets null when the cell has no group.
        ArrayList<CustomPlanRuleItem> finalGroup = group != null ? new ArrayList<>(group) : null;
        convertView.setOnClickListener(v -> handleItemClick(position, finalGroup, v));
        return convertView;
    }

    private void handleItemClick(int position, ArrayList<CustomPlanRuleItem> group, View v) {
        if (CustomPlanGridAdapter.this.itemClickListener != null) {
            CustomPlanGridAdapter.this.itemClickListener.onItemClick(position, group);
        }
    }

    public static class ViewHolder {
        public TextView bibleText;//圣经范围
        public TextView indexText;//序列位置
        public TextView emptyText;//空数据提示
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ArrayList<CustomPlanRuleItem> items);
    }
}
