/*
 * A reading-screen toolbar overlay that owns a top bar, a bottom tool menu, an options panel with
 * a dimming mask, and plan rows, and slides them in and out with translationY animations. Taps on
 * the bottom menu go through subToolClickListener, and taps on the top bar go through onClick;
 * most of them are passed on to the ReaderCallback set by setOnBibleToolbarListener or start
 * another activity. Auto-hide works through mHandler: scheduleAutoHide posts a delayed message,
 * and the handler hides the bar unless a bottom menu is open. The shared isAnimating flag stops a
 * show and a hide from overlapping, and the status bar is hidden, shown and recoloured along with
 * the bar.
 */
package com.beltelix.app.wedevotebible.bible.toolbar

import app.core.AnimatorUtils
import app.core.ServiceLocator
import app.core.ContextUtils
import app.core.DpConverter
import app.core.ExecutePlanEntity
import app.core.LocalizedStrings
import app.core.PlanListener
import app.core.PlanReadArgs
import app.core.ReaderCallback
import app.core.ReadingTracker
import app.core.StatusBarUtil
import app.core.ThemeColors
import app.core.ThemeUtils
import app.core.ToolBarStatusListener
import app.core.ToolItemClickListener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralterix.bible.R
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.audio.AudioBarTopLayout
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer.PlaybackState
import com.beltelix.app.wedevotebible.bible.history.ReadBibleHistoryActivity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import app.core.Strings

class ToolBibleReadLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), View.OnClickListener {
    /**
     * Slides vertically as one unit. Its height is the distance the top bar and the group info
     * list travel when hiding or showing.
     */
    private lateinit var topContainerLayout: ViewGroup
    lateinit var topTitleContainerLayout: ConstraintLayout
    private lateinit var backTextView: TextView
    lateinit var historyImageView: ImageView
    private lateinit var catalogTextView: TextView
    private lateinit var versionTextView: TextView
    private lateinit var dotView: DotView
    /**
     * Item 0 is the audio play/pause entry and item 2 is the compare entry, as updateAudioControl
     * and setCurrentReadModeVersionText rely on.
     */
    private lateinit var bottomMenuLayout: ToolBottomMenuLayout
    private lateinit var planItemLayout: ToolReadPlanItemLayout
    private lateinit var maskView: View
    private lateinit var optionLayout: ToolOptionManageLayout
    private lateinit var planGroupInfoListLayout: ToolReadPlanGroupInfoLayout

    /**
     * Receives the current plan entity in showPlanEntry, which hidePlanMode clears back to null.
     */
    private lateinit var topAudioBarLayout: AudioBarTopLayout
    private var bibleToolbarListener: ReaderCallback? = null
    /**
     * Set only by the listeners in hideViewAnimated and showViewAnimated. While it is true,
     * hideToolbarAnimated, showToolbar and showViewAnimated all do nothing.
     */
    private var isAnimating = false
    /**
     * The duration passed to every slide animation in this class.
     */
    private val animationDuration: Long = 400
    var toolBarStatusListener: ToolBarStatusListener? = null
    /**
     * Kept so that setCurrentReadModeVersionText can disable the compare item while in article
     * mode.
     */
    private var isArticleMode = false

    /**
     * The three message codes for mHandler. Only messageHideToolbar gets a reply in the callback;
     * the other two are only removed in hidePlanMode.
     */
    private val messageHideToolbar = 1
    private val messageHidePlanItem = 2
    private val messageHideGroupInfo = 3

