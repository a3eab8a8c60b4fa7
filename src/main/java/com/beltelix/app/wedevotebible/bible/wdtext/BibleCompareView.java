package com.beltelix.app.wedevotebible.bible.wdtext;

import app.core.BaseBibleView;
import app.core.BibleCompareAdapter;
import app.core.CompareData;
import app.core.CompareSelectionListener;
import app.core.ContentSource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ralterix.lib.base.OnViewClickListener;
import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

//比较布局
public class BibleCompareView extends BaseBibleView {
	/**
	 * Starts at 1 and is later set from a list row through setCurrentVerseIdByLineIndex.
	 */
	public int currentVerseId = 1; // 默认选中的经文id
	public CompareSelectionListener selectionListener;
	public BibleCompareAdapter adapter;
	public CompareData compareData;
	/**
	 * Keeps the master resource id so that refresh(true) can bind the same data again.
	 */
	public String resId = "";
	public Context context;
	public boolean adapterReady = false; //是否资源已经返回
	/**
	 * Holds a verse id rather than a list index, since the replay maps it through indexOfVerse; -1
	 * means nothing is pending.
	 */
	public int pendingPosition = -1;//选中的position
	public int pendingLineIndex = -1; //当前行
	public boolean pendingSmoothScroll = false;  //是否需要临时高亮

