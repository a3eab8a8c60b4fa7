/*
 * Drives the floating copy/share menu shown over a text selection in a FormatContentView. Touches
 * arrive through the TouchProxy handleTouch and are shifted into content coordinates. While the
 * menu is visible, they move the selection handle grabbed on ACTION_DOWN and re-anchor the menu
 * through positionMenu. selectWordAt starts a selection and shows the menu, and the button
 * listener then copies or shares the text and hides the menu. setListViewAdapter must be called
 * before any touch move or selectWordAt, because those paths dereference the adapter with !!.
 */
package com.beltelix.app.wedevotebible.devotion

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ActivityNavigator2
import app.core.ShareLauncher
import app.core.DialogUtils
import app.core.DimenUtils
import app.core.LineAdapter
import app.core.PlanNavigator
import app.core.ReadingTracker
import app.core.Strings
import app.core.ToastUtils
import app.core.WordLine
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.Group

class SelectionMenuController(
    activity: Activity,
    rootView: View,
    listView: FormatContentView
) : DevotionTextScrollView.TouchProxy {
    private val copyButton = rootView.findViewById<View>(R.id.format_text_copy) as TextView
    private val shareButton = rootView.findViewById<View>(R.id.format_text_share) as TextView
    private val menuContainer = rootView.findViewById<View>(R.id.format_text_selection_dialog) as LinearLayout
    private val contentView: FormatContentView

    private var listViewAdapter: LineAdapter? = null
    private var selectionListener: DevotionPageController.PageListener? = null

    private var selectedSuffix: String? = null
    /**
     * Set when the menu is shown, so that handleTouch swallows the next ACTION_UP, which is
     * normally the end of the gesture that opened it.
     */
    private var menuJustShown = false

    private var scrollOffset = 0

    private var albumId: Long = 0

    /** 0-no drag, 1-start handle, otherwise end handle  */
    private var dragState: Int = 0

    private val activity: Activity
    private val density: Float

    /**
     * Listener to the copy and share text buttons
     */
    private val menuClickListener = View.OnClickListener { v ->
        if (menuContainer.visibility != View.VISIBLE) {
            menuContainer.visibility = View.GONE
            return@OnClickListener
        }

        var selectText = listView.selectText
        if (v === copyButton) {
            ToastUtils.copyToClipboard(selectText)
        } else {
            // Only shared text gets the suffix; the copy path above uses the bare selection.
            if (selectedSuffix != null && !selectedSuffix!!.isEmpty()) {
                selectText += selectedSuffix
            }
            // A positive albumId offers a choice between posting to groups and the plain share
            // sheet; otherwise the share sheet opens directly.
            if (albumId > 0) {
                DialogUtils.showActionDialog(activity, "'", Strings.buttonTitleShare, selectText,
                    { openGroupPicker(activity, this, selectText) },
                    { installFromSelection(activity, selectText) })
            } else {
                ShareLauncher(activity, selectText, ReadingTracker.E).run()
            }
        }

        // Runs after either button, so the menu hides and the selection clears even while a dialog
        // opened above is still showing.
        setMenuVisible(false)
        listView.clearSelection()
    }

    override fun handleTouch(action: Int, xx: Float, yy: Float, scrollY: Float): Boolean {
        // Converts a view-relative y into content y; for example, y 100 with scrollY 400 and
        // scrollOffset 0 gives 500.
        return handleTouch(action, xx, yy + scrollY - scrollOffset)
    }

    val isMenuVisible: Boolean
        get() = menuContainer.visibility == View.VISIBLE

    /**
     * @param yy_ the y of the touch within the content.
     */
    private fun handleTouch(action: Int, xx: Float, yy_: Float): Boolean {
        if (menuJustShown && action == MotionEvent.ACTION_UP) {
            menuJustShown = false
            return true
        }

        // While the menu is hidden, every event passes through. Once it is visible, only a DOWN,
        // or a later event during an active handle drag, is consumed.
        if (!this.isMenuVisible) return false
        if (action != MotionEvent.ACTION_DOWN && dragState == 0) return false

        if (action == MotionEvent.ACTION_DOWN) {
            // The DOWN is consumed only when it lands on a selection handle, and dragState then
            // records which handle it was.
            dragState = contentView.findHandleAt(xx, yy_)
            return dragState != 0
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Both coordinates are shifted by density before they are mapped to a line and a
            // column.
            val yy = yy_ - density
            try {
                val lineIndex = contentView.getPageIndexAt(yy)
                val pageBottom = contentView.getPageBottom(lineIndex)

                val xWithoutIndent = xx - density
                val column = listViewAdapter!!.columnAt(xWithoutIndent, lineIndex)
                val x = density + listViewAdapter!!.offsetOf(lineIndex, column)
                // A third argument of true moves the start handle, and false moves the end handle.
                contentView.setSelectionPoint(lineIndex, column, dragState == 1)

                positionMenu(x, pageBottom.toFloat(), lineIndex)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // UP and other actions during a drag also return true without changing the selection;
        // dragState keeps its value until the next DOWN.
        return true
    }

    /** Maps touch positions to columns and offsets within a line  */
    fun setListViewAdapter(listViewAdapter: LineAdapter) {
        this.listViewAdapter = listViewAdapter
    }

    fun setSelectionListener(listener: DevotionPageController.PageListener) {
        selectionListener = listener
    }

    private fun positionMenu(x: Float, y: Float, linePosition: Int) {
        // Width and height are read from the laid-out container, so they are 0 until it has been
        // measured.
        val menuWidth = menuContainer.width
        val menuHeight = menuContainer.height

        val bounds = listViewAdapter!!.scale()
        val pageBottom = contentView.wordPage[linePosition].bottomFor(bounds)

        // Centres the menu on x and clamps it to the screen; for example, x 100 with width 300
        // gives -50, which is clamped to 0.
        var adjustedX = x - menuWidth / 2.toFloat()
        // Places the menu above the line: y 500, height 120 and a bottomFor of 40 give 340. A
        // negative result drops the menu to bottomFor instead.
        val adjustedY = y - (menuHeight + pageBottom).toFloat()

        if (adjustedX < 0.0f) {
            adjustedX = 0.0f
        } else if (adjustedX + menuWidth > DimenUtils.screenWidth()) {
            adjustedX = (DimenUtils.screenWidth() - menuWidth).toFloat()
        }
        var finalY = adjustedY
        if (finalY < 0.0f) finalY = pageBottom.toFloat()

        // Position is applied through margins, which assumes the parent honours
        // MarginLayoutParams.
        val lp = menuContainer.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = finalY.toInt()
        lp.marginStart = adjustedX.toInt()
        menuContainer.layoutParams = lp
    }

    /**
     * 设置内联追加内容（分享摘录时拼在被选文本后）
     */
    fun setSelectedSuffix(suffix: String?) {
        selectedSuffix = suffix
    }

    init {
        copyButton.text = Strings.copyButtonTitle
        shareButton.text = Strings.buttonTitleShare

        contentView = listView
        this.activity = activity
        this.density = DimenUtils.density(activity)
        // The property initializers above run first, so the buttons and the shared listener
        // already exist when binding happens.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        copyButton.setOnClickListener(menuClickListener)
        shareButton.setOnClickListener(menuClickListener)
    }

    fun selectWordAt(touchPositionX: Float, position: Int, startLine: Int) {
        // Showing the menu first sets menuJustShown, so the lifting finger that triggered the
        // selection is swallowed.
        this.setMenuVisible(true)
        val lineIndex = position + startLine
        val pageBottom = contentView.getPageBottom(lineIndex)
        val chartPos = listViewAdapter!!.columnAt(touchPositionX - density, lineIndex)
        val line = contentView.wordPage[lineIndex] as WordLine

        // A tap on or past the last character steps back one column so that two characters still
        // fit, unless the line has only one character.
        val column = if (chartPos >= line.size - 1 && line.size > 1)
            chartPos - 1
        else
            chartPos

        // Selects two characters when there is room, otherwise one. Example: with size 10, a tap
        // at column 9 gives columns 8 to 10, and a tap at 3 gives 3 to 5; with size 1, the
        // selection is 0 to 1.
        val endColumn = if (column < line.size - 1) column + 2 else column + 1
        // The menu is anchored at the x position of the end column.
        val finalX = density + listViewAdapter!!.offsetOf(lineIndex, endColumn)

        contentView.setSelectionPoint(lineIndex, column, true)
        contentView.setSelectionPoint(lineIndex, endColumn, false)
        positionMenu(finalX, pageBottom.toFloat(), lineIndex)
    }

    /**
     * Changes the visibility of the menu.
     * Also notifies the listener of the visibility change.
     */
    fun setMenuVisible(bShow: Boolean) {
        if (bShow) {
            menuContainer.visibility = View.VISIBLE
            menuJustShown = true
        } else {
            menuContainer.visibility = View.GONE
            menuJustShown = false
        }
        if (selectionListener != null) {
            selectionListener!!.onScrollingChanged(bShow)
        }
    }

    companion object {
        private fun openGroupPicker(
            activity: Activity,
            view: SelectionMenuController,
            selectText: String
        ) {
            // Nothing further happens until the selector's callback delivers the chosen groups.
            DialogUtils.showGroupSelector(activity, callbackAfterSelect = { groups: List<Group> ->
                createFeedForGroups(view, selectText, activity, groups)
            })
        }

        private fun createFeedForGroups(
            view: SelectionMenuController,
            selectText: String,
            activity: Activity,
            groups: List<Group>
        ) {
            // Opens the feed composer with the selection, the controller's albumId and the chosen
            // group ids. It then registers a listener on CreateFeedActivity that opens the plan
            // group named in its callback.
            val groupIds = groups.map(Group::groupId)
            val albumId = view.albumId
            ActivityNavigator2.openCreateFeed(
                activity, "", "",
                content = selectText, albumId = albumId,
                groupIds = groupIds
            )
            CreateFeedActivity.setGroupNameListener({ groupName: String -> this.openPlanForGroup(activity, groupName) })
        }

        private fun openPlanForGroup(activity: Activity, groupName: String) {
            PlanNavigator.openGroup(activity, groupName)
        }

        private fun installFromSelection(activity: Activity, selectText: String) {
            // This is the same share sheet the controller falls back to when albumId is not
            // positive.
            ShareLauncher(activity, selectText, ReadingTracker.E).run()
        }
    }
}
