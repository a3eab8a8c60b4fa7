/*
 * Lists the group members who completed one day of a group reading plan, split into on-time and
 * late completions. onCreate reads the serialized "PlanReport" extra to get the day and date for
 * the title. loadDailyReport then asks AccountManager for that day's report using the "PlanId"
 * extra. The report callback stores the result and moves to the UI thread, where it builds a
 * MemberAdapter and shows either the list or the empty-state layout. Tapping a member row opens
 * PlanStatisticPersonActivity for that member.
 */
package com.beltelix.app.wedevotebible.plan.group.old;

import a.AccountManager;
import a.AvatarImageLoader;
import a.DateUtils;
import a.LoadingDialog;
import a.StringResources;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.lib.businesslayer.DailyReportTransfer;
import com.beltelix.app.lib.businesslayer.GroupPlanDailyReportEntity;
import com.beltelix.app.lib.businesslayer.GroupPlanReportEntity;
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.plan.group.PlanStatisticPersonActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import j$.util.Objects;

import java.util.ArrayList;

/**
 * 计划明细统计
 */
public class PlanDetailStatisticActivity extends RootActivity implements View.OnClickListener
{
	/**
	 * Written by the report callback just before the UI update reads it.
	 */
	public GroupPlanDailyReportEntity dailyReport;//明细数据
	public LoadingDialog loadingDialog;

	public TextView timeTextView;//时间
	public ListView listView;
	public LinearLayout noDataLayout;

	/**
	 * Zero-based, which is why the title shows dayId + 1.
	 */
	public int dayId;//天数
	public String planId;//计划id


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_detail_statistic);
		bindViews();
		GroupPlanReportEntity planReport = (GroupPlanReportEntity) getIntent().getSerializableExtra("PlanReport");
		// A missing extra throws here, before any loading starts.
		Objects.requireNonNull(planReport);
		this.dayId = planReport.getDayId();
		String dateString = DateUtils.formatDate(planReport.getDayTime());
		// The resource text is followed by "(%s)". If the text holds one integer placeholder,
		// dayId 0 shows as day 1 with the formatted date in brackets.
		timeTextView.setText(String.format(StringResources.INSTANCE.getDayTitleFormat() + "(%s)", this.dayId + 1, dateString));
		loadDailyReport();
	}

	public void bindViews()
	{
		timeTextView = findViewById(R.id.statistic_detail_time_TextView);
		listView = findViewById(R.id.statistic_detail_ListView);
		noDataLayout = findViewById(R.id.statistic_detail_no_data_layout);
		TextView noDataTextView = findViewById(R.id.statistic_detail_no_data_prompt);
		noDataTextView.setText(StringResources.INSTANCE.getNoDataPrompt());
		CommTopTitleLayout topTitleLayout = findViewById(R.id.statistic_detail_time_CommTopTitleLayout);
		topTitleLayout.setTitle(StringResources.INSTANCE.getTimeTitle());
	}

	//加载统计数据
	public void loadDailyReport()
	{
		// Created once and reused, so a repeat load shows the same dialog.
		if (loadingDialog == null) loadingDialog = new LoadingDialog(this, StringResources.INSTANCE.getLoadingText());
		loadingDialog.show();
		// The empty-state layout stays hidden while loading, so it never shows alongside the
		// spinner.
		noDataLayout.setVisibility(View.GONE);
		// Kept in a field because row clicks pass it on to the member page.
		planId = getIntent().getStringExtra("PlanId");
		AccountManager.getInstance().getGroupPlanDailyReportEntity(planId, dayId, new DailyReportTransfer() {
			@Override
			public int onDailyReport(GroupPlanDailyReportEntity report) {
				PlanDetailStatisticActivity.this.dailyReport = report;
				// The callback's thread is not assumed, so all view work is posted to the UI
				// thread.
				runOnUiThread(this::updateView);
				return 0;
			}
			private void updateView() {
				// Dismisses only a dialog that is still showing.
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
				MemberAdapter adapter = new MemberAdapter(dailyReport);
				listView.setAdapter(adapter);
				// Headers are added only for non-empty groups, so an empty list means nobody
				// finished. In that case the date title is hidden as well.
				if (!adapter.items.isEmpty()) {
					timeTextView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				else {
					timeTextView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{

	}

	//列表适配器
	public class MemberAdapter extends BaseAdapter
	{
		/**
		 * A flat list in which header rows and member rows alternate in display order.
		 */
		public ArrayList<MemberItem> items = new ArrayList<>();

		public MemberAdapter(GroupPlanDailyReportEntity planReport)
		{
			//完成人员名单
			if (!planReport.getDoneUserList().isEmpty()) {
				items.add(new MemberItem(StringResources.INSTANCE.getDoneTitle(), null, 0, null, true));
				for(PlanReportUserEntity user : planReport.getDoneUserList()) {
					items.add(new MemberItem(user.getNickname(), user.getAvatorPath(), user.getCompleteTime(), user.getUserId(), false));
				}
			}
			//过期完成人员名单
			if (!planReport.getExpiredDoneUserList().isEmpty()) {
				items.add(new MemberItem(StringResources.INSTANCE.getExpiredTitle(),null,0,null,true));
				for(PlanReportUserEntity user : planReport.getExpiredDoneUserList()) {
					items.add(new MemberItem(user.getNickname(), user.getAvatorPath(), user.getCompleteTime(), user.getUserId(), false));
				}
			}
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the row; getView reads items directly.
			return position;
		}

		@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view;
				MemberItem item = this.items.get(position);
				if (item.isTitle) {
					// A new row is inflated on every call, so header and member layouts are never
					// mixed through a reused view.
					view = getLayoutInflater().inflate(R.layout.adapter_statistic_item_title_layout, null);
					TextView titleTextView = view.findViewById(R.id.statistic_item_title_TextView);
					titleTextView.setText(item.title);
				} else {
					view = getLayoutInflater().inflate(R.layout.adapter_plan_member_item_layout, null);
					// The shared member layout includes a checkbox, which this read-only list
					// hides.
					view.findViewById(R.id.adapter_plan_member_CheckBox).setVisibility(View.GONE);
					TextView contentTextView = view.findViewById(R.id.adapter_plan_member_content_TextView);
					contentTextView.setText(DateUtils.formatTime(item.completeTime));
					TextView nameTextView = view.findViewById(R.id.adapter_plan_member_name_TextView);
					nameTextView.setText(item.title);
					ImageView avatarImageView = view.findViewById(R.id.adapter_plan_member_avatar);
					AvatarImageLoader.display(avatarImageView, item.avatarPath,R.drawable.ic_default_avatar);
					// Only member rows are clickable. Header rows have no user id to pass on.
					view.setOnClickListener(v -> onItemClick(position, v));
				}
				return view;
			}

			private void onItemClick(int position, View v) {
				Intent intent = new Intent(PlanDetailStatisticActivity.this, PlanStatisticPersonActivity.class);
				intent.putExtra("PlanId", planId);
				intent.putExtra("PlanUserId", items.get(position).userId);
				startActivity(intent);
			}
		}

		/**
		 * A list row; header rows carry a null avatar path, a null user id and a completion time
		 * of 0.
		 */
		public static class MemberItem {
			public boolean isTitle;
			public String title;
			public String avatarPath;
			public long completeTime;
			public String userId;

			public MemberItem(String title,String avatarPath,long completeTime,String userId, boolean isTitle)
			{
				this.title = title;
				this.isTitle = isTitle;
				this.avatarPath = avatarPath;
				this.completeTime = completeTime;
				this.userId = userId;
			}
		}

}