    // Hides the toolbar when the delayed hide message arrives, unless a bottom menu is showing
    val mHandler = Handler { message: Message ->
        if (message.what == messageHideToolbar) {
            if (!isBottomMenuShowing()) {
                hideToolbarAnimated()
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this callback.
        false
    }

    private lateinit var activity: Activity

    /**
     * Values of 0 or 1 leave the existing padding as it is. Larger values push the top bar content
     * down by that many pixels, for example below the status bar.
     */
    fun setTopPadding(height: Int) {
        if (height > 1) {
            topContainerLayout.setPadding(0, height, 0, 0)
        }
    }

    /**
     * Slides the plan row down by the bottom menu's height without changing its visibility, so it
     * stays VISIBLE but sits offset out of view. With a 150px menu, translationY goes from 0 to
     * 150.
     */
    fun hidePlanItemLayout() {
        if (planItemLayout.visibility == VISIBLE) {
            val animatorListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {}
            AnimatorUtils.animateProperty(
                planItemLayout,
                "translationY",
                animationDuration,
                animatorListener,
                0f,
                bottomMenuLayout.height.toFloat()
            )
        }
    }


    /**
     * Caches the theme code from construction time so applyThemeIfChanged can detect a theme
     * switch made while panels were open.
     */
    private var themeMode = 0

    /**
     * The getter builds a new listener object each time it is read. It runs for every bottom-menu
     * tap, and the first thing it does is cancel any pending auto-hide so the bar stays up while
     * the user interacts.
     */
    private val subToolClickListener: ToolItemClickListener
        get() = object : ToolItemClickListener {
            override fun onToolItemClick(v: View, itemId: Int) {
                mHandler.removeMessages(messageHideToolbar)

                applyThemeIfChanged()
                // Item 4 toggles the options panel. Every other item first closes the panel at
                // once, so nothing it opens appears under a stale mask.
                if (itemId == 4) {
                    if (optionLayout.visibility == VISIBLE) {
                        hideOptionLayout()
                    } else {
                        optionLayout.updateTextFontButton()
                        showOptionLayout()
                    }
                } else {
                    hideOptionLayoutInstantly()
                    // Without a registered ReaderCallback, every item other than 4 is ignored,
                    // including those that only start activities.
                    val readerCallback = bibleToolbarListener
                    if (readerCallback != null) {
                        if (itemId == 0) {
                            readerCallback.playAudio()
                        } else if (itemId == 1) {
                            val searchIntent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.bible.search.SearchActivity")
                            activity.startActivityForResult(searchIntent, 64)
                        } else if (itemId == 2) {
                            readerCallback.reloadBibleData()
                        } else if (itemId == 5) {
                            openNoteActivity()
                        } else if (itemId == 6) {
                            openHighlightActivity()
                        } else if (itemId == 7) {
                            readerCallback.openStrongNumber()
                        } else if (itemId == 8) {
                            readerCallback.openDictionary()
                        } else if (itemId == 9) {
                            readerCallback.openAnnotation()
                        }
                    }
                }
            }
        }

    /**
     * The order matters: findViews must assign the lateinit views before initClickListeners
     * attaches handlers to them.
     */
    init {
        View.inflate(context, R.layout.tools_bible_read_tool_layout, this)
        findViews()
        initClickListeners()
        // The activity is resolved only outside the layout editor. The !! throws if the context
        // does not lead to an Activity, and every method that starts an activity or touches the
        // status bar needs this field set.
        if (!isInEditMode) {
            activity = ContextUtils.findActivity(context)!!
        }
        themeMode = ThemeUtils.getThemeMode().code
    }

    /**
     * The options panel, plan row and group info list are registered too, but onClick has no
     * branch for them, so their taps are absorbed there and do not reach the views behind.
     */
    private fun initClickListeners() {
        backTextView.setOnClickListener(this)
        historyImageView.setOnClickListener(this)
        catalogTextView.setOnClickListener(this)
        versionTextView.setOnClickListener(this)
        optionLayout.setOnClickListener(this)
        planItemLayout.setOnClickListener(this)
        planGroupInfoListLayout.setOnClickListener(this)
        bottomMenuLayout.setOnToolItemClickListener(subToolClickListener)
    }

    /**
     * Besides binding views, this sets the localized texts for the back and catalog labels and
     * hides the audio bar's top divider line.
     */
    fun findViews() {
        topContainerLayout = findViewById(R.id.tools_top_container_layout)
        topTitleContainerLayout = findViewById(R.id.tools_top_title_container_layout)
        backTextView = findViewById(R.id.tools_back_TextView)
        backTextView.setText(LocalizedStrings.buttonTitleBack())
        historyImageView = findViewById(R.id.tools_history_ImageView)
        catalogTextView = findViewById(R.id.tools_catalog_TextView)
        catalogTextView.setText(Strings.navigationViewTitleCommentaryToc)
        versionTextView = findViewById(R.id.tools_bible_version_TextView)
        dotView = findViewById(R.id.tools_bible_version_dot_View)
        topAudioBarLayout = findViewById(R.id.tools_audio_top_bar_layout)
        topAudioBarLayout.setTopDivideLineVisibility(false)
        planGroupInfoListLayout = findViewById(R.id.tools_plan_group_info_list_layout)
        bottomMenuLayout = findViewById(R.id.tools_bottom_menu_layout)

        planItemLayout = findViewById(R.id.tools_plan_item_layout)
        maskView = findViewById(R.id.tools_option_mask_layout)
        optionLayout = findViewById(R.id.tools_option_layout)

    }

    /**
     * Flags the highlight screen with the FromReadHome extra set to true. It is started with
     * request code 0, the same code the note screen uses.
     */
    fun openHighlightActivity() {
        val highlightIntent = Intent()
        highlightIntent.setClassName(activity, "com.beltelix.app.wedevotebible.user.highlight.HighlightActivity")
        highlightIntent.putExtra("FromReadHome", true)
        activity.startActivityForResult(highlightIntent, 0)
    }

    fun openNoteActivity() {
        val noteIntent = Intent()
        noteIntent.setClassName(activity, "com.beltelix.app.wedevotebible.user.note.NoteActivity")
        activity.startActivityForResult(noteIntent, 0)
    }

    /**
     * The panel slides down and becomes INVISIBLE when the animation ends, but the mask is removed
     * and the status bar recoloured right away.
     */
    fun hideOptionLayout() {
        hideViewAnimated(optionLayout)
        hideMask()
    }

    /**
     * Resets the status bar to the neutral colour for the current theme, undoing the mask colour
     * that showMask applies.
     */
    fun hideMask() {
        maskView.visibility = GONE
        if (ThemeUtils.isLightTheme) {
            StatusBarUtil.setStatusBarColor(
                activity,
                resources.getColor(R.color.neutral_10_color_light)
            )
        } else {
            StatusBarUtil.setStatusBarColor(
                activity,
                resources.getColor(R.color.neutral_10_color_dark)
            )
        }
    }

    /**
     * The height is read before the guard, and the same value moves the group info list so it
     * travels with the top bar. For example, with a 120px bar both go from 0 to -120. The bar
     * becomes INVISIBLE only when its animation ends, and the listener is told false at the start.
     */
    fun hideToolbarAnimated() {
        val toolbarHeight = topContainerLayout.height.toFloat()
        if (topContainerLayout.visibility == VISIBLE && !isAnimating) {
            val animatorListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    topContainerLayout.visibility = INVISIBLE
                }
            }
            AnimatorUtils.animateProperty(
                topContainerLayout,
                "translationY",
                animationDuration,
                animatorListener,
                0f,
                -toolbarHeight
            )
            // The group info list keeps its VISIBLE state and is only moved off-screen, so
            // showToolbar can slide it back by checking visibility.
            if (planGroupInfoListLayout.visibility == VISIBLE) {
                val groupInfoListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {}
                AnimatorUtils.animateProperty(
                    planGroupInfoListLayout,
                    "translationY",
                    animationDuration,
                    groupInfoListener,
                    0f,
                    -toolbarHeight
                )
            }
            hidePlanItemLayout()
            hideViewAnimated(bottomMenuLayout)
            StatusBarUtil.hideStatusBar(activity)
            toolBarStatusListener?.onToolbarStatusChanged(false)
        }
    }

