/*
 * Shows a verse as a shareable card in one of ten layouts and lets the user save or share the
 * rendered card as an image. onCreate reads the text, image and share type from the launching
 * intent into one CardShareEntity, builds the day or night style list and shows the first style.
 * Tapping a thumbnail goes through StyleIndexAdapter to onViewClick and showStyle, which swaps the
 * single card shown in the container and rebinds it to that entity. Holders are built on first use
 * and cached per position. Edits from holders, picked images and ShareTextEvent posts all write
 * into the same entity.
 */
package com.beltelix.app.wedevotebible.ui.share

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ShareLauncher
import app.core.CardShareEntity
import app.core.ContentSink
import app.core.EventTracker
import app.core.ImageUtils
import app.core.LocalizedStrings
import app.core.ScreenUtils
import app.core.ShareStyleEntity
import app.core.ShareStyleHolder
import app.core.ShareTextEvent
import app.core.ShareThumbnailViewHolder
import app.core.ShareTypes
import app.core.Style02Holder
import app.core.Style05Holder
import app.core.Style06Holder
import app.core.Style07Holder
import app.core.ThemeUtils
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyVerseActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener for the buttons, the thumbnail adapter's listener, the
 * ContentSink for every holder, and the layout listener used for keyboard detection.
 */
