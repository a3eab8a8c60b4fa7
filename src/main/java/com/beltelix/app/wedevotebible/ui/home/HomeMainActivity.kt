package com.beltelix.app.wedevotebible.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.core.DeepLinkHandler
import app.core.PlanListener
import app.core.ScrollConfig
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.ui.home.layout.HomeBottomNavigationLayout
import org.greenrobot.eventbus.EventBus

/**
 * The main screen: the bottom bar (HomeBottomNavigationLayout) over one page per tab. Tab index:
 * 0 bible, 1 practices, 2 audio, 3 mine, 4 groups (the bar's own numbering). Each tab's page is
 * a fragment kept added once shown; switching hides the others so each keeps its state.
 *
 * Started by LoadingActivity / LanguageOnboardingActivity (with the start link in "url" and a
 * shared stream in "shareText"), by screens that return home (ChangingThemeActivity's
 * "appStartPosition", DetailPlanInfoActivity's "PlanUpdate"/"PlanId") and by push notifications
 * ("url").
 */
class HomeMainActivity : RootActivity(), OnViewClickListener {

    private lateinit var bottomNavigationLayout: HomeBottomNavigationLayout
    private val pages = HashMap<Int, Fragment>()

    /** Tab switches asked for by links and widgets (DeepLinkHandler.handleLink, the ad holders). */
    val planListener: PlanListener = object : PlanListener {
        override fun selectNavigation(tab: Int) = selectTab(tab)

        override fun selectDevotionTab(tab: Int) {
            (pages[TAB_AUDIO] as? BaseFragment)?.onTabSelected(tab)
        }

        override fun openLanguageSelection() {
            // The audio page's "all" tab scrolls down to its language selector and highlights it.
            selectTab(TAB_AUDIO)
            EventBus.getDefault().post(ScrollConfig(true, true))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_home_main_layout)
        setSwipeGestureEnabled(false)
        bottomNavigationLayout = findViewById(R.id.home_main_bottom_navigation_layout)
        bottomNavigationLayout.setOnViewClickListener(this)
        // A bar item whose page is not in this build stays hidden.
        NAVIGATION_ITEMS.forEach { (tab, id) ->
            if (!hasPage(tab)) findViewById<View>(id).visibility = View.GONE
        }
        // Pages the system restored on recreation are taken back rather than added again.
        NAVIGATION_ITEMS.forEach { (tab, _) ->
            supportFragmentManager.findFragmentByTag("home:tab:$tab")?.let { page ->
                pages[tab] = page
                listenForUnread(page)
            }
        }
        val start = if (savedInstanceState == null) intent.getIntExtra("appStartPosition", TAB_BIBLE) else currentTab
        selectTab(if (hasPage(start)) start else firstTab())
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The page chosen in onCreate has its view only once the activity has started: it loads now.
        (currentPage() as? BaseFragment)?.loadData(false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun <T> onViewClick(v: View, tag: String, t: T) {
        // The shown tab tapped again refreshes its page.
        tag.toIntOrNull()?.let { if (it == currentTab && pages[it] != null) (pages[it] as? BaseFragment)?.onRefreshRequested(true) else selectTab(it) }
    }

    /** Shows the page of [tab] (hiding the others) and marks it in the bar; a tab with no page is ignored. */
    fun selectTab(tab: Int) {
        if (!hasPage(tab)) return
        val previous = currentTab
        currentTab = tab
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { (index, page) -> if (index != tab) transaction.hide(page) }
        val page = pages[tab] ?: createPage(tab)!!.also {
            pages[tab] = it
            transaction.add(R.id.home_main_content_layout, it, "home:tab:$tab")
            listenForUnread(it)
        }
        transaction.show(page)
        transaction.commitNow()
        if (tab == TAB_BIBLE) {
            // The bar starts at tab 0 and ignores setCurrentTab(0) then, so the first mark is set here.
            findViewById<GroupImageTextLayout>(R.id.main_navigation_bible_layout).setSelectStatus(true)
        }
        bottomNavigationLayout.setCurrentTab(tab)
        if (previous != tab) (pages[previous] as? BaseFragment)?.onTabUnselected(previous)
        // A negative index: the page keeps (and re-applies) its own inner tab.
        (page as? BaseFragment)?.onTabSelected(-1)
        // The page shown loads its content (a page that builds its list later than its view).
        (page as? BaseFragment)?.loadData(false)
    }

    /** The mine page reports its unread state to the bar's dots. */
    private fun listenForUnread(page: Fragment) {
        page.javaClass.methods.firstOrNull { m -> m.name == "setUnreadStateListener" }?.invoke(page, bottomNavigationLayout)
    }

    /** The page shown now, if any. */
    fun currentPage(): Fragment? = pages[currentTab]

    private fun handleIntent(intent: Intent) {
        // A screen that returns home on a given tab (ChangingThemeActivity) also reaches a running home here.
        if (intent.hasExtra("appStartPosition")) selectTab(intent.getIntExtra("appStartPosition", TAB_BIBLE))
        // A started plan returns home on the practices tab, where plans are.
        if (intent.getBooleanExtra("PlanUpdate", false)) {
            newPlanId = intent.getStringExtra("PlanId")
            selectTab(TAB_PRACTICES)
        }
        // The start link (LoadingActivity, a push's tap) opens its screen.
        intent.getStringExtra("url")?.let { link = it; DeepLinkHandler.handleLink(this, planListener, it) }
    }

    /** The start link, until the screen it opened returns. */
    private var link: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A link to a version not on the device opened its information screen: once downloaded (204), the link opens its chapter.
        val opened = link.also { link = null }
        if (resultCode == 204 && opened != null) DeepLinkHandler.handleLink(this, planListener, opened)
    }

    /** The plan just started (DetailPlanInfoActivity's "PlanId"), marked new on the plan page. */
    private var newPlanId: String? = null

    private fun createPage(tab: Int): Fragment? {
        val type = pageClass(tab) ?: return null
        return (type.getDeclaredConstructor().newInstance() as Fragment).apply {
            arguments = when (type.name) {
                // The groups page in a tab has no back button.
                GROUPS_PAGE -> Bundle().apply { putBoolean("showBack", false) }
                PLAN_PAGE -> Bundle().apply {
                    putInt("initialTab", 0)
                    putStringArrayList("newPlanInstanceIds", ArrayList(listOfNotNull(newPlanId)))
                }
                else -> null
            }
        }
    }

    /** The first tab, in bar order, whose item is shown. */
    private fun firstTab(): Int = NAVIGATION_ITEMS.firstOrNull { (tab, id) ->
        hasPage(tab) && findViewById<View>(id).visibility == View.VISIBLE
    }?.first ?: TAB_BIBLE

    companion object {
        const val TAB_BIBLE = 0
        const val TAB_PRACTICES = 1
        const val TAB_AUDIO = 2
        const val TAB_MINE = 3
        const val TAB_GROUPS = 4

        /** Bar items in their on-screen order, with the view of each. */
        private val NAVIGATION_ITEMS = listOf(
            TAB_BIBLE to R.id.main_navigation_bible_layout,
            TAB_PRACTICES to R.id.main_navigation_practices_layout,
            TAB_GROUPS to R.id.main_navigation_groups_layout,
            TAB_AUDIO to R.id.main_navigation_audio_layout,
            TAB_MINE to R.id.main_navigation_mine_layout,
        )

        /**
         * The page classes of each tab, by name (the build grows part by part; a tab whose page
         * is not in it is left out). The practices tab falls back to the plan page of the
         * versions before practices. The groups page shows in a tab only where TabRouter gives
         * groups a tab of its own (else the bar hides it and groups stay in the mine tab).
         */
        private val PAGE_CLASSES = mapOf(
            TAB_BIBLE to listOf("app.core.BibleHomeFragment"),
            TAB_PRACTICES to listOf("app.core.HomePracticesFragment", PLAN_PAGE),
            TAB_AUDIO to listOf("com.beltelix.app.wedevotebible.ui.home.HomeAudioFragment"),
            TAB_MINE to listOf("com.beltelix.app.wedevotebible.ui.home.HomeMineFragment"),
            TAB_GROUPS to listOf(GROUPS_PAGE),
        )

        private const val PLAN_PAGE = "app.core.HomePlanFragment"
        private const val GROUPS_PAGE = "com.beltelix.app.wedevotebible.groups.start.GroupsStartFragment"

        private var currentTab = TAB_BIBLE

        /** The tab shown by the main screen (0 bible, 1 practices, 2 audio, 3 mine, 4 groups). */
        @JvmStatic
        fun currentTabIndex(): Int = currentTab

        private fun pageClass(tab: Int): Class<*>? = PAGE_CLASSES[tab].orEmpty().firstNotNullOfOrNull { name ->
            try {
                Class.forName(name).takeIf { Fragment::class.java.isAssignableFrom(it) }
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        @JvmStatic
        fun hasPage(tab: Int): Boolean = pageClass(tab) != null
    }
}
