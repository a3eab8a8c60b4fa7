package com.beltelix.app.wedevotebible.bible.wdtext;

import a.ActivityUtils;
import a.BaseCompareView;
import a.CompareAdapter;
import a.CompareData;
import a.CompareDataProvider;
import a.CompareSectionList;
import a.CompareSelectionListener;
import a.ListUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ralterix.lib.base.OnViewClickListener;
import com.beltelix.app.lib.businesslayer.BibleVerseCompareEntity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

//比较布局
public class BibleCompareView extends BaseCompareView {
	public int currentVerseId = 1; // 默认选中的经文id
	public CompareSelectionListener selectionListener;
	public CompareAdapter adapter;
	public CompareData compareData;
	public String resId = "";
	public Context context;
	public boolean adapterReady = false; //是否资源已经返回
	public int pendingPosition = -1;//选中的position
	public int pendingLineIndex = -1; //当前行
	public boolean pendingSmoothScroll = false;  //是否需要临时高亮

	public BibleCompareView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet,0);
		this.context = context;
	}

	//取消选择
	@Override
	public void clearSelection(int verseIndex) {
		adapter.clearSelection();
	}

	//选中指定position
	@Override
	public boolean selectVerse(int verseIndex, boolean smoothScroll) {
		adapter.selectPosition(verseIndex);
		// Adds half the visible row count to the target position, e.g. rows 10 to 20 visible and
		// target at 30 gives 35, so the verse lands near the middle rather than at an edge. Index
		// 0 is never smooth-scrolled.
		if (smoothScroll && verseIndex > 0) smoothScrollToPosition(adapter.positionOf(verseIndex) + (getLastVisiblePosition()-getFirstVisiblePosition())/2);
		return true;
	}

	//检测指定经文是否可见
	@Override
	public boolean isVerseVisible(int verseId) {
		int verseIndex = adapter.positionOf(verseId);
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		// Compares an adapter position against visible list positions, so verseId must map through
		// positionOf first.
		return verseIndex >= first && verseIndex <= last;
	}

	@Override
	public boolean isSelectedAt(float x, float y) {
		return false;
	}

	//改变选中样式
	@Override
	public boolean changeSelectionStyle(int ancestor, float descentRatio) {
		adapter.toggleItem(ancestor);
		return true;
	}

	//是否处于选中模式
	@Override
	public boolean isSelectionMode() {
		return adapter.isSelectionMode();
	}

	//退出选中模式
	@Override
	public void exitSelectionMode() {
		adapter.setSelectionMode(false);
	}

	//进入选中模式
	@Override
	public void enterSelectionMode() {
		adapter.setSelectionMode(true);
	}

	// 获取选中的经文ID列表
	@Override
	public ArrayList<Integer> getSelectedVerseIds() {
		return adapter.getSelectedVerseIds();
	}

	// 获取选中的经文资源列表
	@Override
	public ArrayList<String> getSelectedVerseResources() {
		return adapter.getSelectedVerseResources();
	}

	//是否有经文
	@Override
	public boolean hasVerses() {
		return adapter.hasVerses();
	}

	@Override
	public CountDownLatch getCountDownLatch(){
		return adapterLatch;
	}

	//按译本分组经文
	@Override
	public CompareSectionList getCompareSections(boolean includeSubsection) {
		// Groups verses by translation in the order getResIds returns; translations with no
		// matching verse get no section.
		ArrayList<BibleVerseCompareEntity> verses = adapter.getVerses();
		ArrayList<String> bids = ActivityUtils.getResIds();
		ArrayList<BibleVerseCompareEntity> entities;
		CompareSectionList sectionList = new CompareSectionList();
		for (String bid: bids) {
			entities = new ArrayList<>();
			for (BibleVerseCompareEntity entity: verses)	if (entity.getBibleResId().equals(bid))	entities.add(entity);
			// Each section is added as a copy, so later reuse of the working list does not alter
			// it.
			if (!entities.isEmpty()) sectionList.add(ListUtils.copyList(entities));
		}
		return sectionList;
	}

	//获取当前经文id
	@Override
	public int getCurrentVerseId() {
		return currentVerseId;
	}

	//绘制前等待数据就绪
	public CountDownLatch adapterLatch = new CountDownLatch(1);

	//回收对象
	@Override
	public void recycle(boolean destruct) {
		if (adapter != null)  adapter.recycle();
	}

	//onDraw之前调用
	@Override
	public void dispatchDraw(Canvas canvas) {
		try {
			// Blocks the UI thread until the latch is counted down; if nothing ever counts it
			// down, drawing never proceeds.
			adapterLatch.await();
		} catch (InterruptedException e) {
			// On interrupt the wait is abandoned and drawing goes ahead anyway.
			e.printStackTrace();
		}
		super.dispatchDraw(canvas);
	}

	//设置资源adapter
	@Override
	public void setDataProvider(CompareDataProvider dataProvider, String masterResId) {
		// Any other provider type is ignored and leaves adapter null; most methods here then
		// dereference a null adapter.
		if (dataProvider instanceof CompareData) {
			resId = masterResId;
			compareData = (CompareData) dataProvider;
			adapter = new CompareAdapter((Activity) context);

			adapter.setOnViewClickListener(viewClickListener);
			adapter.bindData(compareData, masterResId);
		}
	}

	//点击事件
	public OnViewClickListener viewClickListener = new OnViewClickListener() {
		@Override
		public void onViewClick(View view, String tag, Object data) {
			if (selectionListener !=null )	selectionListener.onSelectionChanged();
		}
	};

	//刷新列表
	@Override
	public void refresh(boolean isSwitch){
		if(isSwitch){
			adapter.bindData(compareData, resId);
			adapter.notifyDataSetChanged();
			adapter.applyHighlight();
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	//选中某个行
	@Override
	public void scrollToVerse(int position, boolean smooth)
	{
		// Before the adapter is set, the request is stored and replayed in onAdapterReady; only
		// the latest request survives.
		if (adapterReady) {
			setSelection(adapter.positionOf(position));
			if (smooth) {
				clearHighlightAfterDelay(position);//临时高亮
				adapter.notifyDataSetChanged();
			}
		}
		else {
			pendingPosition = position;
			pendingSmoothScroll = smooth;
		}
	}

	//临时高亮，2秒后清除
	public final void clearHighlightAfterDelay(int position) {
		adapter.highlightPosition(position);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed task may run after recycle or teardown, so it checks the adapter
				// before clearing the highlight.
				if (adapter != null) {
					adapter.highlightPosition(-1);
					adapter.notifyDataSetChanged();
				}
			}
		}, 2000);
	}

	//adapter已经创建好
	@Override
	public void onAdapterReady() {
		if (adapter == null) return;
		// The highlight is started before setAdapter so the first layout already shows it.
		if (pendingSmoothScroll && pendingPosition >= 0) clearHighlightAfterDelay(pendingPosition);

		setAdapter(adapter);
		adapterReady = true;

		if (pendingLineIndex >= 0) {
			// A line index recorded before readiness is resolved now; -1 marks nothing pending.
			currentVerseId = adapter.verseIdAt(pendingLineIndex);
			pendingLineIndex = -1;
		}
		// 重放滚动
		if (pendingPosition >= 0) {
			// Replays the stored scroll, then resets both pending values so it runs only once.
			setSelection(adapter.positionOf(pendingPosition));
			pendingPosition = -1;
			pendingSmoothScroll = false;
		}
	}

	//根据行索引设置当前经文id
	@Override
	public void setCurrentVerseIdByLineIndex(int lineIndex) {
		if (adapterReady) {
			currentVerseId = adapter.verseIdAt(lineIndex);
		}else{
			pendingLineIndex = lineIndex;
		}
	}

	public BibleCompareView setListener(CompareSelectionListener listener){
		this.selectionListener = listener;
		return this;
	}

}
