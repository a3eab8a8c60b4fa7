/*
 * Runs a horizontally scrolling toolbar of verse actions inside an Activity. The init block finds
 * the views by id, sets localized labels and registers this object as the click listener.
 * bindVerseSelection must then be called with the current bible view, usfm, plan and day: it
 * builds ToolbarOptions, shows or hides buttons and refreshes the highlight and play states.
 * onClick checks each button against those options and needs a non-empty selection before it runs
 * copy, play, share, highlight, note or original-language actions. Centering and scroll-arrow
 * state come from maxScroll, contentFitsScreen and needsScrollLayout, which are measured only
 * after layout.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.bible.wdtext.BibleCompareView
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.snparsing.StrongNumberActivity
import com.beltelix.app.wedevotebible.ui.share.ShareVerseCardActivity
import com.beltelix.app.wedevotebible.user.note.NoteEditActivity
import java.util.Calendar

class BibleContentToolbar(val activity: Activity, onBibleToolbarListener: ReaderCallback) : View.OnClickListener {
    /**
     * Placeholder options used until bindVerseSelection replaces them; showPlay, showNote,
     * showHighlight, showOriginal, canShare, canRecord and isTextOnly all come from here.
     */
    var options: ToolbarOptions = ToolbarOptions.create(isArticleMode = false, isIntro = false)
    lateinit var playLayout: LinearLayout
    lateinit var copyLayout: LinearLayout
    lateinit var shareLayout: LinearLayout
    lateinit var leftArrow: View
    lateinit var rightArrow: View
    lateinit var scrollView: HorizontalScrollView
    var canPlay: Boolean = false
    var playText: TextView
    var playIcon: ImageView
    val listener: ReaderCallback = onBibleToolbarListener
    /**
     * Empty or "Article."-prefixed values switch the toolbar into article mode (see
     * isArticleMode); otherwise it is the chapter reference sent to notes, logging and the
     * original-language screen.
     */
    var usfm: String = ""
    var isCompareView: Boolean = false
    var startedPlan: StartedPlanEntity? = null
    var dayId: Int = 0
    lateinit var highlightLayout: LinearLayout
    lateinit var noteLayout: LinearLayout
    lateinit var originalLayout: LinearLayout
    lateinit var closeLayout: LinearLayout
    lateinit var verseControlLayout: RelativeLayout
    lateinit var highlightText: TextView
    /**
     * Null until bindVerseSelection; most calls go through ?. and do nothing while it is null, but
     * onHighlightClick and the original-language branch dereference it with !!.
     */
    var bibleView: BaseBibleView? = null
    /**
     * Zero means not yet measured; updateMaxScroll fills it, and updateIntroText resets it to zero
     * so it is measured again.
     */
    var maxScroll: Int = 0
    /**
     * True only until the first time the toolbar is shown, so the centering pass runs once unless
     * updateIntroText posts another.
     */
    var needsScrollLayout: Boolean = true
    var contentFitsScreen: Boolean = false
    /**
     * Null until updateIntroText first runs while the toolbar is visible; after that it holds the
     * previous intro state so changes can be detected.
     */
    var lastIntroChapter: Boolean? = null
    fun setToolbarVisible(show: Boolean) {
        if (show) {
            verseControlLayout.visibility = View.VISIBLE
            if (needsScrollLayout) {
                // Posted rather than run directly, so the widths it reads come from a layout pass
                // after the toolbar became visible.
                verseControlLayout.post(Runnable { updateScrollLayoutNow() })
                needsScrollLayout = false
            }
            ReadingTracker.logToolbarShown()
        } else {
            verseControlLayout.visibility = View.GONE
        }
    }

    /**
     * Largest horizontal scroll offset, computed as content width minus viewport width, for
     * example 900 - 600 = 300. Any nonzero result, including a negative one, stays until maxScroll
     * is reset.
     */
    fun updateMaxScroll() {
        if (maxScroll == 0) {
            maxScroll = scrollView.getChildAt(0).width - scrollView.width
        }
    }

    /**
     * Forwards the drag to the bible view, then refreshes the highlight label. If a selection
     * remains, the play button is re-evaluated; if not, the listener hides the toolbar and is told
     * the selection was cleared.
     */
    fun moveSelection(position: Int, touchPositionX: Float) {
        if (bibleView != null) {
            bibleView?.moveSelection(position, touchPositionX)
            updateHighlightText()
            if (bibleView?.hasSelection() == true) {
                updatePlayButton()
            } else {
                hideToolbar()
                listener.onSelectionCleared()
            }
        }
    }

    fun hideToolbar() {
        // Visibility is not changed here; the ReaderCallback decides how to hide, for example by
        // calling setToolbarVisible(false).
        listener.onToolbarHidden()
    }

    /**
     * When the buttons are narrower than the screen, the toolbar is centered: with screen 1080 and
     * content 800, leftMargin is (1080 - 800) / 2 = 140 and the width is 800, and both arrows are
     * hidden. Otherwise it spans the full screen width and the right arrow is shown.
     */
    fun updateScrollLayoutNow() {
        val contentWidth = scrollView.getChildAt(0).width
        val screenWidth = ScreenUtils.getScreenWidth()
        if (contentWidth < screenWidth) {
            var layout = verseControlLayout.layoutParams as RelativeLayout.LayoutParams
            layout.leftMargin = (screenWidth - contentWidth) / 2
            layout.width = contentWidth
            verseControlLayout.layoutParams = layout
            rightArrow.visibility = View.GONE
            leftArrow.visibility = View.GONE
            contentFitsScreen = true
        } else {
            var layout = verseControlLayout.layoutParams as RelativeLayout.LayoutParams
            layout.leftMargin = 0
            layout.width = screenWidth
            verseControlLayout.layoutParams = layout
            rightArrow.visibility = View.VISIBLE
            // The left arrow is left alone here; the scroll listener and the arrow clicks decide
            // it from the scroll position.
            contentFitsScreen = false
        }
    }

    /**
     * canPlay becomes true only when play is allowed, the selection has at least one resource, and
     * the audio source built from usfm and the first resource has non-empty text. The label colour
     * and icon then show the enabled or disabled state, with the enabled colour chosen by theme.
     */
    fun updatePlayButton() {
        canPlay = false
        var resources: ArrayList<String>? = null
        if (options.showPlay) resources = bibleView?.selectedVerseResources
        if (resources != null && resources.isNotEmpty()) {
            canPlay = VerseAudioSource.create(usfm, resources[0]).text.isNotEmpty()
        }
        if (canPlay) {
            if (ThemeUtils.isDarkTheme()) {
                playText.setTextColor(activity.resources.getColor(R.color.neutral_10_color_light))
            } else {
                playText.setTextColor(activity.resources.getColor(R.color.white))
            }
            playIcon.setImageResource(R.drawable.ic_play_verse)
        } else {
            playText.setTextColor(activity.resources.getColor(R.color.neutral_03_color_light))
            playIcon.setImageResource(R.drawable.ic_play_verse_disable)
        }
    }

    /**
     * Toggles the highlight on the current selection. Adding it records action 3 and logs the
     * verses; removing it resets the label to the Highlight title. In both cases
     * ThemeColors.highlightChanged is raised.
     */
    fun onHighlightClick() {
        if (!bibleView!!.isHighlighted) {
            recordAction(3)
            ReadingTracker.logHighlightVerses(
                VerseRef.stripHashSuffix(usfm),
                bibleView?.selectedVerseResources,
            )
            bibleView!!.addHighlight()
        } else {
            bibleView!!.removeHighlight()
            highlightText.text = LocalizedStrings.buttonTitleHighlight
        }
        ThemeColors.highlightChanged = true
    }

    /**
     * Opens the note editor in create mode for the selected verses, using request code 96. The
     * hash suffix is stripped from the chapter usfm, and resource ids are attached only when the
     * view provides them.
     */
    fun onNoteClick() {
        val verseIds = bibleView?.selectedVerseIds
        val resourceIds = bibleView?.selectedVerseResources
        val intent = Intent(activity, NoteEditActivity::class.java)
        intent.putExtra("ChapterUsfm", VerseRef.stripHashSuffix(usfm))
        intent.putExtra("bibleVerses", verseIds)
        intent.putExtra("noteCreate", true)
        if (bibleView?.selectedVerseResources != null) {
            intent.putExtra("ResourceId", resourceIds)
        }
        activity.startActivityForResult(intent, 96)
        recordAction(4)
    }

    val isArticleMode get() = usfm.isEmpty() || usfm.startsWith("Article.")

    /**
     * Hides the toolbar first, then stops with a toast if nothing is selected. In article mode
     * with a started plan, the plan name, instance id and day are stamped onto the selection.
     * Plain text sharing is used for article content without a group, or when options are
     * text-only. Otherwise a dialog offers three actions: post to a group feed, share as text, or
     * open the verse-card screen.
     */
    fun onShareClick(selectVerseContent: BibleVerseResult) {
        val opts = options
        hideToolbar()
        if (selectVerseContent.isEmpty) {
            ToastUtils.showMessage(LocalizedStrings.messageSelect, false)
            return
        }
        if (isArticleMode) {
            startedPlan?.let { plan ->
                selectVerseContent.usfm = usfm
                selectVerseContent.planName = plan.plan.planName
                selectVerseContent.planInstanceId = plan.instanceId
                selectVerseContent.dayId = dayId.toString()
            }
        }
        // Empty when there is no plan or the plan carries no group id; an empty value sends
        // article content to plain text sharing.
        val articleGroupId = startedPlan?.groupId ?: ""
        if ((isArticleMode && articleGroupId.isEmpty()) || opts.isTextOnly) {
            ShareLauncher(activity, selectVerseContent.text(), ReadingTracker.shareTypeVerse).show()
            return
        }
        val shareTitle = LocalizedStrings.buttonTitleShare
        val shareEnabled = opts.canShare
        // With a plan group, the group option depends on membership in that specific group;
        // without one, it depends on the general DialogHelper check.
        val isMember = if (articleGroupId.isNotEmpty()) {
            MembershipUtils.isMember(ServiceLocator.groupBl.getGroup(articleGroupId))
        } else {
            DialogHelper.canShareToGroup()
        }
        DialogHelper.showMultiShareOptionsDialog(
            activity,
            "",
            shareTitle,
            "",
            {
                // The plan's group is preselected for the feed; otherwise the user picks groups in
                // a dialog and all of their ids are passed on.
                if (articleGroupId.isNotEmpty()) {
                    val groupIds = ArrayList(listOf(articleGroupId))
                    ActivityUtils.openCreateFeed(
                        activity,
                        "",
                        "",
                        groupIds = groupIds,
                        selectContent = selectVerseContent,
                    )
                    // Registered after the create-feed screen is opened, so a successful post
                    // reports the group name through FeedPostNotifier.
                    CreateFeedActivity.addOnFeedCreatedListener { groupName: String ->
                        FeedPostNotifier.onFeedPosted(activity, groupName)
                    }
                } else {
                    DialogHelper.showShareToGroupDialog(
                        activity,
                    ) { groups: List<Group> ->
                        val ids = groups.map { it.groupId }
                        ActivityUtils.openCreateFeed(
                            activity,
                            "",
                            "",
                            groupIds = ArrayList(ids),
                            selectContent = selectVerseContent,
                        )
                        CreateFeedActivity.addOnFeedCreatedListener { groupName: String ->
                            FeedPostNotifier.onFeedPosted(activity, groupName)
                        }
                    }
                }
            },
            {
                val share = ShareLauncher(activity, selectVerseContent.text(), ReadingTracker.shareTypeVerse)
                // The share-as-text event is logged only for scripture, not for article content.
                if (!isArticleMode) {
                    ShareEvents.logShareAsText()
                }
                share.show()
            },
            shareEnabled,
            {
                val shareIntent = Intent(activity, ShareVerseCardActivity::class.java)
                shareIntent.putExtra("isFromSentence", false)
                shareIntent.putExtra("shareText", selectVerseContent.shareText())
                shareIntent.putExtra("shareType", ReadingTracker.shareTypeVerse)
                // Calendar.MONTH is zero-based, so one is added: March comes back as 2 and is sent
                // as 3.
                val calendar = DateUtil.newCalendar()
                shareIntent.putExtra(
                    "shareImage",
                    ServiceLocator.pictureBl()
                        .getByDate(
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH] + 1,
                            calendar[Calendar.DAY_OF_MONTH],
                        )
                        .picUrl,
                )
                activity.startActivity(shareIntent)
            },
            showShareToGroup = isMember,
        )

    }

    /**
     * Options that are switched off are ignored. Every other click, including the arrows and
     * close, needs a non-empty selection; without one a toast appears and nothing else happens.
     */
    override fun onClick(v: View) {
        if (!isClickEnabled(v)) return

        val selection = bibleView?.shareContent(!isArticleMode)
        if (selection == null || selection.isEmpty) {
            ToastUtils.showMessage(LocalizedStrings.scriptureNotSelectedMessage, false)
            return
        }

        when (v) {
                copyLayout -> {
                    ToastUtils.copyText(selection.text())
                    recordAction(5)
                    ReadingTracker.logToolbarAction(2)
                }

                playLayout -> {
                    // Play returns early without hiding the toolbar when it is disabled or the
                    // selection lists are null. Only the first verse and first resource are handed
                    // to the listener.
                    if (!canPlay) return
                    val verses = bibleView?.selectedVerseIds
                    val resources = bibleView?.selectedVerseResources
                    verses ?: return
                    resources ?: return
                    if (verses.isNotEmpty() && resources.isNotEmpty()) {
                        listener.onVerseSelected(verses[0], resources[0])
                    }
                    ReadingTracker.logToolbarAction(1)
                }

                shareLayout -> {
                    ReadingTracker.logToolbarAction(3)
                    recordAction(2)
                    // The full usfm, hash suffix included, is set on the selection before share
                    // handling; onShareClick may overwrite plan fields.
                    selection.usfm = usfm
                    onShareClick(selection)
                }

                highlightLayout -> {
                    ReadingTracker.logToolbarAction(5)
                    onHighlightClick()
                    ToastUtils.showHighlightToast(activity)
                }

                noteLayout -> {
                    ReadingTracker.logToolbarAction(4)
                    onNoteClick()
                }

                originalLayout -> {
                    ReadingTracker.logToolbarAction(6)
                    val originalIntent = Intent()
                    originalIntent.setClass(activity, StrongNumberActivity::class.java)
                    originalIntent.putExtra("ChapterUsfm", usfm)
                    // Only the first selected verse id is sent to the original-language screen,
                    // which is opened with request code 55.
                    originalIntent.putExtra("bibleVerses", bibleView!!.selectedVerseIds[0])
                    activity.startActivityForResult(originalIntent, 55)
                }

                // Both arrow branches return early so the toolbar stays open after scrolling.
                leftArrow -> {
                    scrollView.scrollTo(0, 0)
                    leftArrow.visibility = View.GONE
                    return
                }

                rightArrow -> {
                    updateMaxScroll()
                    scrollView.scrollTo(maxScroll, 0)
                    return
                }
            }

        // Share is excluded because onShareClick has already hidden the toolbar before opening its
        // dialog.
        if (v != shareLayout) {
            hideToolbar()
        }
    }

    /**
     * Acts only while the toolbar is visible. The first call just records the state. A later
     * switch between intro and normal chapters resets maxScroll and reposts the centering pass,
     * because the options, and so the visible buttons and content width, depend on the intro flag.
     */
    fun updateIntroText(introChapter: Boolean) {
        if (verseControlLayout.visibility == View.VISIBLE) {
            val lastIntro = lastIntroChapter
            lastIntroChapter = introChapter
            if (lastIntro != null && lastIntro != introChapter) {
                maxScroll = 0
                verseControlLayout.post(Runnable { updateScrollLayoutNow() })
            }
        }
    }

    /**
     * Keeps hidden buttons from acting even if they receive a click; share and the views not
     * listed always pass.
     */
    fun isClickEnabled(v: View): Boolean = when (v) {
        playLayout -> options.showPlay
        shareLayout -> true
        highlightLayout -> options.showHighlight
        noteLayout -> options.showNote
        originalLayout -> options.showOriginal
        else -> true
    }

    /**
     * Logs only when options allow recording and at least one resource is selected. Type 2, the
     * value share passes, never gets past the early return. Compare views log every resource,
     * other views only the first; the last argument tells whether a plan is active.
     */
    fun recordAction(type: Int) {
        if (!options.canRecord) return
        val resources = bibleView?.selectedVerseResources
        val verses = bibleView?.selectedVerseIds

        if (resources.isNullOrEmpty()) return
        if (type == 2) return

        if (isCompareView) {
            ReadingTracker.logCompareAction(usfm, resources, verses, type, startedPlan != null)
        } else {
            ReadingTracker.logRecordAction(usfm, resources[0], verses, type, startedPlan != null)
        }
    }

    fun updateHighlightText() {
        if (bibleView != null) {
            // The label reads Clear while the selection is highlighted, and the Highlight title
            // otherwise.
            if (!bibleView!!.isHighlighted) {
                highlightText.text = LocalizedStrings.buttonTitleHighlight
            } else {
                highlightText.text = LocalizedStrings.buttonClear
            }
        }
    }

    /**
     * One listener, this object, serves every button. The scroll listener hides both arrows when
     * the content fits the screen. Otherwise the left arrow shows past offset 0 and the right
     * arrow hides at maxScroll: with maxScroll 300, scrolling to 300 hides it.
     */
    fun bindClickListeners() {
        playLayout.setOnClickListener(this)
        copyLayout.setOnClickListener(this)
        highlightLayout.setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        noteLayout.setOnClickListener(this)
        originalLayout.setOnClickListener(this)
        closeLayout.setOnClickListener(this)
        leftArrow.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        scrollView.setOnScrollChangeListener({ scrollview: View?, scrollx: Int, scrolly: Int, oldx: Int, oldy: Int
            ->
            if (contentFitsScreen) {
                leftArrow.visibility = View.GONE
                rightArrow.visibility = View.GONE
                return@setOnScrollChangeListener
            }
            if (scrollx == 0) {
                leftArrow.visibility = View.GONE
            } else {
                leftArrow.visibility = View.VISIBLE
            }
            updateMaxScroll()
            if (scrollx >= maxScroll) {
                rightArrow.visibility = View.GONE
            } else {
                rightArrow.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Views are looked up in the activity, so its content view must already contain these ids when
     * the toolbar is constructed.
     */
    init {
        playLayout = activity.findViewById(R.id.bible_content_play_layout)
        copyLayout = activity.findViewById(R.id.bible_content_copy_layout)
        shareLayout = activity.findViewById(R.id.bible_content_share_layout)
        shareLayout.contentDescription = LocalizedStrings.buttonTitleShare
        val shareTextView = activity.findViewById<TextView>(R.id.bible_content_share_TextView)
        shareTextView.text = LocalizedStrings.buttonTitleShare
        leftArrow = activity.findViewById(R.id.bible_content_left_arrow)
        rightArrow = activity.findViewById(R.id.bible_content_right_arrow)
        scrollView = activity.findViewById(R.id.bible_content_scrollView)
        highlightLayout = activity.findViewById(R.id.bible_content_highlight_layout)
        noteLayout = activity.findViewById(R.id.bible_content_note_layout)
        originalLayout = activity.findViewById(R.id.bible_content_original_layout)
        closeLayout = activity.findViewById(R.id.bible_content_close_layout)
        verseControlLayout = activity.findViewById(R.id.bible_content_verse_control_layout)
        highlightText = activity.findViewById(R.id.bible_content_textview_highlight)
        highlightText.text = LocalizedStrings.buttonTitleHighlight

        playText = activity.findViewById(R.id.bible_content_textview_play)
        playText.text = LocalizedStrings.buttonTitlePlay

        playIcon = activity.findViewById(R.id.bible_content_imageview_play)
        val originalText = activity.findViewById<TextView>(R.id.bible_content_textview_original)
        originalText.text = LocalizedStrings.buttonTitleOriginalLanguage

        val noteText = activity.findViewById<TextView>(R.id.bible_content_textview_note)
        noteText.text = LocalizedStrings.buttonTitleNote

        val copyText = activity.findViewById<TextView>(R.id.bible_content_textview_copy)
        copyText.text = Strings.copyButtonTitle

        val closeText = activity.findViewById<TextView>(R.id.bible_content_textview_close)
        closeText.text = LocalizedStrings.exitButtonTitle
        bindClickListeners()
    }

    /**
     * Fields are assigned first because isArticleMode reads usfm and the options read bibleView.
     * Copy is always visible, while the other buttons follow the options. Scrolling then returns
     * to the start with the left arrow hidden, and the intro state is checked last so a change can
     * trigger remeasurement.
     */
    fun bindVerseSelection(
        view: BaseBibleView?,
        usfm: String,
        startedPlan: StartedPlanEntity?,
        dayId: Int,
    ) {
        this.usfm = usfm
        this.startedPlan = startedPlan
        this.dayId = dayId
        this.bibleView = view
        isCompareView = view is BibleCompareView
        val isArticle = isArticleMode
        options = ToolbarOptions.create(isArticle, bibleView?.isIntroChapter() == true)

        copyLayout.visibility = View.VISIBLE
        playLayout.visibility = if (options.showPlay) View.VISIBLE else View.GONE
        noteLayout.visibility = if (options.showNote) View.VISIBLE else View.GONE
        highlightLayout.visibility = if (options.showHighlight) View.VISIBLE else View.GONE
        originalLayout.visibility = if (options.showOriginal) View.VISIBLE else View.GONE

        updateHighlightText()
        updatePlayButton()
        scrollView.scrollTo(0, 0)
        leftArrow.visibility = View.GONE

        val isIntro = bibleView?.isIntroChapter() == true
        updateIntroText(isIntro)
    }

}
