/*
 * Lists plan categories for the current content language and opens the plan list for a tapped
 * category. The adapter loads the category list and a flag from the group-plan store when it is
 * built. Its rows are a fixed all-categories row, then an unclassified row only when plans counted
 * under -1 exist, then one row per loaded category. Each row's plan count is queried from the
 * store while the row is drawn. Its click sends the row's category id and name to
 * PlanInfoListActivity.
 */
package com.beltelix.app.wedevotebible.plan.browser;

import app.core.LanguageSettingViewModel;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.ServiceLocatorPlanKt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.PlanCategoryEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;

import java.util.List;

public class PlanCategoryListActivity extends RootActivity implements View.OnClickListener {
    
    public ListView categoryList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_plan_list_layout);
        initViews();
        CategoryAdapter adapter = new CategoryAdapter(this);
        categoryList.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    public void initViews() {
        categoryList = this.findViewById(R.id.plan_category_list_data_ListView);
    }
    
    public class CategoryAdapter extends BaseAdapter {
        public Activity activity;
        public List<PlanCategoryEntity> categories;
        /**
         * True when countPlans(-1) is above zero; it adds the unclassified row and shifts every
         * category row down by one more.
         */
        public boolean hasPlannedPlans;
        
        public CategoryAdapter(Activity activity) {
            this.activity = activity;
            this.reload();
        }
        
        public void reload() {
            this.categories = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanCategories(LanguageSettingViewModel.contentLanguage(), 0);
            this.hasPlannedPlans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).countPlans(-1) > 0;
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            // A null list from the store yields an empty list view rather than a crash.
            if (this.categories == null) {
                return 0;
            }
            // Example: 5 categories with hasPlannedPlans true give 7 rows; with it false, 6.
            return this.categories.size() + (hasPlannedPlans ? 2 : 1);
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position itself, not an entity; getView maps positions to data on its
            // own.
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            // Recycled rows keep their holder in the view tag, so views are looked up only when a
            // row is inflated.
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(
                        R.layout.adapter_plan_category_layout, null);
                holder = new CategoryViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            
            String name;
            final int categoryId;
            int planCount;
            
            if (position == 0) {
                name = LocalizedStrings.INSTANCE.getAllCategoriesLabel();
                // The all-categories row uses id 0, and the same 0 is given to countPlans and to
                // the opened screen.
                categoryId = 0;
                planCount =
                        ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).countPlans(0);
            } else if (this.hasPlannedPlans && position == 1) {
                name = LocalizedStrings.INSTANCE.getUnclassifiedLabel();
                categoryId = -1;
                planCount =
                        ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).countPlans(-1);
            } else {//计划列表
                PlanCategoryEntity category =
                        this.categories.get(position - (this.hasPlannedPlans ? 2 : 1));
                name = category.getCategoryName();
                planCount =
                        ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).countPlans(
                                category.getCategoryId());
                categoryId = category.getCategoryId();
            }
            
            holder.countText.setText(String.valueOf(planCount));
            holder.nameText.setText(name);
            // name is not final, so it is copied into a final for the anonymous listener.
            final String clickCategoryName = name;
            final int clickCategoryId = categoryId;
            // The listener is replaced on every bind so a recycled row opens its current category,
            // not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =
                            new Intent(CategoryAdapter.this.activity,
                                    PlanInfoListActivity.class);
                    intent.putExtra("planCategoryId", clickCategoryId);
                    intent.putExtra("planCategoryName", clickCategoryName);
                    CategoryAdapter.this.activity.startActivity(intent);
                }
            });
            return convertView;
        }
    }
    
    public class CategoryViewHolder {
        public TextView nameText;
        public TextView countText;
        
        public CategoryViewHolder(View base) {
            this.nameText =
                    base.findViewById(R.id.adapter_plan_category_name_TextView);
            // This label is a placeholder; getView overwrites the name on every bind.
            this.nameText.setText(LocalizedStrings.INSTANCE.getAllCategoriesLabel());
            this.countText =
                    base
                            .findViewById(R.id.adapter_plan_category_count_TextView);
        }
    }
}