    /**
     * Unlike the animated version, this leaves the plan row and group info list where they are,
     * sends nothing to toolBarStatusListener, and resets no translation.
     */
    fun hideToolbarInstantly() {
        topContainerLayout.visibility = INVISIBLE
        bottomMenuLayout.visibility = INVISIBLE
        StatusBarUtil.hideStatusBar(activity)
    }

    /**
     * Slides the view down by its own height and marks it INVISIBLE at the end, so
     * showViewAnimated's visibility check sees it as hidden. isAnimating covers the whole run.
     */
    fun hideViewAnimated(v: View) {
        if (v.visibility == VISIBLE) {
            val animatorListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    v.visibility = INVISIBLE
                    isAnimating = false
                }
            }
            AnimatorUtils.animateProperty(
                v,
                "translationY",
                animationDuration,
                animatorListener,
                0f,
                v.height.toFloat()
            )
        }
    }

    /**
     * Delegates to the plan row's isLastPosition.
     */
    val isPlanItemExpanded: Boolean
        get() = planItemLayout.isLastPosition()

    /**
     * Delegates to the plan row's isCurrentComplete.
     */
    val isPlanItemActive: Boolean
        get() = planItemLayout.isCurrentComplete()

    fun isBottomMenuShowing(): Boolean {
        return bottomMenuLayout.isAnyMenuShowing()
    }

    fun isTopContainerShowing(): Boolean {
        return this.topContainerLayout.visibility == VISIBLE
    }

    fun resetBottomMenu() {
        bottomMenuLayout.updateMetrics()
    }

    /**
     * The history screen is started with request code 54, and tapping the catalog does not close
     * the options panel, unlike tapping the version.
     */
    override fun onClick(v: View) {
        if (v == backTextView) {
            activity.onBackPressed()
        } else if (v == historyImageView) {
            val historyIntent = Intent()
            historyIntent.setClass(activity, ReadBibleHistoryActivity::class.java)
            activity.startActivityForResult(historyIntent, 54)
        } else if (v == versionTextView) {
            hideOptionLayoutInstantly()
            if (bibleToolbarListener != null) {
                bibleToolbarListener!!.openVersionPicker()
            }
        } else if (v == catalogTextView) {
            if (bibleToolbarListener != null) {
                bibleToolbarListener!!.openCatalog()
            }
        }
    }

    /**
     * Refreshes only while the plan row is visible; a GONE row is left stale until it is shown
     * again.
     */
    fun updatePlanItem() {
        if (planItemLayout.visibility == VISIBLE) {
            planItemLayout.refreshAll()
        }
    }

    /**
     * Uses GONE rather than INVISIBLE and skips the animation, so the options panel can be
     * replaced at once by whatever the caller opens next.
     */
    fun hideOptionLayoutInstantly() {
        optionLayout.visibility = GONE
        hideMask()
    }

    /**
     * Any state other than PLAYING or PAUSE shows the rotating loading icon with the Play title.
     * It passes true as the second updateItemView argument, while the two known states pass false.
     */
    fun updateAudioControl(status: PlaybackState, enable: Boolean) {
        val audioMenuItem = bottomMenuLayout.getItemAt(0)

        val update = when (status) {
            PlaybackState.PLAYING -> {
                // Change to "Pause" option (so user can pause)
                audioMenuItem.setIcon(R.drawable.selector_ic_pause)
                audioMenuItem.setNightIcon(R.drawable.selector_ic_pause_night)
                audioMenuItem.setTitle(LocalizedStrings.pauseButtonTitle)
                false // No loading
            }
            PlaybackState.PAUSE -> {
                // Change back to "Play" option
                audioMenuItem.setIcon(R.drawable.selector_ic_play)
                audioMenuItem.setNightIcon(R.drawable.selector_ic_play_night)
                audioMenuItem.setTitle(LocalizedStrings.button_title_play())
                false // No loading
            }

            else -> {
                audioMenuItem.setIcon(R.drawable.ic_rotate_loading)
                audioMenuItem.setNightIcon(R.drawable.ic_rotate_loading)
                audioMenuItem.setTitle(LocalizedStrings.button_title_play())
                true
            }
        }

        // Enable/disable the menu item
        audioMenuItem.setEnabled(enable)

        // Update the menu item in the bottom bar
        bottomMenuLayout.updateItemView(audioMenuItem, update)
    }


    /**
     * Stores the flag locally for the compare item and passes it on to the bottom menu.
     */
    fun setArticleMode(articleMode: Boolean) {
        this.isArticleMode = articleMode;
        bottomMenuLayout.setArticleMode(articleMode);
    }

    /**
     * Cancels any earlier pending hide before posting, so repeated calls restart the countdown
     * rather than stacking hides. A call with 3000 followed by another with 3000 one second later
     * hides the bar once, three seconds after the second call.
     */
    fun scheduleAutoHide(delayTime: Long) {
        mHandler.removeMessages(messageHideToolbar)

        mHandler.sendEmptyMessageDelayed(messageHideToolbar, delayTime)
    }

    fun setBiblePlanComplete(usfm: String) {
        planItemLayout.setBiblePlanComplete(usfm)
    }

    fun setCurrentPlanUSFM(usfm: String) {
        planItemLayout.setCurrentUSFM(usfm)
    }

    /**
     * In comparison mode, item 2 switches to the paper-bible entry, the version label shows the
     * compare text, and the options panel hides its page-mode row. Otherwise, item 2 offers
     * compare and the label shows the active resource's short name.
     */
    fun setCurrentReadModeVersionText(isComparison: Boolean) {
        val compareMenuItem = bottomMenuLayout.getItemAt(2)
        if (isComparison) {
            compareMenuItem.setTitle(LocalizedStrings.paperBibleTitle)
            compareMenuItem.setIcon(R.drawable.selector_ic_bible_paper)
            compareMenuItem.setNightIcon(R.drawable.selector_ic_bible_paper_night)
        } else {
            compareMenuItem.setTitle(Strings.buttonTitleCompare)
            compareMenuItem.setIcon(R.drawable.selector_ic_bible_compare)
            compareMenuItem.setNightIcon(R.drawable.selector_ic_bible_compare_night)
        }
        compareMenuItem.setEnabled(!this.isArticleMode)

        bottomMenuLayout.updateItemView(compareMenuItem)

        // The version dot follows the global ThemeColors flag on every call, whatever the read
        // mode.
        if (ThemeColors.showVersionDot) {
            dotView.visibility = VISIBLE
        } else {
            dotView.visibility = GONE
        }

        if (isComparison) {
            versionTextView.text = LocalizedStrings.compareVersionText
            optionLayout.setPageModeVisible(false)
        } else {
            versionTextView.text = ServiceLocator.bookRepository.activeResource().resourceAbbrName
            optionLayout.setPageModeVisible(true)
        }
        optionLayout.setLightTheme(ThemeUtils.isLightTheme)
    }

    /**
     * The same callback is shared with the options panel, so panel actions and toolbar actions
     * reach the same receiver.
     */
    fun setOnBibleToolbarListener(listener: ReaderCallback?) {
        bibleToolbarListener = listener
        optionLayout.onBibleToolbarListener = listener
    }

    /**
     * When shown, the row becomes VISIBLE and is then slid below by hidePlanItemLayout, waiting
     * for showToolbar to bring it in.
     */
    fun setPlanModeShowStatus(isShowPlanMode: Boolean) {
        planItemLayout.visibility = if (isShowPlanMode) VISIBLE else GONE
        if (isShowPlanMode) {
            hidePlanItemLayout()
        }
    }

    fun setShowChangeAudioVersionListener(listener: AudioBarTopLayout.OnChangeVersionListener) {
        topAudioBarLayout.onChangeVersionListener = listener
    }

    /**
     * Unlike hideOptionLayout, the mask appears right away even if showViewAnimated skips the
     * slide because another animation is running.
     */
    fun showOptionLayout() {
        showViewAnimated(optionLayout)
        showMask()
    }

    /**
     * Tints the status bar with the mask colour for the current theme so the bar matches the
     * dimmed content.
     */
    fun showMask() {
        maskView.visibility = VISIBLE
        if (ThemeUtils.isLightTheme) {
            StatusBarUtil.setStatusBarColor(
                activity,
                resources.getColor(R.color.default_bg_light_color_mask)
            )
        } else {
            StatusBarUtil.setStatusBarColor(
                activity,
                resources.getColor(R.color.default_bg_dark_color_mask)
            )
        }
    }

    /**
     * The bar becomes VISIBLE when its animation starts, because hiding left it INVISIBLE. Each
     * plan view slides back from the offset its hide used: the group list from minus the top bar
     * height, and the plan row from the bottom menu height.
     */
    fun showToolbar() {
        if ((this.topContainerLayout.visibility != VISIBLE) && !isAnimating) {
            val animationListener = object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    this@ToolBibleReadLayout.topContainerLayout.visibility = VISIBLE
                }
            }
            AnimatorUtils.animateProperty(
                this.topContainerLayout,
                "translationY",
                this.animationDuration,
                animationListener,
                -(this.topContainerLayout.height.toFloat()),
                0f
            )
            if (planGroupInfoListLayout.visibility == VISIBLE) {
                val groupInfoListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {}
                AnimatorUtils.animateProperty(
                    planGroupInfoListLayout,
                    "translationY",
                    this.animationDuration,
                    groupInfoListener,
                    -(this.topContainerLayout.height.toFloat()),
                    0f
                )
            }
            if (planItemLayout.visibility == VISIBLE) {
                val planItemListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {}
                AnimatorUtils.animateProperty(
                    planItemLayout,
                    "translationY",
                    this.animationDuration,
                    planItemListener,
                    this.bottomMenuLayout.height.toFloat(),
                    0f
                )
            }
            // Skipped by showViewAnimated's own guard if isAnimating is already true, in which
            // case the bottom menu stays hidden while the top bar comes back.
            showViewAnimated(bottomMenuLayout)
            StatusBarUtil.showStatusBar(this.activity)
            if (toolBarStatusListener != null) {
                toolBarStatusListener!!.onToolbarStatusChanged(true)
            }
        }
    }

    /**
     * The reverse of hideViewAnimated: it starts one view-height below its place and ends at 0,
     * becoming VISIBLE when it starts.
     */
    fun showViewAnimated(v: View) {
        if (v.visibility != VISIBLE && !isAnimating) {
            val animatorListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    v.visibility = VISIBLE
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                }
            }
            AnimatorUtils.animateProperty(
                v,
                "translationY",
                animationDuration,
                animatorListener,
                v.height.toFloat(),
                0f
            )
        }
    }

    /**
     * When the group info list is visible, it sits below the top bar, so its bottom edge marks
     * where the content should begin.
     */
    val contentBottom: Int
        // 返回工具栏的底部坐标
        get() {
            if (this.planGroupInfoListLayout.visibility == VISIBLE) {
                return this.planGroupInfoListLayout.bottom
            }
            return this.topContainerLayout.bottom
        }

    /**
     * Returns true only when the options panel was open and has now been closed, telling the
     * caller to consume the back press. It also records any theme change made in the panel.
     */
    fun handleBackPressed(): Boolean {
        val needStopEvent: Boolean

        applyThemeIfChanged()

        if (optionLayout.visibility == VISIBLE) {
            hideOptionLayout()
            needStopEvent = true
        } else {
            needStopEvent = false
        }

        return needStopEvent
    }

    fun stopTopAudioBar() {
        topAudioBarLayout.loadSeriesForVersions()
    }

    /**
     * Cancels any pending auto-hide first. Then the first matching case wins: an open options
     * panel is closed, and the bar itself stays where it is; otherwise the bar is hidden or shown.
     */
    fun toggleToolbar() {
        mHandler.removeMessages(messageHideToolbar)
        if (optionLayout.visibility == VISIBLE) {
            hideOptionLayout()
        } else if (topContainerLayout.visibility == VISIBLE) {
            hideToolbarAnimated()
        } else {
            showToolbar()
        }
    }

    /**
     * Sends a record to ReadingTracker only when the current theme code differs from the cached
     * one, and then updates the cache, so repeated calls record each switch once.
     */
    fun applyThemeIfChanged() {
        if (themeMode != ThemeUtils.getThemeMode().code) {
            themeMode = ThemeUtils.getThemeMode().code
            ReadingTracker.record(ReadingTracker.themeKey, themeMode)
        }
    }

    fun startTopAudioBar() {
        topAudioBarLayout.unregisterSelf()
    }

    /**
     * For group participation, the group info list is also made visible and filled. For other
     * types, its current visibility is left as it was.
     */
    fun showPlanEntry(entity: PlanReadArgs, onBiblePlanListener: PlanListener) {
        planItemLayout.onBiblePlanListener = onBiblePlanListener
        planItemLayout.bindEntity(entity)
        planItemLayout.visibility = VISIBLE
        topAudioBarLayout.executePlanEntity = ExecutePlanEntity(entity.entity, entity.details, entity.index)
        if (entity.entity.participantType == PlanParticipantType.Group) {
            planGroupInfoListLayout.visibility = VISIBLE
            planGroupInfoListLayout.updateGroupInfo(entity)
        }
    }

    /**
     * Leaving plan mode clears the audio bar's plan entity, hides both plan views, drops their
     * pending messages, brings the toolbar back and turns article mode off.
     */
    fun hidePlanMode() {
        topAudioBarLayout.executePlanEntity = null
        planItemLayout.visibility = GONE
        planGroupInfoListLayout.visibility = GONE
        mHandler.removeMessages(messageHidePlanItem)
        mHandler.removeMessages(messageHideGroupInfo)
        showToolbar()
        setArticleMode(false)
    }

    companion object
}
