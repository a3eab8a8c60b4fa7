/*
 * Shows the plans of one plan category as a paged list. onCreate reads a group id and a category
 * id from the intent, builds a PlanInfoAdapter for the group and asks it for plans starting at
 * offset 0. A scroll listener requests more, starting at the current item count, each time
 * scrolling stops with the last row visible. A result code of 59 from a launched screen reloads
 * from offset 0, and a GroupPlanCreatedEvent on EventBus closes the screen.
 */
package com.beltelix.app.wedevotebible.plan.browser;

import app.core.GroupPlanCreatedEvent;
import app.core.PlanInfoAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.bible.R;
import com.ralterix.lib.widget.view.CustomRecyclerView;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanInfoListActivity extends RootActivity implements View.OnClickListener {

    public CommTopTitleLayout titleLayout;
    public CustomRecyclerView recyclerView;
    public PlanInfoAdapter adapter;
    public String groupId;
    public int planCategoryId;

    public PlanInfoListActivity() {
        // Empty default, so the adapter is not given null when the intent carries no groupId.
        groupId = "";
    }

    public void initViews() {
        titleLayout = findViewById(R.id.plan_info_list_title_Layout);


        recyclerView = findViewById(R.id.plan_info_list_data_RecyclerView);
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //滑动停止&&列表停止滑动
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // The cast assumes the recycler view uses a LinearLayoutManager, and
                // requireNonNull throws if no layout manager is set.
                int lastVisibleItem = ((LinearLayoutManager) Objects.requireNonNull(manager)).findLastVisibleItemPosition() - 0;
                // Example: with 20 items loaded, stopping with position 19 visible requests the
                // next page from offset 20. This fires again every time scrolling settles at the
                // bottom.
                if (lastVisibleItem == adapter.getItemCount() - 1) {
                    adapter.loadPlans(planCategoryId, adapter.getItemCount());
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 59) {
            adapter.loadPlans(planCategoryId, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchLoading()) return;
        setContentView(R.layout.activity_plan_info_list_layout);
        EventBus.getDefault().register(this);

        initViews();
        String id = getIntent().getStringExtra("groupId");
        if (id != null) {
            groupId = id;
        }

        adapter = new PlanInfoAdapter(groupId);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Defaults to 0 when missing. Paging and reloads all reuse this stored id.
        planCategoryId = getIntent().getIntExtra("planCategoryId", 0);

        String planCategoryName = getIntent().getStringExtra("planCategoryName");
        if(planCategoryName != null) {
            titleLayout.setTitle(planCategoryName);
        }

        adapter.loadPlans(planCategoryId, 0);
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

    @Override
    public void onClick(View v) {

    }


}
