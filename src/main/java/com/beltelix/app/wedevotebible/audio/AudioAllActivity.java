/*
 * Screen with two tabs, Bible (index 0) and devotion (index 1), sharing one audio list. onCreate
 * inflates the layout, looks up the views, shows tab 0 and only then attaches click listeners, so
 * initViews must run first because selectTab dereferences those views. Each tab change builds a
 * fresh AudioListAdapter for that tab, swaps the indicator and label colours, and shows the
 * empty-text view when the new adapter has no rows.
 */
package com.beltelix.app.wedevotebible.audio;

import common.AudioListAdapter;
import common.ThemeColors;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;

public class AudioAllActivity extends RootActivity implements View.OnClickListener {
	// views
	public ListView audioListView;
	public ImageView bibleIndicator, devotionIndicator;
	public TextView devotionLabel, bibleLabel, emptyText;
	public FrameLayout bibleLayout, devotionLayout;
	// adapter
	public AudioListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_audio);

		// 查找控件
		initViews();

		// 设置数据
		selectTab(0);
		// Listeners are attached after the first tab is already drawn, so the initial selectTab(0)
		// is not triggered by a click.
		setListeners();

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the two tab containers. Clicking the tab that is
		// already selected still rebuilds its adapter.
		if (v == bibleLayout) {
			selectTab(0);
		} else if (v == devotionLayout) {
			selectTab(1);
		}
	}

	// 初始化UI各控件
	public void initViews() {
		audioListView = (ListView) findViewById(R.id.audio_all_listView);
		bibleIndicator = (ImageView) findViewById(R.id.audio_all_bible_indicator);
		devotionIndicator = (ImageView) findViewById(R.id.audio_all_devotion_indicator);
		bibleLabel = (TextView) findViewById(R.id.audio_all_bible_tv);
		devotionLabel = (TextView) findViewById(R.id.audio_all_devotion_tv);
		bibleLayout = (FrameLayout) findViewById(R.id.audio_all_layout_bible);
		devotionLayout = (FrameLayout) findViewById(R.id.audio_all_layout_devotion);
		emptyText = (TextView) findViewById(R.id.audio_all_empty_text);
	}

	/**
	 * 选中标签
	 * 
	 * @param tabIndex 0：圣经，1：灵修
	 */
	public final void selectTab(int tabIndex) {
		// An index other than 0 or 1 changes no view and keeps the previous adapter, which is then
		// rechecked and set again.
		if (tabIndex == 1) {
			devotionIndicator.setVisibility(View.VISIBLE);
			bibleIndicator.setVisibility(View.GONE);

			bibleLabel.setTextColor(ThemeColors.normalTextColor);
			devotionLabel.setTextColor(ThemeColors.selectedTextColor);

			// The devotion tab passes 15 to the adapter and the Bible tab passes 1; the adapter
			// alone decides which items each value yields.
			adapter = new AudioListAdapter(this, 15);
		} else if (tabIndex == 0) {
			devotionIndicator.setVisibility(View.GONE);
			bibleIndicator.setVisibility(View.VISIBLE);

			bibleLabel.setTextColor(ThemeColors.selectedTextColor);
			devotionLabel.setTextColor(ThemeColors.normalTextColor);

			adapter = new AudioListAdapter(this, 1);
		}
		// 设置提示
		if (adapter.getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		audioListView.setAdapter(adapter);
	}

	public final void setListeners() {
		bibleLayout.setOnClickListener(this);
		devotionLayout.setOnClickListener(this);
	}
}
