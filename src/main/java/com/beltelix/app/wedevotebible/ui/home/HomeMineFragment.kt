package com.beltelix.app.wedevotebible.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.core.ActivityUtils
import app.core.Analytics
import app.core.AppLogger
import app.core.AppUtils
import app.core.BiometricGuidePresenter
import app.core.CountryCodeUtil
import app.core.DownloadRepository
import org.greenrobot.eventbus.EventBus
import app.core.GroupMessageStore
import app.core.UnreadChangedEvent
import app.core.ImageLoader
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.LoginSyncEvent
import app.core.LoginSuccessFlow
import app.core.MineCountSnapshot
import app.core.MyShareFeature
import app.core.ServiceLocator
import app.core.SessionChangedEvent
import app.core.SqliteDatabasesInstalledEvent
import org.greenrobot.eventbus.Subscribe
import app.core.TabRouter
import app.core.ToastUtils
import app.core.EpisodePlayer.runIfLoggedIn
import app.core.EpisodePlayer.showGuide
import app.core.EpisodePlayer.showGuideWithHook
import app.core.EpisodePlayer.syncMineData
import app.core.Strings
import app.core.accountBl
import app.core.groups
import app.core.highlightBl
import app.core.noteDao
import app.core.notifications
import app.core.unreadCount
import app.core.unreadFeedCount
import app.core.unreadMessageCount
import app.core.userData
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.audio.AudioBarTopLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.annotation.AnnotationDownloadAllActivity
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.devotion.ADWebActivity
import com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.HomeMineItemLayout
import com.beltelix.app.wedevotebible.user.Donate.DonateUsActivity
import com.beltelix.app.wedevotebible.user.ShareApkLinkActivity
import com.beltelix.app.wedevotebible.user.ShareAppActivity
import com.beltelix.app.wedevotebible.user.account.AccountActivity
import com.beltelix.app.wedevotebible.user.donation.intl.IntlDonationActivity
import com.beltelix.app.wedevotebible.user.highlight.HighlightActivity
import com.beltelix.app.wedevotebible.user.note.NoteActivity
import com.beltelix.app.wedevotebible.user.notifications.NotificationsActivity
import com.beltelix.app.wedevotebible.user.settings.LanguageSettingActivity
import com.beltelix.app.wedevotebible.user.settings.SettingActivity
import com.beltelix.app.wedevotebible.user.download.DownloadManagerActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import p67.cft.Client

/**
 * Fragment for the "mine" tab. Counts and unread dots are computed off the main thread and applied
 * only while the view exists; the login-sync dialog is shown only while this tab is the visible
 * one.
 */
class HomeMineFragment : BaseFragment(), View.OnClickListener {


    private lateinit var titleTextView: TextView
    private lateinit var hasLoginContainerLayout: ConstraintLayout
    private lateinit var unLoginLayout: View
    private lateinit var avatarImageView: ImageView
    private lateinit var nicknameTextView: TextView
    private lateinit var editInfoTextView: TextView //编辑资料

    //未登录
    private lateinit var registerButton: Button
    private lateinit var loginButton: Button

    //已登录
    private lateinit var noteLayout: HomeMineItemLayout//我的笔记
    private lateinit var highlightLayout: HomeMineItemLayout
    private lateinit var favoriteLayout: HomeMineItemLayout//收藏
    private lateinit var purchaseLayout: HomeMineItemLayout//已购
    private lateinit var downloadLayout: HomeMineItemLayout//下载
    private lateinit var myShareLayout: HomeMineItemLayout
    private lateinit var groupsLinearLayout: LinearLayout//小组
    private lateinit var groupsLayout: HomeMineItemLayout
    private lateinit var donateLinearLayout: LinearLayout//捐赠
    private lateinit var donateLayout: HomeMineItemLayout
    private lateinit var notificationLayout: View//消息
    private lateinit var feedbackLayout: HomeMineItemLayout//意见反馈
    private lateinit var rateLayout: HomeMineItemLayout
    private lateinit var helpLayout: HomeMineItemLayout
    private lateinit var shareLayout: HomeMineItemLayout
    private lateinit var settingLayout: HomeMineItemLayout