class ShareVerseCardActivity : RootActivity(), View.OnClickListener, OnViewClickListener,
    ContentSink,
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Holds the last detected keyboard state so onGlobalLayout acts only on a change, not on every
     * layout pass.
     */
    var keyboardVisible = false

    /**
     * The window's content view, assigned in onCreate. onGlobalLayout measures the visible frame
     * against it.
     */
    lateinit var rootView: View

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It also
     * sets the localized button labels.
     */
    private fun bindViews() {
        titleLayout = findViewById(R.id.verse_card_share_title_layout)
        viewAllTextView = findViewById(R.id.verse_card_share_all_TextView)
        viewAllTextView.text = LocalizedStrings.viewAllText()
        saveButton = findViewById(R.id.save_and_share_layout_Save_Button)
        saveButton.text = LocalizedStrings.saveText()
        shareButton = findViewById(R.id.save_and_share_layout_Share_Button)
        shareButton.text = LocalizedStrings.shareText()
        styleContainerLayout = findViewById(R.id.verse_card_share_style_Layout)
        styleRecyclerView = findViewById(R.id.verse_card_share_style_RecyclerView)
        // Gives the card container the full screen width in pixels. The new width applies on the
        // next layout pass.
        styleContainerLayout.layoutParams.width = ScreenUtils.getScreenWidth()
    }

    lateinit var titleLayout: CommTopTitleLayout
    lateinit var saveButton: TextView
    lateinit var shareButton: TextView
    lateinit var styleContainerLayout: LinearLayout
    lateinit var viewAllTextView: TextView

    lateinit var styleRecyclerView: CustomRecyclerView
    lateinit var cardShareEntity: CardShareEntity
    lateinit var styleList: java.util.ArrayList<ShareStyleEntity>
    lateinit var currentHolder: ShareStyleHolder
    /**
     * Keyed by style position. A holder built once is reused, and its view object is re-added
     * whenever that style is chosen again.
     */
    val holderCache = SparseArray<ShareStyleHolder>()
    lateinit var styleAdapter: StyleIndexAdapter
    /**
     * Read from the intent. It is passed to ShareLauncher and compared with HOME_VERSE in
     * getShareSource.
     */
    var shareType: Int = ShareTypes.DEFAULT
    /**
     * Index into styleList of the style on screen. It starts at 0, so onCreate shows the first
     * style.
     */
    var selectedStyleIndex = 0

    // 统一处理风格点击和样式更新
    fun showStyle(index: Int) {
        currentHolder = getOrCreateHolder(index)
        // The container holds only the active card's view. Rebinding on every switch lets a cached
        // holder show values that changed while another style was on screen, such as a newly
        // picked image.
        styleContainerLayout.removeAllViews()
        styleContainerLayout.addView(currentHolder.itemView)
        currentHolder.bind(cardShareEntity)
        selectedStyleIndex = index
    }

    fun createStyleHolder(
        parent: ViewGroup,
        entity: ShareStyleEntity
    ): ShareStyleHolder {
        // Maps a layout id to a holder class. Style_06 and style_08 share Style06Holder. Layouts
        // 01, 03, 04, 09 and 10 fall through to the base ShareStyleHolder. For example, list
        // position 4 uses style_02 and gets a Style02Holder.
        return when (entity.layoutId) {
            R.layout.new_share_layout_style_02 -> Style02Holder(parent, entity)
            R.layout.new_share_layout_style_05 -> Style05Holder(parent, entity)
            R.layout.new_share_layout_style_06, R.layout.new_share_layout_style_08 -> Style06Holder(
                parent,
                entity
            )

            R.layout.new_share_layout_style_07 -> Style07Holder(parent, entity)
            else -> ShareStyleHolder(parent, entity)
        }
    }

    fun getShareSource(): String {
        // Returns "home_verse" if any of the three checks is true, otherwise "readbible". The
        // result is used for the share-complete tracking event.
        val isRead =
            this.shareType == ShareTypes.HOME_VERSE || intent.getBooleanExtra("isFromSentence", false)
                    || intent.getBooleanExtra("FromReadHome", false)
        return if (isRead) "home_verse" else "readbible"
    }

    override fun <T> onViewClick(v: View, tag: String, t: T) {
        // The adapter passes the clicked position as an Int. Tapping the style already shown does
        // nothing.
        val position = t as Int
        if (selectedStyleIndex != position) {
            showStyle(position)
        }
    }

    /**
     * On the first request for a position, this builds the holder with the container as its
     * parent. It registers this activity as the content sink, so edits reach cardShareEntity, and
     * fills the logo text from bindLogo. It also sets currentHolder.
     */
    fun getOrCreateHolder(position: Int): ShareStyleHolder {
        if (holderCache.get(position) == null) {
            // Positions come from the adapter, which is backed by this same list.
            val entity = styleList[position]
            val holder = createStyleHolder(styleContainerLayout, entity)
            holder.setContentSink(this)
            holder.logoView.textView.text = ToastUtils.bindLogo(
                this,
                holder.logoView.imageView,
                ToastUtils.logoStyle(),
                true
            )
            holderCache.put(position, holder)
        }
        currentHolder = holderCache.get(position)!!
        return currentHolder
    }

    /**
     * Builds ten entries whose first argument equals their list position. Layouts are not in
     * numeric order: position 3 uses style_07, and position 4 uses style_02.
     */
    fun loadDayStyles() {
        styleList = arrayListOf(
            ShareStyleEntity(
                0,
                R.layout.new_share_layout_style_01,
                R.drawable.ic_share_style_thumbnail_01,
                "WDVerseTopFullImage"
            ),
            ShareStyleEntity(
                1,
                R.layout.new_share_layout_style_03,
                R.drawable.ic_share_style_thumbnail_03,
                "WDVerseHangImage"
            ),
            ShareStyleEntity(
                2,
                R.layout.new_share_layout_style_04,
                R.drawable.ic_share_style_thumbnail_04,
                "WDVerseFrameText"
            ),
            ShareStyleEntity(
                3,
                R.layout.new_share_layout_style_07,
                R.drawable.ic_share_style_thumbnail_07,
                "WDVerseCalendarImage"
            ),
            ShareStyleEntity(
                4,
                R.layout.new_share_layout_style_02,
                R.drawable.ic_share_style_thumbnail_02,
                "WDVerseCalendarBottomImage"
            ),
            ShareStyleEntity(
                5,
                R.layout.new_share_layout_style_05,
                R.drawable.ic_share_style_thumbnail_05,
                "WDVerseCircleImage"
            ),
            ShareStyleEntity(
                6,
                R.layout.new_share_layout_style_09,
                R.drawable.ic_share_style_thumbnail_09,
                "WDVerseRightBottomImage"
            ),
            ShareStyleEntity(
                7,
                R.layout.new_share_layout_style_06,
                R.drawable.ic_share_style_thumbnail_06,
                "WDVersePureText"
            ),
            ShareStyleEntity(
                8,
                R.layout.new_share_layout_style_08,
                R.drawable.ic_share_style_thumbnail_08,
                "WDVerseOverlayTextFrame"
            ),
            ShareStyleEntity(
                9,
                R.layout.new_share_layout_style_10,
                R.drawable.ic_share_style_thumbnail_10,
                "WDVerseCenterBottomImage"
            )
        )
    }

    /**
     * Same positions, layouts and names as the day list. Only the thumbnail drawables differ.
     */
    fun loadNightStyles() {
        styleList = arrayListOf(
            ShareStyleEntity(
                0,
                R.layout.new_share_layout_style_01,
                R.drawable.ic_share_style_thumbnail_01_night,
                "WDVerseTopFullImage"
            ),
            ShareStyleEntity(
                1,
                R.layout.new_share_layout_style_03,
                R.drawable.ic_share_style_thumbnail_02_night,
                "WDVerseHangImage"
            ),
            ShareStyleEntity(
                2,
                R.layout.new_share_layout_style_04,
                R.drawable.ic_share_style_thumbnail_03_night,
                "WDVerseFrameText"
            ),
            ShareStyleEntity(
                3,
                R.layout.new_share_layout_style_07,
                R.drawable.ic_share_style_thumbnail_04_night,
                "WDVerseCalendarImage"
            ),
            ShareStyleEntity(
                4,
                R.layout.new_share_layout_style_02,
                R.drawable.ic_share_style_thumbnail_05_night,
                "WDVerseCalendarBottomImage"
            ),
            ShareStyleEntity(
                5,
                R.layout.new_share_layout_style_05,
                R.drawable.ic_share_style_thumbnail_06_night,
                "WDVerseCircleImage"
            ),
            ShareStyleEntity(
                6,
                R.layout.new_share_layout_style_09,
                R.drawable.ic_share_style_thumbnail_07_night,
                "WDVerseRightBottomImage"
            ),
            ShareStyleEntity(
                7,
                R.layout.new_share_layout_style_06,
                R.drawable.ic_share_style_thumbnail_08_night,
                "WDVersePureText"
            ),
            ShareStyleEntity(
                8,
                R.layout.new_share_layout_style_08,
                R.drawable.ic_share_style_thumbnail_09_night,
                "WDVerseOverlayTextFrame"
            ),
            ShareStyleEntity(
                9,
                R.layout.new_share_layout_style_10,
                R.drawable.ic_share_style_thumbnail_10_night,
                "WDVerseCenterBottomImage"
            )
        )
    }

    // Text of the form "title##content" is split into title and content
    fun parseShareText(shareText: String?, entity: CardShareEntity) {
        // A null text leaves the entity unchanged.
        if (shareText != null) {
            val parts = shareText.split("##")
            // Exactly two parts are required. "A##B" gives title A and content B, and "##B" gives
            // an empty title. "A##B##C" splits into three parts, so the whole string becomes the
            // content and the title is left as it was.
            if (parts.size == 2) {
                entity.title = parts[0]
                entity.content = parts[1]
            } else {
                entity.content = shareText
            }
        }
    }

    /**
     * ContentSink callback. Storing edited text on the shared entity carries it into any style
     * bound later.
     */
    override fun onContent(content: String) {
        cardShareEntity.content = content
    }

    /**
     * Runs ToastUtils.onFinish before the activity actually finishes.
     */
    override fun finish() {
        ToastUtils.onFinish(this)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the result code is 513, the picked picture URL arrives under "sharePictureUrl".
        // Only the current holder is rebound here; other cached holders receive the URL the next
        // time showStyle binds them.
        if (resultCode == 513) {
            val imageUrl = data!!.getStringExtra("sharePictureUrl")
            cardShareEntity.imageUrl = imageUrl
            currentHolder.bind(cardShareEntity)
        }
    }

    override fun onClick(v: View?) {
        // Save and Share both render the current card to a bitmap, and a null bitmap shows an
        // error toast instead. Share logs the tracking event before handing the bitmap to
        // ShareLauncher with the holder's style name and shareType.
        if (v == saveButton) {
            val bitmap = currentHolder.createBitmap()
            if (bitmap == null) {
                ToastUtils.showToast(LocalizedStrings.imageErrorText(), false)
            } else {
                ImageUtils.saveImage(this, bitmap)
            }
        } else if (v == shareButton) {
            val bitmap = currentHolder.createBitmap()
            if (bitmap == null) {
                ToastUtils.showToast(LocalizedStrings.imageErrorText(), false)
            } else {
                val installer = ShareLauncher(this, currentHolder.styleEntity.name, shareType)
                EventTracker.logReadBibleCardShareComplete(getShareSource())
                installer.shareBitmap(bitmap, false, true)
            }
        } else if (v == viewAllTextView) {
            ToastUtils.openActivity(this, DailyVerseActivity::class.java)
        }
    }

    /**
     * Order matters here. setContentView must come before bindViews, and styleList must be built
     * before the adapter is filled. cardShareEntity must exist before showStyle binds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading reports true, the rest of the setup is skipped.
        if (this.launchLoading()) return
        setContentView(R.layout.activity_verse_card_share_layout)
        bindViews()
        if (ThemeUtils.isDayMode()) loadDayStyles() else loadNightStyles()

        val fromReadHome = intent.getBooleanExtra("FromReadHome", false)
        viewAllTextView.visibility = if (fromReadHome) View.VISIBLE else View.GONE

        val shareTextScreen = intent.getStringExtra("shareText")
        shareType = intent.getIntExtra("shareType", ShareTypes.DEFAULT)
        val shareImage = intent.getStringExtra("shareImage")
        cardShareEntity = CardShareEntity(imageUrl = shareImage)
        if (shareTextScreen != null) {
            // Removes only a trailing run of newlines and tabs. "Verse\n\t\n" becomes "Verse",
            // while trailing spaces are kept.
            val cleanedText =
                Regex("([\n\t])+$").replace(shareTextScreen, "")
            parseShareText(cleanedText, cardShareEntity)
        }
        styleAdapter = StyleIndexAdapter(this)
        styleRecyclerView.adapter = styleAdapter
        styleAdapter.setDataList(styleList)
        // setSelectedPosition only moves the highlight and does not call the listener, so the card
        // itself is shown by the next call. Both start at the same index.
        styleAdapter.setSelectedPosition(selectedStyleIndex)
        showStyle(selectedStyleIndex)
        val window = window
        val decorView = window.decorView
        rootView = decorView.findViewById(android.R.id.content)
        // onGlobalLayout will run after every layout pass of the content view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this)
        saveButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
        viewAllTextView.setOnClickListener(this)
        // Paired with unregister in onDestroy. ShareTextEvent handlers run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // A height difference over 300px counts as the soft keyboard being shown; input focus is cleared once it hides
    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // The difference is the full root height minus the visible frame height. For example, 2400
        // − 1500 = 900 counts as keyboard shown, and 2400 − 2300 = 100 counts as hidden. A
        // difference of exactly 300 changes neither state.
        var heightDiff = rootView.rootView.height - (rect.bottom - rect.top)
        if (!keyboardVisible && heightDiff > 300) {
            keyboardVisible = true
        } else if (keyboardVisible && heightDiff < 300) {
            keyboardVisible = false
            currentHolder.inputView.clearFocus()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: ShareTextEvent) {
        // Rebinds only the current holder. Other cached holders pick up the new URL when showStyle
        // binds them.
        cardShareEntity.imageUrl = event.url.toString()
        currentHolder.bind(cardShareEntity)
    }

    /**
     * ContentSink callback that keeps title edits on the shared entity.
     */
    override fun onTitle(title: String) {
        cardShareEntity.title = title
    }

    // style adapter
    class StyleIndexAdapter(onViewClickListener: OnViewClickListener) :
        BaseRecycleAdapter<ShareStyleEntity, ShareThumbnailViewHolder>() {

        /**
         * The selected thumbnail is painted wd_main_red_color, and all others are transparent.
         */
        private var selectedPosition = 0
        var listener = onViewClickListener

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ShareThumbnailViewHolder {
            return ShareThumbnailViewHolder(parent)
        }

        override fun onBindViewHolder(
            holder: ShareThumbnailViewHolder,
            @SuppressLint(value = ["RecyclerView"]) position: Int
        ) {
            // The data list must be set before binding; onCreate sets it right after attaching the
            // adapter.
            val entity = getDataList()!![position]
            holder.bind(entity.thumbnailId)
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(
                    holder.itemView.context.resources.getColor(R.color.wd_main_red_color)
                )
            } else {
                holder.itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
            // The listener captures the position at bind time. That is safe here because any
            // selection change calls notifyDataSetChanged, which rebinds every item.
            holder.itemView.setOnClickListener { view ->
                handleItemClick(this, position, view)
            }
        }

        companion object {
            /**
             * The parameter named holder is the adapter itself. The activity is notified first,
             * then the highlight moves and every thumbnail is redrawn. This also happens when the
             * tapped item was already selected.
             */
            private fun handleItemClick(holder: StyleIndexAdapter, position: Int, view: View) {
                holder.listener.onViewClick(view, "", position)
                holder.selectedPosition = position
                holder.notifyDataSetChanged()
            }
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            this.notifyDataSetChanged()
        }
    }
}
