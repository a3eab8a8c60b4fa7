/*
 * Drives the resource section of the home screen, which has three tabs: today's pushed episodes
 * (0), followed channels (1) and all resources (2). Each tab change, resume or language change
 * runs reloadCurrentPage, which first redraws from local data through refreshContent and then
 * starts a background sync; the sync result is applied only if no newer load has begun and the
 * same tab is still showing. refreshContent fills the adapters for the active tab, and
 * updateVisibilities then shows that tab's views and hides the rest. An EventBus event can open
 * the all-resources tab, scroll it to the bottom by polling, and pulse the language selector once
 * the scroll settles. A bottom audio bar and a last-played card are shared across tabs, and
 * tapping the card resumes that episode at its saved position.
 */
package com.beltelix.app.wedevotebible.ui.home

import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.core.ActivityUtils
import app.core.accountBl
import app.core.Analytics
import app.core.ApiException
import app.core.AppLogger
import app.core.DevotionalCategoryAdapter as CategoryAdapter
import app.core.CharacterLimits
import app.core.CrashReporter
import app.core.DevotionalEpisodeAdapter
import app.core.EventTracker
import app.core.JsonUtils
import app.core.EpisodePlayer
import app.core.LanguageChangedEvent
import app.core.ListDialog
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.Strings
import app.core.ReadingTracker
import app.core.ScrollConfig
import app.core.ServiceLocator
import app.core.channelRepository
import app.core.devotionalService
import app.core.followedChannels
import app.core.isSqliteDatabasesInstalled
import app.core.pushDao
import app.core.playHistory
import app.core.syncService
import app.core.widgetService
import app.core.isWidgetListChanged
import app.core.isCategoryListChanged
import app.core.StringFormatUtils
import app.core.SubscribedChannelsAdapter
import app.core.ThemeUtils
import app.core.WidgetContainerAdapter
import app.core.WidgetParamParser
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.devotion.DevotionCache
import com.beltelix.app.wedevotebible.model.DayEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import com.beltelix.app.wedevotebible.model.VideoPlayHistoryEntity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.tools.widget.PulseHighlightView
import com.beltelix.app.wedevotebible.ui.home.layout.HomeLastPlayEpisodeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.cancellation.CancellationException

class HomeAudioFragment : BaseFragment() {

    companion object

    /**
     * Locale shown in the language selector; compared against the service locale so a language
     * event reloads only on a real change.
     */
    private var currentLanguage = ""
    /**
     * Set once the views are bound; refresh and cleanup paths check it so they never touch
     * lateinit views before onCreateView.
     */
    private var isViewCreated = false
    /**
     * True only when the user is logged in and the push store holds episodes; updateVisibilities
     * uses it to pick between the push list and the empty layout on tab 0.
     */
    private var hasPushItems = false

    private lateinit var rootView: View
    private lateinit var widgetRecyclerView: CustomRecyclerView
    private lateinit var emptyLayout: View
    private lateinit var pushRecyclerView: CustomRecyclerView
    private lateinit var selectLanguageLayout: RelativeLayout
    private lateinit var breadSortRecyclerView: CustomRecyclerView
    private lateinit var selectedLanguageTextView: TextView
    private lateinit var languageHighlightView: PulseHighlightView
    private lateinit var languageSpaceLayout: View

    private lateinit var emptyText1: TextView
    private lateinit var emptyText2: TextView
    private lateinit var emptyText3: TextView
    private lateinit var emptyIcon: View
    private lateinit var loginTextView: TextView

    private lateinit var breadAdapter: WidgetContainerAdapter
    private lateinit var pushAdapter: DevotionalEpisodeAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var pushEndTextView: TextView

    private lateinit var subscribedChannelView: CustomRecyclerView
    private lateinit var channelAdapter: SubscribedChannelsAdapter

    private lateinit var tabLayout: View
    private lateinit var tabTodayTextView: TextView
    private lateinit var tabSubscribedTextView: TextView
    private lateinit var tabAllTextView: TextView
    /**
     * Active tab index: 0 today, 1 followed, 2 all. Any value other than 0 or 2 is drawn as the
     * followed tab.
     */
    private var currentTab = 2

    private lateinit var audioBarBottomLayout: AudioBarBottomLayout
    private lateinit var lastPlayEpisodeLayout: HomeLastPlayEpisodeLayout