	public BibleCompareView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet,0);
		this.context = context;
	}

	//取消选择
	public void clearSelection(int verseIndex) {
		// Clears every selection in the adapter; the verseIndex argument is not read.
		adapter.clearSelection();
	}

	//选中指定position
	public boolean selectVerse(int verseIndex, boolean smoothScroll) {
		adapter.toggleSelection(adapter.indexOfVerse(verseIndex));
		// Aims past the verse by half the visible row count. For example, with the verse at index
		// 10 and rows 20–29 visible, (29-20)/2 = 4, so the target is 14. Verse ids of 0 or below
		// are not scrolled.
		if (smoothScroll && verseIndex > 0) smoothScrollToPosition(adapter.indexOfVerse(verseIndex) + (getLastVisiblePosition()-getFirstVisiblePosition())/2);
		return true;
	}

	//检测指定经文是否可见
	public boolean isVerseVisible(int verseId) {
		int verseIndex = adapter.indexOfVerse(verseId);
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		// Compares an adapter position against visible list positions, so verseId must map through
		// indexOfVerse first.
		return verseIndex >= first && verseIndex <= last;
	}

	public boolean isSelectedAt(float x, float y) {
		return false;
	}

	//改变选中样式
	public boolean changeSelectionStyle(int ancestor, float descentRatio) {
		// Passes ancestor to toggleSelection as a list position, without mapping it through
		// indexOfVerse.
		adapter.toggleSelection(ancestor);
		return true;
	}

	//是否处于选中模式
	public boolean isSelectionMode() {
		return adapter.isSelectionMode();
	}

	//退出选中模式
	public void exitSelectionMode() {
		adapter.clearSelection();
	}

	//进入选中模式
	public void enterSelectionMode() {
		adapter.enableSelectionMode();
	}

	// 获取选中的经文ID列表
	public ArrayList<Integer> getSelectedVerseIds() {
		return adapter.getSelectedVerseIds();
	}

	// 获取选中的经文资源列表
	public ArrayList<String> getSelectedVerseResources() {
		return adapter.getSelectedResIds();
	}

	//是否有经文
	public boolean hasVerses() {
		return adapter.getCount() > 0;
	}

	@Override
	public CountDownLatch getCountDownLatch(){
		return adapterLatch;
	}

	//按译本分组经文
	public ArrayList<ArrayList<BibleVerseCompareEntity>> getCompareSections(boolean includeSubsection) {
		// Makes one group per version, in the order compareData gives, by scanning all verses once
		// for each version. With versions [A, B, C] and verses only in A and C, the result is two
		// groups. includeSubsection is not read.
		ArrayList<BibleVerseCompareEntity> verses = adapter.getVerses();
		List<String> bids = compareData.getVersions();
		ArrayList<BibleVerseCompareEntity> entities;
		ArrayList<ArrayList<BibleVerseCompareEntity>> sectionList = new ArrayList<>();
		for (String bid: bids) {
			entities = new ArrayList<>();
			for (BibleVerseCompareEntity entity: verses)	if (entity.getBibleResId().equals(bid))	entities.add(entity);
			if (!entities.isEmpty()) sectionList.add(new ArrayList<>(entities));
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
	public void recycle(boolean destruct) {
		if (adapter != null)  adapter.dismissDialog();
	}

	//onDraw之前调用
	@Override
	public void dispatchDraw(Canvas canvas) {
		try {
			// Blocks the drawing thread until the latch reaches zero. If interrupted, it prints
			// the stack trace and draws anyway.
			adapterLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.dispatchDraw(canvas);
	}

	//设置资源adapter
	@Override
	public void loadContent(ContentSource dataProvider, String masterResId) {
		// Any other ContentSource is ignored, and the previous adapter, if any, stays in place.
		if (dataProvider instanceof CompareData) {
			resId = masterResId;
			compareData = (CompareData) dataProvider;
			// The view's context must be an Activity for this cast to succeed.
			adapter = new BibleCompareAdapter((Activity) context);

			// The listener is set before the data source, so clicks on the first rows are already
			// forwarded.
			adapter.setOnItemClickListener(viewClickListener);
			adapter.setDataSource(compareData, masterResId);
		}
	}

	//点击事件
	public OnViewClickListener viewClickListener = new OnViewClickListener() {
		@Override
		public void onViewClick(View view, String tag, Object data) {
			// The listener gets no arguments; it reads the selection back through
			// getSelectedVerseIds.
			if (selectionListener !=null )	selectionListener.onSelectionChanged();
		}
	};

	//刷新列表
	public void refresh(boolean isSwitch){
		if(isSwitch){
			// A switch binds compareData again with the stored resId before the redraw. A plain
			// refresh only redraws.
			adapter.setDataSource(compareData, resId);
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	//选中某个行
	@Override
	public void scrollToVerse(int position, boolean smooth)
	{
		if (adapterReady) {
			// Jumps without animation; smooth only adds the temporary highlight.
			setSelection(adapter.indexOfVerse(position));
			if (smooth) {
				clearHighlightAfterDelay(position);//临时高亮
				adapter.notifyDataSetChanged();
			}
		}
		else {
			// Only the latest request is kept, so an earlier pending scroll is dropped.
			pendingPosition = position;
			pendingSmoothScroll = smooth;
		}
	}

	//临时高亮，2秒后清除
	public final void clearHighlightAfterDelay(int position) {
		adapter.setPlayingVerse(position);
		// A second call within 2000 ms is cut short, because the first call's timer still clears
		// the highlight to -1.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.setPlayingVerse(-1);
				}
			}
		}, 2000);
	}

	//adapter已经创建好
	@Override
	public void onAdapterReady() {
		// Does nothing when loadContent never received CompareData.
		if (adapter == null) return;
		// The highlight is set before setAdapter, so the first layout already shows it.
		if (pendingSmoothScroll && pendingPosition >= 0) clearHighlightAfterDelay(pendingPosition);

		setAdapter(adapter);
		adapterReady = true;

		if (pendingLineIndex >= 0) {
			currentVerseId = adapter.getVerseIdAt(pendingLineIndex);
			pendingLineIndex = -1;
		}
		// 重放滚动
		if (pendingPosition >= 0) {
			setSelection(adapter.indexOfVerse(pendingPosition));
			pendingPosition = -1;
			pendingSmoothScroll = false;
		}
	}

	//根据行索引设置当前经文id
	@Override
	public void setCurrentVerseIdByLineIndex(int lineIndex) {
		if (adapterReady) {
			currentVerseId = adapter.getVerseIdAt(lineIndex);
		}else{
			// Stored until onAdapterReady converts the index into currentVerseId.
			pendingLineIndex = lineIndex;
		}
	}

	public BibleCompareView setListener(CompareSelectionListener listener){
		this.selectionListener = listener;
		return this;
	}

	/** Enabled or not once the list has taken the change; the callback hears it on the main thread. */
	public void applyEnabledAsync(boolean enabled, Consumer<Boolean> callback) {
		// Runs after the UI work already queued on the view. The callback receives true once
		// applyEnabled returns.
		post(() -> {
			applyEnabled(enabled);
			callback.accept(true);
		});
	}
}
