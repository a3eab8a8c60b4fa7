/*
 * Shows a reading plan's day entries as a selectable list with one button that reads as exit or
 * finish, and lets a listener react to taps on days and on the button. bindEntity must run before
 * any other method because executePlanEntity is lateinit; it loads the entries, selects the plan's
 * current index and scrolls to it. The listener given to this layout is passed on to PlanAdapter,
 * so row taps and button taps reach the same listener. setBiblePlanComplete changes the shared
 * details list at once, saves the change on a worker thread, then refreshes the row, selection and
 * button label on the main thread.
 */
package com.beltelix.app.wedevotebible.bible.toolbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.PlanReadArgs
import app.core.LocalizedStrings
import app.core.PlanCompleteDialog
import app.core.PlanDetailUtils
import app.core.PlanListener
import app.core.AccessibilityInfo
import app.core.ServiceLocator
import app.core.ThemeUtils
import app.core.setAccessibilityInfo
import app.core.groupBl
import app.core.planBl
import app.core.ExecutePlanEntity
import app.core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.tools.singleton.ThreadPoolSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.model.PlanDetailEntity

class ToolReadPlanItemLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener {

    private val exitTextView: TextView
    val dataRecyclerView: CustomRecyclerView
    private val adapter: PlanAdapter

    /**
     * The setter passes the listener on to the adapter, so rows get the same listener and clearing
     * it also stops row tap callbacks.
     */
    var onBiblePlanListener: PlanListener? = null
        set(value) {
            field = value
            adapter.setListener(value)
        }

    private var planComplete = false
    /**
     * Until bindEntity assigns this, onClick, refreshAll and the lookup methods throw
     * UninitializedPropertyAccessException.
     */
    lateinit var executePlanEntity: PlanReadArgs

    init {
        inflate(context, R.layout.tools_plan_read_item_layout, this)

        exitTextView = findViewById(R.id.tools_plan_item_exit_TextView)
        exitTextView.text = LocalizedStrings.exitButtonTitle

        dataRecyclerView = findViewById(R.id.tools_plan_item_RecycleView)
        exitTextView.setOnClickListener(this)

        adapter = PlanAdapter()
        dataRecyclerView.adapter = adapter
    }

    /**
     * With every entry finished the tap opens PlanCompleteDialog; otherwise it only calls
     * onStartPlanRequested, which does nothing when no listener is set.
     */
    override fun onClick(v: View) {
        if (v == exitTextView) {
            if (PlanDetailUtils.isAllFinished(executePlanEntity.details)) {
                // The cast needs this view to have an Activity as its context; any other context
                // throws ClassCastException.
                PlanCompleteDialog(
                    context as Activity,
                    ExecutePlanEntity(executePlanEntity.entity, executePlanEntity.details, executePlanEntity.index),
                    onBiblePlanListener,
                    ServiceLocator.groupBl.isGroupFullFeaturesEnabled(executePlanEntity.entity.groupId)
                ).show()
            } else {
                onBiblePlanListener?.onStartPlanRequested()
            }
        }
    }

    /**
     * refreshAll runs first so the list holds the new entries before the index is selected;
     * scrollToPosition jumps at once, while later selection changes use smooth scrolling.
     */
    fun bindEntity(entity: PlanReadArgs) {
        this.executePlanEntity = entity
        refreshAll()
        adapter.setSelectedPosition(this.executePlanEntity.index)
        dataRecyclerView.scrollToPosition(this.executePlanEntity.index)
    }

    fun refreshAll() {
        adapter.setDataList(executePlanEntity.details)
        planComplete = PlanDetailUtils.isAllFinished(executePlanEntity.details)
        exitTextView.text = if (planComplete) LocalizedStrings.finishButtonTitle else LocalizedStrings.exitButtonTitle
    }

    /**
     * Does nothing when the usfm matches no entry or the entry is already finished, so a repeated
     * call for the same chapter does not save it twice.
     */
    fun setBiblePlanComplete(usfm: String) {
        val index = findPositionByUsfm(usfm)
        if (index < 0) return

        val detail = executePlanEntity.details[index]
        if (detail.finished) return

        val updated = detail.withFinished(true)
        // The finished copy replaces the old entry in the shared list right away, so
        // findPositionByUsfm and isCurrentComplete see it before the background save ends.
        executePlanEntity.details[index] = updated

        // The save runs off the main thread; view updates are posted back with runOnUiThread
        // because views may only be touched on the main thread.
        ThreadPoolSingleton.executeAction {
            ServiceLocator.planBl().updatePlanDetail(executePlanEntity.entity.participantType, updated)
            (context as Activity).runOnUiThread {
                adapter.notifyItemChanged(index)
                setCurrentPosition(index)
                updateCompletionState()
            }
        }
    }