    //语言
    private lateinit var languageLayout: HomeMineItemLayout
    private lateinit var currentLanguageTextView: TextView
    private lateinit var favoriteCountTextView: TextView
    private lateinit var noteCountTextView: TextView
    private lateinit var downloadTaskCountTextView: TextView
    private lateinit var myShareCountTextView: TextView
    private lateinit var highlightCountTextView: TextView
    private lateinit var messageCountTextView: TextView

    //反馈回复是否有未读信息提示
    private lateinit var unreadFeedbackDotView: DotView

    //小组是否有未读
    private lateinit var groupsDotView: DotView
    private lateinit var topAudioBarLayout: AudioBarTopLayout
    private lateinit var scrollView: NestedScrollView

    private var unreadStateListener : UnreadStateListener? = null

    /**
     * Set at the end of onCreateView and cleared in onDestroyView. Event handlers and refreshes
     * check it because the bus registration outlives the view.
     */
    private var viewCreated = false
    private var refreshNumbersJob: Job? = null
    private var loginSyncJob: Job? = null
    private var loginSyncDialog: LoadingDialog? = null
    /**
     * Set when a mine-data sync was requested while login sync was still running; the
     * login-sync-finished event replays it.
     */
    private var pendingLoginSync = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_home_mine_layout, container, false)
        // Registration happens here but is only removed in onDestroy, so events can arrive while
        // no view exists. Every handler that touches views guards on viewCreated.
        registerBus()
        bindViews(rootView)
        bindClickListeners()
        // Set only after views and listeners are bound, so no handler sees half-bound lateinit
        // fields.
        viewCreated = true
        return rootView
    }

    override fun onDestroy() {
        unregisterBus()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Jobs launched on the view lifecycle scope end with the view anyway. They are cancelled
        // and nulled here so the dialog is dismissed before the view goes away.
        cancelLoginSyncPrompt()
        // Dropping the dialog means a recreated view builds a new one against the current
        // activity.
        loginSyncDialog = null
        refreshNumbersJob?.cancel()
        refreshNumbersJob = null
        super.onDestroyView()
        viewCreated = false
        topAudioBarLayout.unregisterSelf()
    }

    /**
     * Hiding the tab closes the sync dialog. Showing it runs the same prompt sequence as onResume,
     * because onResume does not fire on show/hide switches.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            cancelLoginSyncPrompt()
        } else {
            showLoginSyncIfNeeded()
            showPendingPrompt()
            showPromptIfNeeded()
        }
    }

    override fun onPause() {
        cancelLoginSyncPrompt()
        super.onPause()
    }

    override fun onRefreshRequested(force: Boolean) {
        refreshNumbers()
    }

    override fun onResume() {
        super.onResume()
        updateHomeViews()
        // Order matters: the sync dialog is checked first, so showPendingPrompt can defer itself
        // while login sync is still running.
        showLoginSyncIfNeeded()
        showPendingPrompt()
        showPromptIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        if (!viewCreated) return
        updateHomeViews()
        showLoginSyncIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnSqliteDatabasesInstalled(event: SqliteDatabasesInstalledEvent) {
        if (!viewCreated) return
        updateHomeViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnLoginDataSyncFinishedEvent(event: LoginSyncEvent) {
        // The finished event is acted on only when it belongs to the current user. An event from
        // an earlier session must not close the dialog or refresh counts.
        if (ServiceLocator.accountBl().isLoggedIn() && ServiceLocator.accountBl().currentUserId() == event.userId) {
            // Dismissing runs even without a view, so a dialog opened earlier does not stay on
            // screen.
            cancelLoginSyncPrompt()
            if (!viewCreated) return
            refreshNumbers()
            // Replays a mine-data sync that showPendingPrompt deferred during login sync.
            if (pendingLoginSync) {
                showPendingPrompt()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnGroupUnreadDataSynced(event: UnreadChangedEvent) {
        if (!viewCreated) return
        refreshNumbers()
    }

    override fun onClick(v: View) {
        // Matches on view identity. Every view listed here must also be registered in
        // bindClickListeners.
        when (v) {
            avatarImageView, nicknameTextView, editInfoTextView -> {
                ToastUtils.openActivity(activity, AccountActivity::class.java)
            }
            registerButton -> {
                Analytics.onUserRegister()
                Analytics.trackAuthTrigger("mine_register", "register_only")
                val intent = Intent().apply {
                    putExtra("authTriggerHook", "mine_register")
                }
                activity?.let { ActivityUtils.startRegister(it, intent) }
            }
            loginButton -> {
                activity?.let { ActivityUtils.startLogin(it) }
            }
            noteLayout -> {
                ToastUtils.openActivity(activity, NoteActivity::class.java)
            }
            favoriteLayout -> {
                activity?.let {
                    showGuideWithHook(
                        it,
                        "mine_favorites",
                    ) { it.startActivity(Intent().setClassName(it, "com.beltelix.app.wedevotebible.user.FavoriteActivity")) }
                }
            }
            highlightLayout -> {
                ToastUtils.openActivity(activity, HighlightActivity::class.java)
            }
            purchaseLayout->{
                val intent = Intent(activity, AnnotationDownloadAllActivity::class.java)
                // -255L appears to be a sentinel category id for the purchased list rather than a
                // real category; it is passed on as shown.
                intent.putExtra("categoryId", -255L)
                intent.putExtra("categoryName", LocalizedStrings.resourcePurchased)
                intent.putExtra("FromReadHome", true)
                startActivity(intent)
            }
            rateLayout -> {
                // Tries the Play Store app first. If no activity handles the market URI,
                // startActivity throws, and the catch opens the same listing in a browser.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=com.example.scripture")
                    intent.setPackage("com.android.vending")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast(Strings.apkMarketNotInstalled, true)
                    ToastUtils.openBrowser("https://play.google.com/store/apps/details?id=com.example.scripture")
                }
            }
            downloadLayout -> {
                ToastUtils.openActivity(activity, DownloadManagerActivity::class.java)
            }
            myShareLayout -> {
                activity?.let {
                    showGuide(it) {
                        ActivityUtils.openMyShare(it)
                    }
                }
            }
            groupsLayout -> {
                activity?.let {
                    showGuideWithHook(it, "mine_groups") { ToastUtils.openActivity(activity, GroupsStartActivity::class.java) }
                }
            }

            donateLayout -> {
                activity?.let {
                    // International builds go straight to their donation screen. Other builds pass
                    // through the guide hook first.
                    if (AppUtils.isAquilaFlavor()){
                        ToastUtils.openActivity(activity, IntlDonationActivity::class.java)
                    }else{
                        showGuideWithHook(it, "mine_donation") { ToastUtils.openActivity(activity, DonateUsActivity::class.java) }
                    }
                }
            }
            notificationLayout -> {
                ToastUtils.openActivity(activity, NotificationsActivity::class.java)
            }
            feedbackLayout -> {
                ToastUtils.openFeedback(activity)
            }
            helpLayout -> {
                val helpUrl = ServiceLocator.systemParameters().getValue(SystemParameterType.HelpUrl)
                // An empty server value falls back to the built-in help page.
                val loadUrl = if (helpUrl.isEmpty()) "https://help.example/help-mobile" else helpUrl
                val intent = Intent(activity, ADWebActivity::class.java).apply {
                    putExtra("url", loadUrl)
                    putExtra("title", Strings.buttonTitleUsingHelp)
                    putExtra("hideCloseButton", true)
                }
                startActivity(intent)
            }
            shareLayout -> {
                if (AppUtils.isPelnetecFlavor()) {
                    ToastUtils.openActivity(activity, ShareApkLinkActivity::class.java)
                } else {
                    ToastUtils.openActivity(activity, ShareAppActivity::class.java)
                }
            }
            settingLayout ->{
                ToastUtils.openActivity(activity, SettingActivity::class.java)
            }
            languageLayout -> {
                ToastUtils.openActivity(activity, LanguageSettingActivity::class.java)
            }
        }
    }

    private fun updateHomeViews() {
        // Refreshed before currentUser() is read below, so the nickname and avatar come from
        // current data.
        CountryCodeUtil.refresh(true)
        //恢复默认小组是否显示
        if (TabRouter.isGroupsHidden(AppUtils.isAquilaFlavor())) {
            groupsLinearLayout.visibility = View.GONE
        } else {
            groupsLinearLayout.visibility = View.VISIBLE
        }
        // Read even when logged out, because the avatar load further down uses it in both states.
        val entity = CountryCodeUtil.currentUser()
        if (!ServiceLocator.accountBl().isLoggedIn()) {
            unLoginLayout.visibility = View.VISIBLE
            hasLoginContainerLayout.visibility = View.GONE
            purchaseLayout.visibility = View.GONE
            myShareLayout.visibility = View.GONE
        } else {
            unLoginLayout.visibility = View.GONE
            hasLoginContainerLayout.visibility = View.VISIBLE
            purchaseLayout.visibility = View.VISIBLE
            // Even when logged in, My Share also needs its feature flag to be on.
            myShareLayout.visibility =
                if (MyShareFeature.isEnabled()) View.VISIBLE else View.GONE

            nicknameTextView.text = entity.nickname
            noteLayout.visibility = View.VISIBLE
            highlightLayout.visibility = View.VISIBLE
        }
        //需要后台配置开启才展示
        val isEvaluationEnabled = ServiceLocator.systemParameters().getValue(SystemParameterType.EvaluationEnabled)
        // The server flag counts as on for "1" or any casing of "true". Anything else, including
        // empty, hides the rating entry.
        if (isEvaluationEnabled.equals("1") || isEvaluationEnabled.equals("true", true)) {
            rateLayout.visibility = View.VISIBLE
        } else {
            rateLayout.visibility = View.GONE
        }
        //请求显示未读数，更新UI
        refreshNumbers()
        ImageLoader.loadImageWithProxy(avatarImageView, with(ImageLoader) { entity.avatarPath.toGlideUrl() }, R.drawable.ic_default_avatar, Client.getProxy())
        currentLanguageTextView.text = LanguageUtils.getLanguageName(LanguageUtils.resolveLanguageCode())

        ToastUtils.onMineViewsUpdated()
    }

    fun bindViews(v: View) {
        titleTextView = v.findViewById(R.id.home_mine_title_TextView)
        titleTextView.text = Strings.tabTitleMine
        topAudioBarLayout = v.findViewById(R.id.home_mine_top_AudioBarLayout)

        avatarImageView = v.findViewById(R.id.home_mine_avatar_ImageView)
        nicknameTextView = v.findViewById(R.id.home_mine_nickname_TextView)
        editInfoTextView = v.findViewById(R.id.home_mine_edit_info_TextView)
        editInfoTextView.text = LocalizedStrings.editProfileButtonTitle
        registerButton = v.findViewById(R.id.home_mine_register_button)
        registerButton.text = LocalizedStrings.registerTitle
        val registerPromptTextView = v.findViewById<TextView>(R.id.home_mine_register_prompt_TextView)
        registerPromptTextView.text = LocalizedStrings.labelTextLoginRemind
        loginButton = v.findViewById(R.id.home_mine_login_button)
        loginButton.text = Strings.buttonTitleLogin

        hasLoginContainerLayout = v.findViewById(R.id.home_mine_has_login_container_Layout)
        unLoginLayout = v.findViewById(R.id.home_mine_un_login_container_Layout)
        noteCountTextView = v.findViewById(R.id.home_mine_my_note_count_TextView)
        highlightCountTextView = v.findViewById(R.id.home_mine_highlight_count_TextView)
        favoriteCountTextView = v.findViewById(R.id.home_mine_favorite_count_TextView)
        downloadTaskCountTextView =
            v.findViewById(R.id.home_mine_download_task_count_TextView)

        //反馈是否有未读信息标志
        unreadFeedbackDotView = v.findViewById(R.id.home_mine_unread_feedback_DotView)

        //小组是否有未读消息
        groupsDotView = v.findViewById(R.id.home_mine_groups_DotView)

        noteLayout = v.findViewById(R.id.home_mine_my_note_Layout)
        noteLayout.setTitleText(Strings.myNotesText)
        highlightLayout = v.findViewById(R.id.home_mine_highlight_layout)
        highlightLayout.setTitleText(Strings.myHighlightsText)
        favoriteLayout = v.findViewById(R.id.home_mine_favorite_Layout)
        favoriteLayout.setTitleText(Strings.myFavoriteText)
        purchaseLayout = v.findViewById(R.id.home_mine_purchase_layout)
        purchaseLayout.setTitleText(LocalizedStrings.resourcePurchased)
        downloadLayout = v.findViewById(R.id.home_mine_download_Layout)
        downloadLayout.setTitleText(Strings.myDownloadsText)
        myShareLayout = v.findViewById(R.id.home_mine_my_share_Layout)
        myShareLayout.setTitleText(LocalizedStrings.labelMyShares)
        myShareCountTextView = v.findViewById(R.id.home_mine_my_share_count_TextView)
        groupsLinearLayout = v.findViewById(R.id.home_mine_groups_LinearLayout)
        groupsLayout = v.findViewById(R.id.home_mine_groups_Layout)
        groupsLayout.setTitleText(LocalizedStrings.labelGroups)
        donateLinearLayout = v.findViewById(R.id.home_mine_donate_LinearLayout)
        donateLayout = v.findViewById(R.id.home_mine_donate_Layout)
        donateLayout.setTitleText(LocalizedStrings.labelTextDonation())
        notificationLayout = v.findViewById(R.id.home_mine_message_Layout)
        messageCountTextView = v.findViewById(R.id.home_mine_message_number_TextView)

        feedbackLayout = v.findViewById(R.id.home_mine_feedback_Layout)
        feedbackLayout.setTitleText(LocalizedStrings.feedbackText)
        rateLayout = v.findViewById(R.id.home_mine_rate_Layout)
        rateLayout.setTitleText(LocalizedStrings.labelTextAppRating)
        helpLayout = v.findViewById(R.id.home_mine_help_Layout)
        helpLayout.setTitleText(Strings.buttonTitleUsingHelp)
        shareLayout = v.findViewById(R.id.home_mine_share_layout)
        shareLayout.setTitleText(LocalizedStrings.labelTextRecommend)
        settingLayout = v.findViewById(R.id.home_mine_setting_layout)
        settingLayout.setTitleText(LocalizedStrings.settingsText)

        languageLayout = v.findViewById(R.id.home_mine_language_Layout)
        languageLayout.setTitleText(LocalizedStrings.navigationViewTitleLanguage)
        currentLanguageTextView = v.findViewById(R.id.home_mine_language_current_TextView)
        scrollView = v.findViewById(R.id.home_mine_NestedScrollView)
        // Help is hidden right after binding. updateHomeViews never shows it, so it stays hidden
        // even though its click handler is wired.
        helpLayout.visibility = View.GONE
    }

    fun setUnreadStateListener(listener: UnreadStateListener?) {
        unreadStateListener = listener
    }

    fun isViewCreated(): Boolean {
        return viewCreated
    }

    private fun bindClickListeners() {
        avatarImageView.setOnClickListener(this)
        editInfoTextView.setOnClickListener(this)
        nicknameTextView.setOnClickListener(this)
        registerButton.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        noteLayout.setOnClickListener(this)
        highlightLayout.setOnClickListener(this)
        favoriteLayout.setOnClickListener(this)
        purchaseLayout.setOnClickListener(this)
        downloadLayout.setOnClickListener(this)
        myShareLayout.setOnClickListener(this)
        groupsLayout.setOnClickListener(this)
        donateLayout.setOnClickListener(this)
        notificationLayout.setOnClickListener(this)
        feedbackLayout.setOnClickListener(this)
        rateLayout.setOnClickListener(this)
        helpLayout.setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        settingLayout.setOnClickListener(this)
        languageLayout.setOnClickListener(this)
    }

    fun registerBus() {
        val bus = EventBus.getDefault()
        // Guarded so a second onCreateView on the same instance does not register twice.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    fun unregisterBus() {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }

    fun showPromptIfNeeded() {
        BiometricGuidePresenter.showIfNeeded(
            activity = activity as? RootActivity,
            scope = viewLifecycleOwner.lifecycleScope,
            isVisible = ::isMineTabVisible,
        )
    }

    fun showPendingPrompt() {
        // Does nothing unless this tab is actually on screen. Callers retry on resume, on unhide,
        // and on the login-sync-finished event.
        if (!isMineTabVisible()) return
        // While login sync runs, the request is only recorded, so mine data is not synced against
        // a half-synced login.
        if (LoginSuccessFlow.hasUnsyncedData()) {
            pendingLoginSync = true
            return
        }
        pendingLoginSync = false
        syncMineData()
    }

    fun showLoginSyncIfNeeded() {
        // Once login sync has ended, any leftover dialog is closed instead of shown.
        if (!LoginSuccessFlow.hasUnsyncedData()) {
            cancelLoginSyncPrompt()
            return
        }
        if (!isMineTabVisible()) return
        val context = activity ?: return
        // A single dialog is reused while the view lives. Touches outside it are ignored, so only
        // the timer or a lifecycle change closes it.
        val dialog = loginSyncDialog ?: LoadingDialog(context, LocalizedStrings.loginAndSyncToast).apply {
            setCanceledOnTouchOutside(false)
            loginSyncDialog = this
        }
        // The timer restarts only when the dialog actually appears. A dialog already showing is
        // left alone, and canShowSyncDialog can block showing it.
        if (!dialog.isShowing && LoginSuccessFlow.isSyncCompleteForUser()) {
            dialog.show()
            loginSyncJob?.cancel()
            loginSyncJob = viewLifecycleOwner.lifecycleScope.launch {
                // The dialog is dismissed 2 seconds after it appears, whether or not sync has
                // finished.
                delay(2_000)
                cancelLoginSyncPrompt()
            }
        }
    }

    fun cancelLoginSyncPrompt() {
        loginSyncJob?.cancel()
        loginSyncJob = null
        // Only dismisses a dialog that is showing. The instance is kept so it can be shown again.
        loginSyncDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun refreshNumbers() {
        if (!viewCreated || !isAdded) return
        // A newer refresh replaces an in-flight one, so a stale snapshot never overwrites fresher
        // counts.
        refreshNumbersJob?.cancel()
        refreshNumbersJob = viewLifecycleOwner.lifecycleScope.launch {
            val snapshot = try {
                withContext(Dispatchers.IO) { loadCountSnapshot() }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                AppLogger.error("Failed to load mine page numbers", error, "HomeMineFragment")
                return@launch
            }
            // Checked again after the IO switch, because the view or the isAdded state may have
            // changed while loading.
            if (isViewCreated() && isAdded) {
                updateCounts(snapshot)
            }
        }
    }

    fun isMineTabVisible(): Boolean {
        // The tab counts as visible only when the view exists, the isAdded/isResumed/isHidden checks pass, and
        // the host's current tab index is 3.
        return viewCreated && isAdded && isResumed && !isHidden && HomeMainActivity.currentTabIndex() == 3
    }

    /**
     * Called on the IO dispatcher from refreshNumbers, not on the main thread.
     */
    fun loadCountSnapshot(): MineCountSnapshot {
        val isAuthenticated = ServiceLocator.accountBl().isLoggedIn()
        var favoriteCount = 0L
        // A favourites failure is logged and leaves the count at 0, so the other counts still
        // load. The same happens when the database is not ready.
        try {
            runIfLoggedIn {
                favoriteCount = ServiceLocator.userData().favoriteEpisodeCount()
            }
        } catch (error: Exception) {
            AppLogger.error("Failed to get favourite episode count", error, "HomeMineFragment")
        }
        // Local download tasks plus cloud downloads. Cloud downloads count only when logged in;
        // for example, 2 local and 5 cloud give 7.
        val downloadCount = DownloadRepository.downloadCount +
                if (isAuthenticated) ServiceLocator.userData().cloudDownloadCount().toInt() else 0

        return MineCountSnapshot(
            isAuthenticated = isAuthenticated,
            noteCount = ServiceLocator.noteDao.countNotes(),
            favoriteCount = favoriteCount,
            highlightCount = ServiceLocator.highlightBl().getHighlightCount(),
            downloadCount = downloadCount,
            noticeCount = ServiceLocator.notifications().unreadCount(),
            unreadFeedbackCount = ServiceLocator.userData().unreadFeedbackCount(),
            hasUnreadGroupsOrFeeds = hasUnreadGroupsOrFeeds(),
        )
    }

    fun updateCounts(snapshot: MineCountSnapshot) {
        // A zero count shows as an empty label instead of "0".
        highlightCountTextView.text = if (snapshot.highlightCount == 0) "" else snapshot.highlightCount.toString()
        favoriteCountTextView.text = if (snapshot.favoriteCount == 0L) "" else snapshot.favoriteCount.toString()
        noteCountTextView.text = if (snapshot.noteCount == 0) "" else snapshot.noteCount.toString()
        downloadTaskCountTextView.text = if (snapshot.downloadCount == 0) "" else snapshot.downloadCount.toString()

        unreadFeedbackDotView.visibility = if (snapshot.unreadFeedbackCount == 0) View.GONE else View.VISIBLE
        // Hidden first, then shown only for a positive count. Values above 99 show as "99+"; for
        // example, 150 becomes "99+".
        messageCountTextView.visibility = View.GONE
        if (snapshot.noticeCount > 0) {
            messageCountTextView.text = if (snapshot.noticeCount > 99) "99+" else snapshot.noticeCount.toString()
            messageCountTextView.visibility = View.VISIBLE
        }

        val currentTabIndex = TabRouter.currentTabIndex(AppUtils.isAquilaFlavor())
        val showGroupUnreadRedDot = snapshot.isAuthenticated && snapshot.hasUnreadGroupsOrFeeds
        // Group unread affects the message flag only when the current tab index is 3. Notices and
        // unread feedback always count.
        val hasMessageUnread =
            snapshot.noticeCount > 0 ||
                (currentTabIndex == 3 && showGroupUnreadRedDot) ||
                snapshot.unreadFeedbackCount > 0
        unreadStateListener?.onMessageUnreadChanged(hasMessageUnread)
        unreadStateListener?.onGroupUnreadChanged(showGroupUnreadRedDot)
        // INVISIBLE rather than GONE, so the dot keeps its space in the layout when hidden.
        groupsDotView.visibility = if (!snapshot.isAuthenticated || !snapshot.hasUnreadGroupsOrFeeds) View.INVISIBLE else View.VISIBLE
    }

    fun hasUnreadGroupsOrFeeds(): Boolean {
        // True if any of the three sources has unread items; they are checked in order and the
        // check stops at the first positive.
        return try {
            GroupMessageStore.countGroupMessages() > 0 ||
                ServiceLocator.groups().unreadMessageCount() > 0 ||
                ServiceLocator.groups().unreadFeedCount() > 0
        } catch (error: Throwable) {
            AppLogger.error("Failed to get Group messages or feeds unread count", error, "HomeMineFragment")
            false
        }
    }

    companion object
}
