package com.beltelix.app.wedevotebible.ui.home.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AppUtils
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.Strings
import app.core.TabRouter
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.ui.home.UnreadStateListener
import com.beltelix.app.wedevotebible.user.download.backup.BackupResourceActivity

/**
 * Home page bottom navigation bar
 */
class HomeBottomNavigationLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener, UnreadStateListener {
    private var listener: OnViewClickListener? = null
    private var currentTab = 0
    /**
     * Read once at construction, so a later change in the routing setting does not affect this
     * instance.
     */
    private val groupsEnabled = TabRouter.isGroupsEnabled(AppUtils.isAquilaFlavor())

    init {
        // Inflation has to come before the findViewById fields below.
        inflate(context, R.layout.home_bottom_navigation_layout, this)
    }

    private val bibleLayout = findViewById<GroupImageTextLayout>(R.id.main_navigation_bible_layout)
    private val practicesLayout = findViewById<GroupImageTextLayout>(R.id.main_navigation_practices_layout)
    private val groupsLayout = findViewById<GroupImageTextLayout>(R.id.main_navigation_groups_layout)
    private val audioLayout = findViewById<GroupImageTextLayout>(R.id.main_navigation_audio_layout)
    private val mineLayout = findViewById<GroupImageTextLayout>(R.id.main_navigation_mine_layout)
    private val toolDot = findViewById<DotView>(R.id.bottom_tool_DotView)
    private val groupsDot = findViewById<DotView>(R.id.bottom_tool_groups_DotView)
    private val devotionDot = findViewById<DotView>(R.id.bottom_tool_devotion_DotView)
    private val downloadLayout =
        findViewById<View>(R.id.main_navigation_download_layout)
    private val downloadCloseImageView =
        findViewById<View>(R.id.main_navigation_download_close_ImageView)

    init {
        bibleLayout.setText(LocalizedStrings.tabTitleBible())
        practicesLayout.setText(LocalizedStrings.labelPractices)
        groupsLayout.setText(LocalizedStrings.labelGroups)
        audioLayout.setText(Strings.tabTitleResource)
        mineLayout.setText(Strings.tabTitleMine)
        if (!groupsEnabled) {
            groupsLayout.visibility = GONE
            groupsDot.visibility = GONE
        }
        bindClickListeners()
        // The download entry is hidden when it was dismissed before, when the flavor is not
        // Pelnetec, or when the book code is Thai; setDownloadEntryVisible checks the same
        // conditions again, so both places must stay in sync.
        if (SPSingleton.getDefault()
                .getBoolean("checkDownloadResource", false)
            || !AppUtils.isPelnetecFlavor()
            || LanguageUtils.isThai()
        ) {
            downloadLayout.visibility = GONE
        }
        (findViewById<View>(R.id.main_navigation_download_textView) as TextView).text =
            LocalizedStrings.labelBackupLocal
    }

    /**
     * Update devotional update status
     */
    fun setDevotionUpdate(hasUpdate: Boolean) {
        devotionDot.visibility = if (hasUpdate) VISIBLE else GONE
        if (!hasUpdate) {
            // Clearing the devotion dot also triggers a refresh of the app container.
            ServiceLocator.refreshSession()
        }
    }

    fun bindClickListeners() {
        bibleLayout.setOnClickListener(this)
        practicesLayout.setOnClickListener(this)
        groupsLayout.setOnClickListener(this)
        audioLayout.setOnClickListener(this)
        mineLayout.setOnClickListener(this)
        downloadLayout.setOnClickListener(this)
        downloadCloseImageView.setOnClickListener(this)
    }

    fun setDownloadEntryVisible(show: Boolean) {
        if (show
            && !SPSingleton.getDefault()
                .getBoolean("checkDownloadResource", false)
            && AppUtils.isPelnetecFlavor()
            && !LanguageUtils.isThai()
        ) {
            downloadLayout.visibility = VISIBLE
        } else {
            downloadLayout.visibility = GONE
        }
    }

    override fun onGroupUnreadChanged(hasUnread: Boolean) {
        // The group dot stays hidden when groups are disabled, even if there are unread messages.
        groupsDot.visibility = if (hasUnread && groupsEnabled) VISIBLE else GONE
    }

    override fun onMessageUnreadChanged(hasUnread: Boolean) {
        toolDot.visibility = if (hasUnread) VISIBLE else GONE
    }

    override fun onClick(v: View) {
        // With no listener set, no click does anything, including the download close and open
        // actions.
        listener?.let { listener ->
            if (v === downloadCloseImageView) {
                setDownloadEntryVisible(false)
                // Persisting the flag keeps the entry hidden on later launches and in
                // setDownloadEntryVisible.
                SPSingleton.getDefault().putBoolean("checkDownloadResource", true)
                return
            }

            if (v === downloadLayout) {
                ToastUtils.openActivity(
                    context,
                    BackupResourceActivity::class.java
                )
                return
            }

            // Tab index: 0 bible, 1 practices, 2 audio, 3 mine, 4 groups
            val what = when (v) {
                bibleLayout -> 0
                practicesLayout -> 1
                groupsLayout -> 4
                audioLayout -> 2
                mineLayout -> 3
                else -> 0
            }
            listener.onViewClick(v, what.toString(), "")
        }
    }

    fun setCurrentTab(tab: Int) {
        // Starts at 0, so calling setCurrentTab(0) first does nothing: the bible tab is not marked
        // selected and the download visibility is left as it was.
        if (currentTab != tab) {
            bibleLayout.setSelectStatus(false)
            practicesLayout.setSelectStatus(false)
            groupsLayout.setSelectStatus(false)
            audioLayout.setSelectStatus(false)
            mineLayout.setSelectStatus(false)
            when (tab) {
                0 -> {
                    bibleLayout.setSelectStatus(true)
                    setDownloadEntryVisible(true)
                }

                1 -> {
                    practicesLayout.setSelectStatus(true)
                    setDownloadEntryVisible(true)
                }

                4 -> {
                    groupsLayout.setSelectStatus(true)
                    setDownloadEntryVisible(true)
                }

                2 -> {
                    audioLayout.setSelectStatus(true)
                    // Opening the audio tab clears the devotion update dot and hides the download
                    // entry.
                    setDevotionUpdate(false)
                    setDownloadEntryVisible(false)
                }

                3 -> {
                    mineLayout.setSelectStatus(true)
                    setDownloadEntryVisible(true)
                }

                else -> {}
            }
            // An unknown tab clears every selection but is still stored as current.
            currentTab = tab
        }
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.listener = listener
    }

    companion object {
        @JvmField
        val maxTabCount = 8
    }
}
