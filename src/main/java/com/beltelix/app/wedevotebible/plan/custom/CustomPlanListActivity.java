/*
 * Lists the user's custom plans with paging, switches to an empty view when there are none, and
 * starts plan creation. onCreate registers with EventBus, binds the views and listeners, and then
 * runs loadPlans. loadPlans reads the group and category ids from the intent, creates the adapter
 * and asks it for plans from offset 0. The adapter reports its count to dataListener, which
 * toggles between the empty layout and the list. The add button starts CreateCustomPlanActivity
 * with request 59, and a result code of 59 reloads the list from offset 0.
 */
package com.beltelix.app.wedevotebible.plan.custom;

import app.core.GroupPlanCreatedEvent;
import app.core.LocalizedStrings;
import app.core.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.bible.R;
import com.ralterix.lib.widget.view.CustomRecyclerView;
import com.beltelix.app.wedevotebible.base.RootActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自建计划列表
 */
public class CustomPlanListActivity extends RootActivity implements View.OnClickListener {

    public TextView createPlanButton;
    public CustomRecyclerView recyclerView;
    public CustomPlanAdapter adapter;
    public String groupId;
    public int planCategoryId;
    public View emptyLayout;

    public CustomPlanListActivity() {
        // Empty default, so CustomPlanAdapter never receives a null group id when the intent has
        // none.
        groupId = "";
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //滑动停止&&列表停止滑动
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Requires a LinearLayoutManager on the list; requireNonNull throws if no layout
                // manager is set.
                int lastVisibleItem = ((LinearLayoutManager) Objects.requireNonNull(manager)).findLastVisibleItemPosition() - 0;
                // Loads the next page once scrolling stops at the last row, using the item count
                // as the offset. For example, with 15 rows and row 14 visible, the request starts
                // at offset 15.
                if (lastVisibleItem == adapter.getItemCount() - 1) {
                    adapter.loadPlans(planCategoryId, adapter.getItemCount());
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateCustomPlanActivity sets result 59 after its plan is saved. Reloading from 0
        // refreshes the whole list rather than appending.
        if (resultCode == 59) {
            adapter.loadPlans(planCategoryId, 0);
        }
    }

    public CustomPlanAdapter.CountListener dataListener = new CustomPlanAdapter.CountListener(){

        @Override
        public void onCountChanged(int count) {
            // A count of zero or less shows the empty layout and hides the list; any positive
            // count does the reverse.
            if (count<= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchLoading()) return;

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_custom_plan_list_layout);

        initViews();
        bindListeners();
        loadPlans();
    }

    private void bindListeners() {
        createPlanButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void initViews() {
        createPlanButton = findViewById(R.id.custom_plan_list_create_Plan_TextView);
        createPlanButton.setText(LocalizedStrings.INSTANCE.getButtonTitleAdd());

        recyclerView = findViewById(R.id.custom_plan_list_RecyclerView);
        emptyLayout = findViewById(R.id.custom_plan_list_empty_Layout);
        ((TextView)findViewById(R.id.custom_plan_list_empty_text)).setText(Strings.INSTANCE.getCreatePlanNotePlaceholder());
    }

    public final void loadPlans() {
        String id = getIntent().getStringExtra("groupId");

        if (id != null) {
            groupId = id;
        }
        // The adapter is created here, so scroll paging and onActivityResult both rely on
        // loadPlans having run during onCreate.
        adapter = new CustomPlanAdapter(this, groupId);
        adapter.setCountListener(dataListener);

        recyclerView.setAdapter(adapter);
        planCategoryId = getIntent().getIntExtra("planCategoryId", 0);
        adapter.loadPlans(planCategoryId, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == createPlanButton) {
            Intent intent = new Intent(v.getContext(), CreateCustomPlanActivity.class);
            startActivityForResult(intent, 59);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAfterGroupPlanCreatedEvent(GroupPlanCreatedEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

}
