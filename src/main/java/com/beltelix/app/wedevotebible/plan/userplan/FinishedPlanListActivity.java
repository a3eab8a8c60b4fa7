/*
 * Shows the user's finished plans in two tabs, personal and group, with an empty-state text when a
 * tab has nothing. selectTab marks the chosen tab and reloads the one shared adapter for that
 * participant type. It then shows either the list or the empty text based on the adapter count.
 * The adapter takes its row count from the store's finished-plan count but loads entities in
 * pages, fetching more by offset when a row past the loaded data is drawn. Each row's action
 * button opens a group or personal detail screen.
 */
package com.beltelix.app.wedevotebible.plan.userplan;

import app.core.FinishedPlanItemHolder;
import app.core.LocalPlanStore;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.ServiceLocatorPlanKt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.PlanParticipantType;
import com.beltelix.app.wedevotebible.model.PlanStatisticEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity;
import com.beltelix.app.wedevotebible.plan.group.FinishTogetherPlanDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 用户完成计划列表
 * 
 */
public class FinishedPlanListActivity extends RootActivity implements
		View.OnClickListener {
	
	public LocalPlanStore planBl = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
	/**
	 * First visible row of the tab that was shown before the last switch; it starts at 0 for the
	 * first selectTab call from onCreate.
	 */
	public int savedPosition = 0;
	public TextView backText;
	public TextView leftTab;
	public TextView rightTab;
	
	public ListView listView;
	public TextView emptyText;
	
	public FinishedPlanAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_finished_plan_data_layout);
		this.initViews();
		this.backText.setOnClickListener(this);
		this.leftTab.setOnClickListener(this);
		this.rightTab.setOnClickListener(this);
		this.selectTab(0);
	}
	
	public void initViews() {
		this.backText = this.findViewById(R.id.finished_plan_back_TextView);
		this.backText.setText(LocalizedStrings.INSTANCE.buttonTitleBack());
		this.listView =
				(ListView) this.findViewById(R.id.finished_plan_data_ListView);
		this.emptyText =
				(TextView) this.findViewById(R.id.finished_plan_empty_TextView);
		this.emptyText.setText(LocalizedStrings.INSTANCE.getEmptyPersonalLabel());
		this.leftTab =
				this.findViewById(R.id.plan_finish_left_TextView);
		leftTab.setText(LocalizedStrings.INSTANCE.getPersonalTabLabel());
		this.rightTab =
				this.findViewById(R.id.plan_finish_right_TextView);
		rightTab.setText(LocalizedStrings.INSTANCE.getGroupTabLabel());
	}
	
	@Override
	public void onClick(View v) {
		if (v == this.backText) {
			this.onBackPressed();
		}
		// Tapping the tab that is already selected does nothing, so savedPosition changes only on
		// a real switch.
		if (v == this.leftTab && !this.leftTab.isSelected()) {
			this.selectTab(0);
		}
		if (v == this.rightTab && !this.rightTab.isSelected()) {
			this.selectTab(1);
		}
	}
	
	public final void selectTab(int index) {
		// Read before rebinding, while the list still shows the outgoing tab.
		int lastPosition = this.listView.getFirstVisiblePosition();
		
		if (index == 0) {
			this.leftTab.setSelected(true);
			this.rightTab.setSelected(false);
			this.bindAdapter(PlanParticipantType.Personal);
			this.emptyText.setText(LocalizedStrings.INSTANCE.getEmptyPersonalLabel());
		} else {
			this.leftTab.setSelected(false);
			this.rightTab.setSelected(true);
			this.bindAdapter(PlanParticipantType.Group);
			this.emptyText.setText(LocalizedStrings.INSTANCE.getEmptyGroupLabel());
		}
		// Example: personal scrolled to row 12, switch to group: scrolls to the saved value (0 the
		// first time) and saves 12; switching back scrolls to 12.
		this.listView.smoothScrollToPosition(this.savedPosition);
		this.savedPosition = lastPosition;
	}
	
	public final void bindAdapter(PlanParticipantType participantType) {
		// The first bind creates and attaches the adapter; later binds reload the same one and
		// notify the list.
		if (this.adapter == null) {
			this.adapter = new FinishedPlanAdapter();
			this.adapter.load(participantType);
			this.listView.setAdapter(this.adapter);
		} else {
			this.adapter.load(participantType);
			this.adapter.notifyDataSetChanged();
		}
		
		// getCount is the store's total, so the empty text depends on that count, not on how many
		// entities loaded.
		if (this.adapter.getCount() == 0) {
			this.listView.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
		} else {
			this.listView.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
		}
	}
	
	public class FinishedPlanAdapter extends BaseAdapter {
		
		public PlanParticipantType participantType;
		public ArrayList<PlanStatisticEntity> statisticEntities;
		public int totalCount;
		
		public final PlanStatisticEntity getEntity(int position) {
			// Fetches pages using the current list size as offset until position is covered.
			// Example: 20 loaded, position 25, so one fetch at offset 20. An empty page stops the
			// loop and returns a blank entity so a row still binds when the total exceeds what the
			// store returns.
			while (position >= this.statisticEntities.size()) {
				ArrayList<PlanStatisticEntity> extendList;
				
				extendList =
						planBl.getFinishedPlanStatisticEntityList(
								this.participantType,
								this.statisticEntities.size());
				if (extendList.isEmpty()) {
					return new PlanStatisticEntity();
				}
				this.statisticEntities.addAll(extendList);
			}
			return this.statisticEntities.get(position);
		}
		
		public void load(PlanParticipantType participantType) {
			this.participantType = participantType;
			this.totalCount =
					planBl.getFinishedPlanCount(participantType);
			this.statisticEntities =
					planBl.getFinishedPlanStatisticEntityList(
							participantType, 0);
			// Only this first page is sorted, latest end time first; pages appended later by
			// getEntity stay in the store's order.
			Collections.sort(this.statisticEntities,
					new Comparator<PlanStatisticEntity>() {
						@Override
						public int compare(PlanStatisticEntity lhs,
										   PlanStatisticEntity rhs) {
							return lhs.getEndTime() < rhs.getEndTime() ? 1
									: -1;
						}
					});
		}
		
		@Override
		public int getCount() {
			// Rows beyond the loaded entities are filled in lazily by getEntity as getView reaches
			// them.
			return totalCount;
		}
		
		@Override
		public Object getItem(int position) {
			return this.getEntity(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FinishedPlanItemHolder holder;
			if (convertView == null) {
				holder = new FinishedPlanItemHolder(parent);
				convertView = holder.itemView;
				convertView.setTag(holder);
			} else {
				holder = (FinishedPlanItemHolder) convertView.getTag();
			}
			
			final PlanStatisticEntity entity = this.getEntity(position);
			holder.bind(entity, position);
			// The first row has no divider above it.
			holder.setDividerVisible(position != 0);
			if (this.participantType == PlanParticipantType.Group) {
				holder.getActionButton().setText(LocalizedStrings.INSTANCE.getGroupDetailLabel());
			} else {
				holder.getActionButton().setText(LocalizedStrings.INSTANCE.getDetailLabel());
			}
			
			holder.getActionButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// Group rows send the plan instance id and personal rows send the plan's id,
					// both under the "PlanId" key.
					if (participantType == PlanParticipantType.Group) {
						intent.setClass(view.getContext(),
								FinishTogetherPlanDetailActivity.class);
						intent.putExtra("PlanId", entity.getPlanInstanceId());
					} else {
						intent.setClass(view.getContext(),
								DetailPlanInfoActivity.class);
						intent.putExtra("PlanId", entity.getPlan().getPlanId());
					}
					// Both detail screens also receive the entity's days as "PlanDayId".
					intent.putExtra("PlanDayId", entity.getDays());
					view.getContext().startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
}
