/*
 * Drives one reader page: it builds a PagePresenter and a line view for a chapter or article,
 * loads the text, and records a read in history once the view has settled. The first constructor
 * picks the compare or content view and loads on a new thread, and loadContentSync then hands the
 * outcome to deliverContent on the UI thread. The second constructor binds a split view to one
 * page of a ChapterPager and starts no load of its own. The pendingScroll, scrollPending and
 * keepPosition flags carry state between delivery, scroll events and history recording.
 */
package app.core;

import android.app.Activity;
import android.os.Trace;
import android.view.View;
import android.widget.AbsListView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.ThreadPoolSingleton;
import com.beltelix.app.wedevotebible.bible.wdtext.BibleCompareView;
import com.beltelix.app.wedevotebible.bible.wdtext.BibleSplitView;
import com.beltelix.app.wedevotebible.model.BibleChapterEntity;
import com.beltelix.app.wedevotebible.model.HistoryWay;
import com.beltelix.app.wedevotebible.model.PlanArticleLoadState;
import com.beltelix.app.wedevotebible.model.ResourceEntity;
import com.beltelix.app.wedevotebible.model.VideoEntity;

import java.util.function.Consumer;

public class BibleReaderController {
   public ReaderCallback readerCallback;
   public ContentLoadListener loadListener;
   /**
    * Last index stored by setLineIndex; isLineVisible falls back to it when given a line of zero
    * or less.
    */
   public int lineIndex = 0;
   /**
    * When true, a successful deliverContent posts onLineScrollSettled, so a read can be recorded
    * without the user scrolling.
    */
   public boolean scrollOnLoad = false;
   /**
    * Armed flag: while true, the next onLineScrollSettled call that passes all its checks records
    * a read and clears this flag.
    */
   public boolean pendingScroll = false;
   /**
    * Set by markScrollPending; makes deliverContent keep the current position and only re-arm
    * pendingScroll if the view is not yet positioned.
    */
   public boolean keepPosition = false;
   /**
    * Reported by isScrollPending; set when a read is recorded or by markScrollPending, and never
    * set back to false in this class.
    */
   public boolean scrollPending = false;
   public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         // Every scroll event updates the current verse from the first visible row, then checks
         // whether a read should be recorded.
         BibleReaderController.getLineView(BibleReaderController.this).setCurrentVerseIdByLineIndex(firstVisibleItem);
         BibleReaderController.this.onLineScrollSettled();
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
         // Zero is AbsListView's SCROLL_STATE_IDLE, so the callback hears only about scrolling
         // that has stopped.
         if (scrollState == 0) {
            BibleReaderController.getReaderCallback(BibleReaderController.this).onScrollIdle(500L);
         }
      }
   };
   public PagePresenter pageLoader;
   public ContentSource contentSource;
   public String articleId;
   public BaseBibleView lineView;
   public Activity hostActivity;

   public BibleReaderController(Activity activity, ContentSource source, String articleId, boolean scrollOnLoad) {
      // The chapter is looked up with any hash suffix stripped from the id, while the full id is
      // kept in articleId.
      BibleChapterEntity chapter = ServiceLocator.INSTANCE.getBookRepository().getChapter(VerseRef.stripHashSuffix(articleId));
      this.pageLoader = new PagePresenter(activity, chapter, source);
      this.articleId = articleId;
      this.hostActivity = activity;
      this.scrollOnLoad = scrollOnLoad;
      this.contentSource = source;
      // Compare mode uses the compare list view with content mode off; any other source uses the
      // plain content view with content mode on.
      if (source.isCompareMode()) {
         this.lineView = (BaseBibleView)this.pageLoader.getView().findViewById(R.id.bible_line_listview_BibleCompareView);
         this.pageLoader.setContentMode(false);
      } else {
         this.lineView = (BaseBibleView)this.pageLoader.getView().findViewById(R.id.bible_line_listview_BibleContentView);
         this.pageLoader.setContentMode(true);
      }

      this.pageLoader.attachLineView(this.lineView);
      this.lineView.setVisibility(View.VISIBLE);
      this.pageLoader.refresh();
      this.lineView.setOnScrollListener(this.scrollListener);
      this.applyResourceAbbr();
      (new Thread(() -> {
         // Loading runs off the UI thread and starts last, so lineView and the scroll listener are
         // in place before loadContentSync uses them.
         this.loadContentInBackground(source);
      })).start();
   }

   public final void loadContentInBackground(ContentSource source) {
      this.loadContentSync(source, this.articleId);
   }

   public BibleReaderController(Activity activity, ContentSource source, ChapterPager pager, int pageIndex) {
      // With no pager only an empty-chapter presenter is built; lineView, articleId and
      // contentSource stay null, which is why several methods check them.
      if (pager != null) {
         BibleChapterEntity chapter = pager.getChapter().getEntity();
         this.pageLoader = new PagePresenter(activity, chapter, source);
         this.articleId = pager.getChapterKey();
         this.contentSource = source;
         BibleSplitView splitView = (BibleSplitView)this.pageLoader.getView().findViewById(R.id.bible_line_listview_BibleSplitView);
         this.pageLoader.setContentMode(true);
         this.pageLoader.attachLineView(splitView);
         splitView.setVisibility(View.VISIBLE);
         this.pageLoader.refresh();
         // The split view is bound to this page before it becomes lineView, and its adapter covers
         // only the pager's start and length for pageIndex.
         splitView.bindRenderer(pager, pageIndex);
         this.lineView = splitView;
         this.applyResourceAbbr();
         ObservableAdapter adapter = new ObservableAdapter(activity, pager.getLayout(), pager.getTextScale(), pager.getPageStart(pageIndex), pager.getPageLength(pageIndex));
         this.lineView.setAdapter(adapter);
         // This path starts no background load, so the failure state is shown here rather than
         // through deliverContent.
         this.showLoadFailureState();
      } else {
         BibleChapterEntity emptyChapter = new BibleChapterEntity();
         this.pageLoader = new PagePresenter(activity, emptyChapter, source);
      }

   }

   public final void onRetryClicked(View view) {
      // Disabling the view stops repeated taps from firing several retries; with no listener set
      // the tap has no other effect.
      view.setEnabled(false);
      if (this.loadListener != null) {
         this.loadListener.onRetry(this.articleId);
      }

   }

   /**
    * Synchronized, so loads on one controller run one at a time. An exception is passed to
    * CrashReporter and becomes a false delivery instead of escaping the thread.
    */
   public final synchronized void loadContentSync(ContentSource source, String id) {
      boolean loaded = false;
      try {
         this.lineView.loadContent(source, id);
         loaded = true;
      } catch (Exception e) {
         CrashReporter.INSTANCE.handleThrowable(e);
      } finally {
         // release waiters first, then hand the result to the UI thread
         this.lineView.getCountDownLatch().countDown();
         // Copied into a variable that is never reassigned, because a lambda may only capture
         // effectively final locals.
         boolean delivered = loaded;
         this.hostActivity.runOnUiThread(() -> {
            this.deliverContent(delivered);
         });
      }

   }

   public final void applyResourceAbbr() {
      ResourceEntity resource = ServiceLocator.INSTANCE.getBookRepository().getCurrentResource();
      this.pageLoader.setResourceAbbr(resource.getResourceAbbrName());
   }

   public void scrollUpOneHalfPage() {
      // move back by the number of currently visible rows, not below the first row
      int target = this.lineView.getFirstVisiblePosition() * 2 - this.lineView.getLastVisiblePosition();
      int position = target;
      if (target < 0) {
         position = 0;
      }

      this.lineView.setSelection(position);
   }

   public void scrollUpOneLine() {
      // Selects the row just before the last visible one; with rows 5 to 12 visible the selection
      // becomes 11.
      int position = this.lineView.getLastVisiblePosition() - 1;
      this.lineView.setSelection(position);
   }

   public void setLineViewEnabled(boolean enabled) {
      if (this.lineView != null) {
         this.lineView.applyEnabled(enabled);
      }

   }

   public void setLineViewEnabledAsync(boolean enabled, Consumer<Boolean> callback) {
      // Only the compare view applies the change asynchronously and answers the callback itself;
      // any other view is updated at once and the callback gets true.
      if (this.lineView instanceof BibleCompareView) {
         ((BibleCompareView)this.lineView).applyEnabledAsync(enabled, callback);
      } else {
         this.setLineViewEnabled(enabled);
         callback.accept(true);
      }

   }

   public void reloadChapter() {
      BibleApiFacade repository = ServiceLocator.INSTANCE.getBookRepository();
      // Re-reads both the chapter and the current resource's abbreviation, so the presenter
      // follows whichever resource is now selected.
      BibleChapterEntity chapter = repository.getChapter(VerseRef.stripHashSuffix(this.articleId));
      this.pageLoader.updateChapter(chapter, repository.getCurrentResource().getResourceAbbrName());
   }

   public void setSelectedLine(int line, boolean selected) {
      this.lineView.selectLine(line, selected);
   }

   public void setReaderCallback(ReaderCallback callback) {
      this.readerCallback = callback;
      if (this.pageLoader != null) {
         this.pageLoader.setReaderCallback(callback);
      }

   }

   public void setLoadListener(ContentLoadListener listener) {
      this.loadListener = listener;
      if (this.pageLoader != null) {
         this.pageLoader.setLoadListener(listener);
      }

   }

   public void markScrollPending() {
      // keepPosition makes the next successful delivery keep the current position instead of
      // arming a fresh read.
      this.keepPosition = true;
      this.scrollPending = true;
   }

   public final void showLoadFailureState() {
      boolean failed;
      // Failure is shown only when a content source exists and reports Failed for this id; a null
      // source or any other state counts as not failed.
      stateCheck: {
         if (this.contentSource != null) {
            PlanArticleLoadState state = this.contentSource.getArticleLoadState(this.articleId);
            if (state == PlanArticleLoadState.Failed) {
               failed = true;
               break stateCheck;
            }
         }

         failed = false;
      }

      // The presenter gets the retry handler together with the flag, whether or not the load
      // failed.
      this.pageLoader.showLoadFailure(failed, (view) -> {
         this.onRetryClicked(view);
      });
   }

   public void setLineViewLoading(boolean loading) {
      if (this.lineView != null) {
         this.lineView.setLoading(loading);
      }

   }

   public boolean isPageReady() {
      boolean ready;
      if (this.pageLoader != null) {
         ready = this.pageLoader.isReady();
      } else {
         ready = false;
      }

      return ready;
   }

   public int getLineIndex() {
      return this.lineIndex;
   }

   public int getCurrentVerseId() {
      return this.lineView.getCurrentVerseId();
   }

   public View getPageView() {
      return this.pageLoader.getView();
   }

   public VideoEntity getVideoEntity() {
      // The presenter learns whether this id has a video, so a null result also updates the page.
      VideoEntity video = this.contentSource.getVideo(this.articleId);
      this.pageLoader.setVideoMissing(video == null);
      return video;
   }

   public boolean setLineIndex(int index) {
      // Setting the same index again skips scrolling and reports true; otherwise the index is
      // stored and scrollToLine's result is returned.
      if (this.lineIndex != index) {
         this.lineIndex = index;
         return this.lineView.scrollToLine(index);
      } else {
         return true;
      }
   }

   public boolean canScroll() {
      // Needs an attached adapter, a ready article, a shown view with no layout pending, and
      // content the view reports as scrollable.
      return this.lineView != null && this.lineView.getAdapter() != null && !this.isArticleNotReady() && this.lineView.isShown() && !this.lineView.isLayoutRequested() && this.lineView.canScrollContent();
   }

   public boolean isArticleNotReady() {
      // Only ids starting with "Article." have a load state to check; any other id, or a null
      // source or id, counts as ready.
      if (this.contentSource != null && this.articleId != null && this.articleId.startsWith("Article.")) {
         PlanArticleLoadState state = this.contentSource.getArticleLoadState(this.articleId);
         return state != PlanArticleLoadState.Ready;
      } else {
         return false;
      }
   }

   public boolean isScrollPending() {
      return this.scrollPending;
   }

   public boolean isLineVisible(int line) {
      boolean visible;
      // A line of zero or less means the stored lineIndex is checked instead.
      if (line > 0) {
         visible = this.lineView.isLineShown(line);
      } else {
         visible = this.lineView.isLineShown(this.lineIndex);
      }

      return visible;
   }

   public void onLineScrollSettled() {
      // A split view re-arms on every call, so each settled scroll there can record another read.
      if (this.lineView instanceof BibleSplitView) {
         this.pendingScroll = true;
      }

      // A read is recorded only when armed, positioned, ready and approved by the callback;
      // disarming first limits it to one record per arming.
      if (this.pendingScroll && this.lineView != null && this.lineView.isPositioned() && !this.isArticleNotReady() && this.readerCallback.shouldRecordRead(this.articleId)) {
         this.pendingScroll = false;
         this.scrollPending = true;
         // History is written on the shared thread pool, and only for ids that VerseRef accepts as
         // readable.
         if (VerseRef.isReadableRef(this.articleId)) {
            ThreadPoolSingleton.executeRunnable(() -> {
               this.recordReadHistory();
            });
         }
      }

   }

   public final void recordReadHistory() {
      ServiceLocator container = ServiceLocator.INSTANCE;
      HistoryWay way = HistoryWay.Read;
      // History is keyed by the chapter id without its hash suffix, passing HistoryWay.Read and 1.
      String chapterId = VerseRef.stripHashSuffix(this.articleId);
      ServiceLocatorBibleKt.getHistoryManager(container).addHistory(way, chapterId, 1);
   }

   public final void resetScrollPending() {
      // Re-arms recording only when the view has not yet reached its position.
      this.pendingScroll = !this.lineView.isPositioned();
   }

   public final void deliverContent(boolean loaded) {
      // Delivery is dropped once the activity is finishing or destroyed.
      if (!this.hostActivity.isFinishing() && !this.hostActivity.isDestroyed()) {
         // The trace section is closed in finally, so it stays balanced even if a step throws.
         Trace.beginSection("reader.deliver");

         try {
            this.showLoadFailureState();
            if (this.lineView != null && loaded) {
               this.lineView.notifyContentLoaded();
               if (this.keepPosition) {
                  // Posted so the check runs in a later UI message, after this delivery has
                  // finished.
                  this.lineView.post(() -> {
                     this.resetScrollPending();
                  });
               } else {
                  // A fresh load arms recording; with scrollOnLoad the check is also posted so a
                  // read can be recorded before any scroll.
                  this.pendingScroll = true;
                  if (this.scrollOnLoad) {
                     this.lineView.post(this::onLineScrollSettled);
                  }
               }
            }

            // The callback is told after a failed load as well as after a successful one.
            if (this.readerCallback != null) {
               this.readerCallback.onContentDelivered();
            }
         } finally {
            Trace.endSection();
         }

      }
   }

   /**
    * Static accessors the anonymous scroll listener uses to reach this controller's fields.
    */
   public static BaseBibleView getLineView(BibleReaderController controller) {
      return controller.lineView;
   }

   public static ReaderCallback getReaderCallback(BibleReaderController controller) {
      return controller.readerCallback;
   }
}