    private lateinit var mainScrollView: NestedScrollView
    private lateinit var toolbar: Toolbar
    /**
     * Guards the scroll polling loop; stopScrollPolling clears it, and checkScrollReady exits at
     * once when it is false, so a callback already queued does nothing.
     */
    private var isScrollTracking = false
    /**
     * One-shot request to pulse the language selector; highlightLanguageIfPending consumes it even
     * when it cannot pulse.
     */
    private var shouldHighlightLanguage = false
    private var scrollState = ScrollStabilityChecker.State()
    /**
     * Zero means the two-second settling window has not started; it starts on the first tick where
     * the scroll view has a height.
     */
    private var scrollDeadline = 0L
    /**
     * Absolute uptime after which polling gives up if the scroll view never gets a height.
     */
    private var scrollGiveUpTime = 0L
    /**
     * Raised by every reloadCurrentPage; a background sync whose captured value no longer matches
     * is stale and its result is dropped.
     */
    private var loadGeneration = 0L

    /**
     * Single Runnable instance so removeCallbacks can cancel exactly the pending poll before a new
     * one is posted.
     */
    private val scrollRunnable = Runnable { checkScrollReady() }
    private val clickListener = View.OnClickListener { v -> handleClick(v) }

    /**
     * Views must be bound before listeners and adapters are attached, and isViewCreated must be
     * true before onRefreshRequested, which returns early otherwise.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_home_audio_layout, container, false)
        bindViews(rootView)
        isViewCreated = true
        setClickListeners()

        breadAdapter = WidgetContainerAdapter()
        widgetRecyclerView.adapter = breadAdapter
        categoryAdapter = CategoryAdapter()

        audioBarBottomLayout = rootView.findViewById(R.id.bread_detail_bottom_player)
        audioBarBottomLayout.visibility = View.VISIBLE
        // The last-played card and the episode adapter share the same bottom player, so playback
        // started from either shows in one bar.
        lastPlayEpisodeLayout.audioBarBottomLayout = audioBarBottomLayout
        lastPlayEpisodeLayout.onEpisodeClick = { episodeId -> openLastPlayEpisode(episodeId) }

        pushAdapter = DevotionalEpisodeAdapter(requireActivity(), audioBarBottomLayout)
        pushRecyclerView.adapter = pushAdapter

        // A logged-in user starts on today's push tab; others stay on all resources. This runs
        // before the first refresh so the right tab is loaded.
        if (ServiceLocator.accountBl().isLoggedIn()) {
            currentTab = 0
        }

        channelAdapter = SubscribedChannelsAdapter(requireActivity())
        subscribedChannelView.adapter = channelAdapter
        // Passing true reaches refreshContent as refreshWidget, so the widget and category lists
        // load on first display.
        onRefreshRequested(true)
        refreshLanguageText()

        // Registration here pairs with the unregister in onDestroyView, so events stop once the
        // view is gone.
        EventBus.getDefault().register(this)
        return rootView
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Cancels any pending scroll poll and pulse so neither keeps running while the fragment is not
     * in front.
     */
    override fun onPause() {
        stopScrollPolling()
        cancelHighlight()
        super.onPause()
    }

    /**
     * Each resume redraws from local data and starts a sync, then refreshes the last-played card.
     */
    override fun onResume() {
        super.onResume()
        reloadCurrentPage()
        updateLastPlayLayout()
    }

    override fun onRefreshRequested(force: Boolean) {
        if (!isViewCreated) return
        refreshContent(force, false)
    }