    /**
     * An unknown usfm leaves the current selection as it is.
     */
    fun setCurrentUSFM(usfm: String) {
        val index = findPositionByUsfm(usfm)
        if (index < 0) return
        setCurrentPosition(index)
    }

    /**
     * The selection checked is the one last set by bindEntity, setCurrentUSFM,
     * setBiblePlanComplete or a row tap.
     */
    fun isCurrentComplete(): Boolean {
        return PlanDetailUtils.isFinishedAt(executePlanEntity.details, adapter.getSelectedPosition())
    }

    /**
     * With no items and no selection both sides are -1, so this returns true.
     */
    fun isLastPosition(): Boolean {
        return adapter.getSelectedPosition() == adapter.itemCount - 1
    }

    private fun setCurrentPosition(position: Int) {
        adapter.setSelectedPosition(position)
        dataRecyclerView.smoothScrollToPosition(position)
    }

    /**
     * This only ever switches the label to finish; switching back to exit happens only in
     * refreshAll.
     */
    fun updateCompletionState() {
        if (!PlanDetailUtils.isAllFinished(executePlanEntity.details)) return
        planComplete = true
        exitTextView.text = LocalizedStrings.finishButtonTitle
    }

    /**
     * For "Article.42" the article id is "42" and either the chapter usfm or that id can match;
     * any other usfm compares only chapterUsfm. The first matching entry wins, and -1 means no
     * match.
     */
    fun findPositionByUsfm(usfm: String): Int {
        // Article entries are matched by the id that follows the first dot
        val articlePrefix = "Article."
        val planArticleId = if (usfm.startsWith(articlePrefix)) {
            usfm.substring(usfm.indexOf('.') + 1)
        } else {
            ""
        }

        executePlanEntity.details.forEachIndexed { index, detail ->
            if (detail.chapterUsfm == usfm) return index
            if (planArticleId.isNotEmpty() && detail.planArticleId == planArticleId) return index
        }
        return -1
    }

    /**
     * Keeps the highlighted row index; -1 means no row is selected yet.
     */
    class PlanAdapter : BaseRecycleAdapter<PlanDetailEntity, DayViewHolder>() {
        private var listener: PlanListener? = null
        private var selectedPosition = -1

        fun getSelectedPosition(): Int = selectedPosition

        fun setListener(listener: PlanListener?) {
            this.listener = listener
        }

        /**
         * Rebinding every row is what clears the highlight on the row that was selected before.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
            return DayViewHolder(parent)
        }

        override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.setSelectedState(position == selectedPosition)
            // A missing item counts as not finished for the accessibility state.
            holder.itemView.setAccessibilityInfo(AccessibilityInfo.forPosition(position), getItem(position)?.finished == true)
            // The listener is set again on each bind and keeps the position from that bind, which
            // a later bind replaces.
            holder.itemView.setOnClickListener { view ->
                listener?.openPlanDay(position)
                setSelectedPosition(position)
                notifyDataSetChanged()
            }
        }
    }

    class DayViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.tools_plan_detail_day_bible_item_layout) {
        private val titleTextView: TextView = itemView.findViewById(R.id.plan_item_title_TextView)
        private val completeImageView: ImageView = itemView.findViewById(R.id.plan_item_complete_ImageView)
        private val currentFlagView: ImageView = itemView.findViewById(R.id.plan_item_current_flag_View)

        /**
         * Chapter entries show the book abbreviation, the chapter name and an optional verse
         * scope, so "Gen", "1" and "1-5" become "Gen 1:1-5" and an empty scope gives "Gen 1";
         * article entries show a fixed label instead.
         */
        override fun <T> bindData(value: T) {
            val item = value as PlanDetailEntity
            val title = if (item.planArticleId.isNullOrEmpty()) {
                val bookName = ServiceLocator.bookRepository.getBook(item.bookUsfm).bookAbbrName
                val chapterTitle = String.format("%s %s", bookName, item.chapterName)
                if (item.verseScope.length > 0) "$chapterTitle:${item.verseScope}" else chapterTitle
            } else {
                Strings.planArticle
            }
            titleTextView.text = title
            completeImageView.visibility = if (item.finished) View.VISIBLE else View.GONE
        }

        /**
         * The background colour depends on both theme and selection, the flag shows only on the
         * selected row, and isSelected lets the title pick up its selected-state styling.
         */
        fun setSelectedState(selected: Boolean) {
            if (ThemeUtils.isLightTheme()) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (selected) R.color.root_view_bg_color_light else R.color.neutral_10_color_light
                    )
                )
            } else {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (selected) R.color.root_view_bg_color_dark else R.color.neutral_10_color_dark
                    )
                )
            }
            currentFlagView.visibility = if (selected) View.VISIBLE else View.GONE
            titleTextView.isSelected = selected
        }
    }
}