    /**
     * A negative index keeps the current tab and only re-applies it; any exception while switching
     * is printed rather than thrown to the caller.
     */
    override fun onTabSelected(tabIndex: Int) {
        if (tabIndex >= 0) {
            currentTab = tabIndex
        }
        try {
            setCurrentTab(currentTab)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnLanguageChange(event: LanguageChangedEvent) {
        // Reloads only when the service locale differs from the one last shown, so repeated events
        // for the same language cost nothing.
        val selectLanguage = ServiceLocator.devotionalService().getCurrentLocale()
        if (currentLanguage != selectLanguage) {
            currentLanguage = selectLanguage
            refreshLanguageText()
            reloadCurrentPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOnSelectAllResourceTab(event: ScrollConfig) {
        setCurrentTab(2)
        shouldHighlightLanguage = event.highlightLanguageEntry
        // When the selector sits below the fold, polling scrolls to it first and highlights
        // afterwards; otherwise the pulse starts right away.
        if (event.scrollToBottom) {
            startScrollPolling()
        } else {
            highlightLanguageIfPending()
        }
    }

    private fun bindViews(v: View) {
        mainScrollView = v.findViewById(R.id.book_catalog_grid_container_ScrollView)
        widgetRecyclerView = v.findViewById(R.id.follow_bread_data_RecycleView)
        pushRecyclerView = v.findViewById(R.id.follow_bread_push_RecycleView)
        pushEndTextView = v.findViewById(R.id.follow_bread_push_end_textView)
        breadSortRecyclerView = v.findViewById(R.id.bread_sort_layout)
        subscribedChannelView = v.findViewById(R.id.follow_bread_channel_RecycleView)

        selectLanguageLayout = v.findViewById(R.id.bread_select_language_layout)
        selectedLanguageTextView = v.findViewById(R.id.bread_selected_language_textview)
        languageHighlightView = v.findViewById(R.id.bread_language_highlight_view)

        emptyText1 = v.findViewById(R.id.audio_empty_text1_textView)
        emptyText1.text = LocalizedStrings.notFollowingText
        emptyText2 = v.findViewById(R.id.audio_empty_text2_textView)
        emptyText2.text = Strings.labelClickAndFollow
        emptyText3 = v.findViewById(R.id.audio_empty_text3_textView)
        emptyText3.text = LocalizedStrings.resourceLoginTip
        emptyIcon = v.findViewById(R.id.audio_empty_icon_View)

        emptyLayout = v.findViewById(R.id.bread_empty_layout)
        loginTextView = v.findViewById(R.id.bread_detail_login_TextView)
        loginTextView.text = Strings.buttonTitleLogin
        pushEndTextView.text = LocalizedStrings.episodesText
        (v.findViewById<TextView>(R.id.bread_language_textview)).text = Strings.breadLanguage

        toolbar = v.findViewById(R.id.home_resource_toolbar)
        toolbar.title = Strings.tabTitleResource
        setupToolbarMenu()

        tabTodayTextView = v.findViewById(R.id.home_resource_today_TextView)
        tabTodayTextView.text = Strings.todayPush
        tabSubscribedTextView = v.findViewById(R.id.home_resource_subscribed_TextView)
        tabSubscribedTextView.text = LocalizedStrings.myFollowing
        tabAllTextView = v.findViewById(R.id.home_resource_all_TextView)
        tabAllTextView.text = LocalizedStrings.allResourcesNavigation
        tabLayout = v.findViewById(R.id.home_resource_tab_layout)
        languageSpaceLayout = v.findViewById(R.id.bread_select_language_placeholder_layout)
        lastPlayEpisodeLayout = v.findViewById(R.id.home_last_play_episode_layout)
    }

    private fun setClickListeners() {
        selectLanguageLayout.setOnClickListener(clickListener)
        loginTextView.setOnClickListener(clickListener)
        tabTodayTextView.setOnClickListener(clickListener)
        tabSubscribedTextView.setOnClickListener(clickListener)
        tabAllTextView.setOnClickListener(clickListener)
    }

    /**
     * Clearing the menu first keeps repeated calls from adding duplicate items.
     */
    private fun setupToolbarMenu() {
        toolbar.menu.clear()
        val menu = toolbar.menu
        val historyIcon = menu.add(0, R.id.resource_history_entry, 0, Strings.labelPlaybackHistory)
        val typedValue = TypedValue()
        // The icon comes from a theme attribute, so it follows the active theme.
        requireContext().theme.resolveAttribute(R.attr.theme_ic_history, typedValue, true)
        historyIcon.setIcon(typedValue.resourceId)
        historyIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The search entry appears only when this flag is on; the history entry is always added.
        if (CharacterLimits.isResourceSearchEnabled) {
            val searchIcon = toolbar.menu.add(0, R.id.resource_search_entry, 1, Strings.buttonSearch)
            val typedValue2 = TypedValue()
            requireContext().theme.resolveAttribute(R.attr.theme_ic_home_search, typedValue2, true)
            searchIcon.setIcon(typedValue2.resourceId)
            searchIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // Activities are opened by class name; returning false for other ids leaves unknown items
        // unhandled.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.resource_history_entry -> {
                    val intent = Intent().setClassName(requireContext(), "com.beltelix.app.wedevotebible.devotion.history.PlaybackHistoryActivity")
                    startActivity(intent)
                    true
                }
                R.id.resource_search_entry -> {
                    EventTracker.logResourceSearchClick()
                    val intent = Intent().setClassName(requireContext(), "com.beltelix.app.wedevotebible.devotion.search.DevotionalSearchActivity")
                    startActivity(intent)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Views are compared by identity, and each branch returns so that one click triggers exactly
     * one action.
     */
    private fun handleClick(v: View) {
        if (v === selectLanguageLayout) {
            showLanguageDialog()
            return
        }
        if (v === loginTextView) {
            // Logins started from the followed tab are tagged both in analytics and in the intent
            // extra; logins from other tabs carry no tag.
            if (currentTab == 1) {
                Analytics.trackAuthTrigger("resource_my_follow_tab", "login_only")
            }
            val activity = activity ?: return
            val intent = Intent()
            if (currentTab == 1) {
                intent.putExtra("authTriggerHook", "resource_my_follow_tab")
            }
            ActivityUtils.startLogin(activity, intent)
            return
        }
        if (v === tabTodayTextView) {
            setCurrentTab(0)
            return
        }
        if (v === tabSubscribedTextView) {
            setCurrentTab(1)
            return
        }
        if (v === tabAllTextView) {
            setCurrentTab(2)
        }
    }

    private fun setTabSelected(textView: TextView, selected: Boolean) {
        ThemeUtils.setTabTextSelected(textView, selected)
    }

    private fun showLanguageDialog() {
        if (activity == null) return
        // The list puts the current language first, and the dialog is given the current language
        // as its selected value.
        val languages = LanguageUtils.moveLanguageFirst(currentLanguage)
        val dialog = ListDialog(requireActivity(), currentLanguage, Strings.breadLanguage)
        dialog.show()
        dialog.setItems(languages) { which ->
            if (which < 0) return@setItems
            if (currentLanguage != languages[which]) {
                ServiceLocator.devotionalService().setLanguage(languages[which])
                // Picking a language by hand stops the content language from following the system
                // setting.
                SPSingleton.getDefault().putBoolean("contentLanguageFollowsSystem", false)
                onRefreshRequested(true)
                refreshLanguageText()
            }
            dialog.dismiss()
        }
    }

    /**
     * The flag is cleared before the checks, so a request made while the view is gone or another
     * tab is showing is dropped rather than kept for later.
     */
    private fun highlightLanguageIfPending() {
        if (!shouldHighlightLanguage) return
        shouldHighlightLanguage = false
        if (view == null || currentTab != 2) return
        // Pulses only when the selector is shown, which updateVisibilities does for tab 2 alone.
        if (selectLanguageLayout.visibility == View.VISIBLE) {
            languageHighlightView.startPulse()
        }
    }

    // Keeps scrolling to the bottom until the language selector settles, then highlights it.
    private fun startScrollPolling() {
        // Resets the stability state and deadlines so each request starts fresh; the give-up time
        // allows five seconds for the scroll view to get a height.
        isScrollTracking = true
        scrollState = ScrollStabilityChecker.State()
        scrollDeadline = 0
        scrollGiveUpTime = SystemClock.uptimeMillis() + 5000
        scheduleScroll()
    }

    /**
     * Runs about every 32 ms. Example: if the scroll view first has a height at uptime 1000, the
     * deadline becomes 3000, so polling stops and highlights by then even if the position never
     * reports stable.
     */
    private fun checkScrollReady() {
        if (!isScrollTracking) return
        // Leaving tab 2 or losing the view ends polling and drops the pending highlight.
        if (view == null || currentTab != 2) {
            stopScrollPolling()
            cancelHighlight()
            return
        }
        val now = SystemClock.uptimeMillis()
        // Before layout the height is zero and no target can be computed, so polling keeps
        // retrying until the give-up time.
        if (!isAdded || mainScrollView.height == 0) {
            if (now >= scrollGiveUpTime) {
                stopScrollPolling()
                cancelHighlight()
            } else {
                scheduleScroll()
            }
            return
        }
        if (scrollDeadline == 0L) scrollDeadline = now + 2000

        val target = computeScrollTarget()
        if (mainScrollView.scrollY != target) {
            // Re-scrolls on every tick because content can grow while widgets load, which moves
            // the bottom.
            mainScrollView.scrollTo(0, target)
        }

        val visible = isLanguageSelectorVisible()
        // The stability check is fed the target and the selector's visibility on every tick; when
        // it reports stable, or the deadline passes, the pending highlight is applied.
        scrollState = ScrollStabilityChecker.nextState(scrollState, target, visible)
        if (ScrollStabilityChecker.isStable(scrollState) || now >= scrollDeadline) {
            stopScrollPolling()
            highlightLanguageIfPending()
        } else {
            scheduleScroll()
        }
    }

    /**
     * Clears the pending request and stops any running pulse; the view check keeps it from
     * touching an unbound lateinit view.
     */
    private fun cancelHighlight() {
        shouldHighlightLanguage = false
        if (isViewCreated) languageHighlightView.stopPulse()
    }

    /**
     * Returns early when no poll is active, so it is cheap to call from pause and tab switches.
     */
    private fun stopScrollPolling() {
        if (!isScrollTracking) return
        isScrollTracking = false
        if (isViewCreated) mainScrollView.removeCallbacks(scrollRunnable)
    }

    /**
     * Removing the runnable first keeps at most one poll queued.
     */
    private fun scheduleScroll() {
        mainScrollView.removeCallbacks(scrollRunnable)
        mainScrollView.postDelayed(scrollRunnable, 32)
    }

    /**
     * Largest scroll offset that shows the bottom of the content. Example: child bottom 3000,
     * bottom padding 40, height 1200 gives 1840; content shorter than the view gives a negative
     * value, clamped to 0.
     */
    private fun computeScrollTarget(): Int {
        val child = mainScrollView.getChildAt(0) ?: return 0
        return (child.bottom + mainScrollView.paddingBottom - mainScrollView.height).coerceAtLeast(0)
    }

    /**
     * Adds up view tops from the selector to the scroll view to get the selector's offset inside
     * the scroll content. If the parent chain ends before reaching the scroll view, it returns
     * false.
     */
    private fun isLanguageSelectorVisible(): Boolean {
        if (selectLanguageLayout.visibility != View.VISIBLE || selectLanguageLayout.height == 0) {
            return false
        }
        var top = 0
        var view: View = selectLanguageLayout
        while (view !== mainScrollView) {
            top += view.top
            view = view.parent as? View ?: return false
        }
        // The whole selector must fit inside the padded viewport. Example: top 1900, height 100,
        // scrollY 1840, height 1200, no padding: 1900 >= 1840 and 2000 <= 3040, so it is visible.
        val visibleTop = top >= mainScrollView.scrollY + mainScrollView.paddingTop
        val visibleBottom = top + selectLanguageLayout.height <= mainScrollView.scrollY + mainScrollView.height - mainScrollView.paddingBottom
        return visibleTop && visibleBottom
    }

    /**
     * Reads the locale from the service rather than the field, so the label and currentLanguage
     * stay in step after outside changes.
     */
    private fun refreshLanguageText() {
        currentLanguage = ServiceLocator.devotionalService().getCurrentLocale()
        selectedLanguageTextView.text = LanguageUtils.getLanguageName(currentLanguage)
    }

    private fun updateLastPlayLayout() {
        if (!isViewCreated) return
        lastPlayEpisodeLayout.audioBarBottomLayout = audioBarBottomLayout
        // The card is told whether the all-resources tab is active.
        lastPlayEpisodeLayout.update(currentTab == 2)
    }

    private fun loadPushItems() {
        val channelMap: Map<DayEntity, List<DevotionalEpisodeEntity>> = try {
            // Push episodes are only considered for logged-in users; the channel map is fetched
            // only when at least one push episode exists.
            hasPushItems = ServiceLocator.accountBl().isLoggedIn() &&
                ServiceLocator.pushDao().getPushEpisodes(0L).isNotEmpty()
            if (hasPushItems) ServiceLocator.pushDao().getPushChannelMap() else emptyMap()
        } catch (e: ApiException) {
            hasPushItems = false
            emptyMap()
        }
        pushAdapter.buildEpisodeList(channelMap)
        // The end-of-list label is hidden when there is nothing to show or the followed tab is
        // active.
        if (pushAdapter.empty || currentTab == 1) {
            pushEndTextView.visibility = View.GONE
        } else {
            pushEndTextView.visibility = View.VISIBLE
        }
    }

    private fun openLastPlayEpisode(episodeId: Long) {
        // Database lookups run on the IO dispatcher in the view's lifecycle scope, so they are
        // cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            playLastEpisode(episodeId)
        }
    }

    private suspend fun playLastEpisode(episodeId: Long) {
        // Each lookup is wrapped so that a failure becomes null instead of stopping playback.
        val playEpisode: PlayEpisodeEntity? = runCatching {
            ServiceLocator.playHistory().lastPlayed()
        }.getOrNull()
        val episode = runCatching {
            ServiceLocator.followedChannels().getDevotionalEpisode(episodeId)
        }.getOrNull()
        val channel = episode?.let {
            runCatching { ServiceLocator.channelRepository().getChannel(it.channelId) }.getOrNull()
        }

        withContext(Dispatchers.Main) {
            // Nothing happens when the episode cannot be found.
            val entity = episode ?: return@withContext
            // The saved position is used only when the last played record is this same episode;
            // otherwise play starts from 0.
            val lastPosition = if (playEpisode != null && playEpisode.episodeId == episodeId) {
                playEpisode.position.toInt()
            } else {
                0
            }
            // Audio and video episodes get their saved position restored first; any other channel
            // type just opens the episode.
            when (entity.channelType) {
                ChannelType.Audio.value -> playAudioEpisode(entity, channel, lastPosition)
                ChannelType.Video.value -> playVideoEpisode(entity, lastPosition)
                else -> EpisodePlayer.playEpisode(requireActivity(), entity, ArrayList())
            }
        }
    }

    private fun reloadCurrentPage() {
        // Runs only while the host screen's own tab index is 2; otherwise tab changes update
        // currentTab but do not redraw.
        if (!isViewCreated || HomeMainActivity.currentTabIndex() != 2) return

        // The tab and generation are captured before the background work so that its result can be
        // checked against what the user sees when it finishes.
        val selectedTab = currentTab
        refreshContent(true, false)
        loadGeneration++
        val generation = loadGeneration
        // Without the installed SQLite databases there is nothing to sync, so only the local
        // redraw happens.
        if (!isAdded || !ServiceLocator.isSqliteDatabasesInstalled()) return

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            activateCurrentPage(selectedTab, generation)
        }
    }

    /**
     * Two sync steps each catch their own failures, so a failed anonymous-data step still lets the
     * tab sync run.
     */
    private suspend fun activateCurrentPage(selectedTab: Int, generation: Long) {
        var anonymousRetired = false
        if (ServiceLocator.accountBl().isLoggedIn()) {
            try {
                anonymousRetired = ServiceLocator.syncService().retireAnonymousData()
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so that the coroutine ends when its scope is cancelled;
                // any other error is only reported.
                if (throwable is CancellationException) throw throwable
                CrashReporter.handleThrowable(throwable)
            }
        }

        var updated = false
        try {
            val coordinator = ServiceLocator.syncService()
            // Syncs only the data of the tab captured at launch; any index other than 0 or 1 syncs
            // everything.
            val result = when (selectedTab) {
                0 -> coordinator.syncTodayPush()
                1 -> coordinator.syncSubscribed()
                else -> coordinator.syncAll()
            }
            updated = result.hasChanges()
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            CrashReporter.handleThrowable(throwable)
        }
        // If nothing changed, the redraw on the main thread is skipped.
        if (!updated && !anonymousRetired) return

        withContext(Dispatchers.Main) {
            // Drops the result if a newer reload started, the tab changed, or the fragment is
            // detached, hidden or no longer on the host's index 2. Example: reloads with
            // generations 5 then 6; when the first sync finishes, 5 differs from 6, so it is
            // ignored.
            if (generation != loadGeneration ||
                currentTab != selectedTab || !isAdded ||
                isHidden || HomeMainActivity.currentTabIndex() != 2) return@withContext
            refreshContent(true, false)
        }
    }

    private fun playAudioEpisode(entity: DevotionalEpisodeEntity, channel: DevotionalChannelEntity?, lastPosition: Int) {
        // A positive position first queues the audio in the shared player at that offset, tagged
        // with the devotion source; the episode screen is opened in every case.
        if (lastPosition > 0) {
            val audio = EpisodePlayer.episodeToAudioContext(entity, channel)
            if (audio != null) {
                audioBarBottomLayout.audioPlayer.playFrom(audio, lastPosition, ReadingTracker.SOURCE_DEVOTION)
            }
        }
        EpisodePlayer.playEpisode(requireActivity(), entity, ArrayList())
    }

    private fun playVideoEpisode(entity: DevotionalEpisodeEntity, lastPosition: Int) {
        // For video, the resume position is stored as JSON in preferences under a fixed key before
        // the episode screen opens.
        if (lastPosition > 0) {
            val videoEntity = DevotionCache.getVideoForEpisode(entity)
            if (videoEntity != null) {
                SPSingleton.getDefault().putString("videoPlayHistoryPosition", JsonUtils.toJson(VideoPlayHistoryEntity(videoEntity, lastPosition)))
            }
        }
        EpisodePlayer.playEpisode(requireActivity(), entity, ArrayList())
    }

    /**
     * Decides whether a widget has nothing to show and should be dropped. A devotional container
     * is kept if its category has channels, or else if any positive channel id in its details
     * matches a stored channel. An ad container is dropped when it has no details, and every other
     * key is kept.
     */
    private fun isEmptyWidget(container: WidgetContainerEntity): Boolean {
        if (container.containerKey == "devotionalContainer") {
            val categoryId = StringFormatUtils.parseLongOrDefault(container.paramMap["categoryId"], -1)
            // A missing or unparsable category id parses to -1 and skips the category check.
            if (categoryId >= 0) {
                try {
                    if (ServiceLocator.devotionalService().getChannels(categoryId, 0).isNotEmpty()) {
                        return false
                    }
                } catch (e: SQLiteException) {
                    AppLogger.error(e.toString(), e, "DataBaseException")
                    return false
                }
            }
            val channelIdList = ArrayList<Long>()
            // Ids that are missing, unparsable or not positive are skipped, so details with no
            // valid ids leave the list empty.
            for (detailEntity in container.detailList ?: emptyList()) {
                val channelId = StringFormatUtils.parseLongOrDefault(detailEntity.paramMap["channelId"], -1)
                if (channelId > 0) {
                    channelIdList.add(channelId)
                }
            }
            try {
                return ServiceLocator.devotionalService().getChannelsByIds(channelIdList).isEmpty()
            } catch (e: SQLiteException) {
                AppLogger.error(e.toString(), e, "DataBaseException")
                return false
            }
        } else if (container.containerKey == "adContainer") {
            return container.detailList.isNullOrEmpty()
        }
        return false
    }

    /**
     * Tab 0 reloads push items even when refreshWidget is false; a false refreshWidget otherwise
     * only refreshes visibility.
     */
    private fun refreshContent(refreshWidget: Boolean, forceRefresh: Boolean) {
        if (currentTab == 0) {
            loadPushItems()
        }

        if (!refreshWidget) {
            updateVisibilities()
            return
        }

        if (currentTab == 2) {
            // If the widget query fails, the method returns before updateVisibilities, so the
            // views keep their last state.
            val widgets: MutableList<WidgetContainerEntity> = try {
                ServiceLocator.widgetService.getWidgetContainers(WidgetHomeType.Devotional).toMutableList()
            } catch (e: Exception) {
                AppLogger.error(e.toString(), e, "DataBaseException")
                null
            } ?: return
            // Every call in this class passes false, so the list is rebuilt only when the parser
            // reports a change from the adapter's current data.
            var isDirty = if (forceRefresh) {
                true
            } else {
                WidgetParamParser.isWidgetListChanged(breadAdapter.getDataList(), widgets)
            }
            if (isDirty) {
                // Iterating from the end lets removeAt drop items without shifting the indexes
                // still to be visited.
                for (i in widgets.indices.reversed()) {
                    if (isEmptyWidget(widgets[i])) {
                        widgets.removeAt(i)
                    }
                }
                breadAdapter.setDataList(widgets)
            }

            val categories = ServiceLocator.devotionalService().getCategories().toMutableList()
            isDirty = WidgetParamParser.isCategoryListChanged(categoryAdapter.getDataList(), categories)
            if (isDirty) {
                categoryAdapter.setDataList(categories)
                // The category adapter is attached to its RecyclerView only when its list changes.
                breadSortRecyclerView.adapter = categoryAdapter
            }
        }

        if (currentTab == 1) {
            // The followed tab reloads its channel list through the adapter.
            channelAdapter.reloadChannels()
        }

        updateVisibilities()
    }

    /**
     * Stops any scroll polling and pulse tied to the old tab, then reloads and resets the scroll
     * to the top.
     */
    private fun setCurrentTab(tab: Int) {
        stopScrollPolling()
        cancelHighlight()
        currentTab = tab
        if (tab == 0) {
            EventTracker.logViewResourceToday()
        }
        reloadCurrentPage()
        mainScrollView.scrollY = 0
    }

    /**
     * Each branch sets every section's visibility, so switching tabs needs no cleanup of the tab
     * before it. The empty layout shows a login prompt for signed-out users and a follow prompt
     * for signed-in ones.
     */
    private fun updateVisibilities() {
        if (currentTab == 0) {
            if (!hasPushItems) {
                emptyLayout.visibility = View.VISIBLE
                pushRecyclerView.visibility = View.GONE
                pushEndTextView.visibility = View.GONE

                if (!ServiceLocator.accountBl().isLoggedIn()) {
                    loginTextView.visibility = View.VISIBLE
                    emptyText3.visibility = View.VISIBLE
                    emptyText1.visibility = View.GONE
                    emptyText2.visibility = View.GONE
                    emptyIcon.visibility = View.GONE
                } else {
                    loginTextView.visibility = View.GONE
                    emptyText3.visibility = View.GONE
                    emptyText1.visibility = View.VISIBLE
                    emptyText2.visibility = View.VISIBLE
                    emptyIcon.visibility = View.VISIBLE
                }
            } else {
                emptyLayout.visibility = View.GONE
                pushRecyclerView.visibility = View.VISIBLE
                // Pushes may exist while the adapter built no rows; the end label is then hidden.
                if (pushAdapter.empty) {
                    pushEndTextView.visibility = View.GONE
                } else {
                    pushEndTextView.visibility = View.VISIBLE
                }
            }
            subscribedChannelView.visibility = View.GONE
            selectLanguageLayout.visibility = View.GONE
            languageSpaceLayout.visibility = View.GONE
            breadSortRecyclerView.visibility = View.GONE
            widgetRecyclerView.visibility = View.GONE

            setTabSelected(tabTodayTextView, true)
            setTabSelected(tabSubscribedTextView, false)
            setTabSelected(tabAllTextView, false)
        } else if (currentTab != 2) {
            if (channelAdapter.itemCount == 0) {
                emptyLayout.visibility = View.VISIBLE
                subscribedChannelView.visibility = View.GONE
                if (!ServiceLocator.accountBl().isLoggedIn()) {
                    loginTextView.visibility = View.VISIBLE
                    emptyText3.visibility = View.VISIBLE
                    emptyText1.visibility = View.GONE
                    emptyText2.visibility = View.GONE
                    emptyIcon.visibility = View.GONE
                } else {
                    loginTextView.visibility = View.GONE
                    emptyText3.visibility = View.GONE
                    emptyText1.visibility = View.VISIBLE
                    emptyText2.visibility = View.VISIBLE
                    emptyIcon.visibility = View.VISIBLE
                }
            } else {
                subscribedChannelView.visibility = View.VISIBLE
                emptyLayout.visibility = View.GONE
            }
            widgetRecyclerView.visibility = View.GONE
            pushRecyclerView.visibility = View.GONE
            pushEndTextView.visibility = View.GONE
            selectLanguageLayout.visibility = View.GONE
            languageSpaceLayout.visibility = View.GONE
            breadSortRecyclerView.visibility = View.GONE

            setTabSelected(tabTodayTextView, false)
            setTabSelected(tabSubscribedTextView, true)
            setTabSelected(tabAllTextView, false)
        } else {
            subscribedChannelView.visibility = View.GONE
            selectLanguageLayout.visibility = View.VISIBLE
            languageSpaceLayout.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            // The category strip is hidden until the category adapter has items.
            if (categoryAdapter.itemCount == 0) {
                breadSortRecyclerView.visibility = View.GONE
            } else {
                breadSortRecyclerView.visibility = View.VISIBLE
            }
            widgetRecyclerView.visibility = View.VISIBLE
            pushRecyclerView.visibility = View.GONE
            pushEndTextView.visibility = View.GONE

            setTabSelected(tabTodayTextView, false)
            setTabSelected(tabSubscribedTextView, false)
            setTabSelected(tabAllTextView, true)
        }

        // Called last so the last-played card matches the tab just drawn.
        updateLastPlayLayout()
    }
}
