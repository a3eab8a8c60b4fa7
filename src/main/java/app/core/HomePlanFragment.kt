/*
 * Hosts three child pages in one container and shows one at a time, chosen by three tab labels.
 * onCreateView binds the labels and registers their click listeners. It then finds or creates the
 * child fragments, and only after that selects the initial tab, because tab selection reads the
 * lateinit page fields. Each tab switch marks one label as selected and commits a transaction that
 * shows the matching page and hides the other two. The viewCreated flag and attachment checks stop
 * refreshes of the first page outside the view's lifetime. Each tab click also logs an analytics
 * event.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.beltelix.app.wedevotebible.audio.AudioBarTopLayout

/**
 * In-page 3-tab container: mine / all / complete.
 *
 * Hosts three child fragments and toggles their visibility by tab.
 */
class HomePlanFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the argument keys and child tags. The tags are also how addOrRestoreFragments
     * recognises children that the fragment manager has restored.
     */
    companion object {
        private const val ARG_INITIAL_TAB = "initialTab"
        private const val ARG_NEW_PLAN_INSTANCE_IDS = "newPlanInstanceIds"
        private const val TAG_MY_ACTIVITIES_FRAGMENT = "home:activities:mine"
        private const val TAG_ALL_ACTIVITIES_FRAGMENT = "home:activities:all"
        private const val TAG_HISTORY_FRAGMENT = "home:activities:history"

        /**
         * The id list is copied into a new ArrayList before it is stored. addOrRestoreFragments
         * later reads it back with getStringArrayList and forwards it to a freshly created first
         * page.
         */
        fun newInstance(initialTab: Int, newPlanInstanceIds: List<String>): HomePlanFragment {
            return HomePlanFragment().apply {
                arguments = bundleOf(
                    ARG_INITIAL_TAB to initialTab,
                    ARG_NEW_PLAN_INSTANCE_IDS to ArrayList(newPlanInstanceIds),
                )
            }
        }
    }

    private var currentTab: Int = 0
    /**
     * True from onCreateView until onDestroyView. refreshMyActivities checks it, so a refresh
     * requested outside that window does nothing.
     */
    private var viewCreated: Boolean = false

    // Header widgets
    private lateinit var topAudioBarLayout: AudioBarTopLayout
    private lateinit var tabMineTextView: TextView
    private lateinit var tabAllTextView: TextView
    private lateinit var tabCompleteTextView: TextView

    // Page containers
    private lateinit var myActivitiesFragment: BaseFragment
    private lateinit var allFragment: BaseFragment
    private lateinit var historyFragment: BaseFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_home_plan_layout, container, false)
        bindViews(rootView)
        viewCreated = true
        setTabClickListeners()
        // This must run before selectTab. showPage reads the three lateinit page fields that this
        // call assigns, so the reverse order would throw on uninitialised properties.
        addOrRestoreFragments()
        // Falls back to 0 when there are no arguments or no stored value. Any value other than 0
        // or 1 selects the complete tab.
        selectTab(arguments?.getInt(ARG_INITIAL_TAB, 0) ?: 0)
        return rootView
    }

    override fun onDestroyView() {
        // The flag is cleared before the base teardown, so refreshMyActivities stops acting from
        // this point on.
        viewCreated = false
        super.onDestroyView()
        topAudioBarLayout.unregisterSelf()
    }

    override fun onRefreshRequested(force: Boolean) {
        // A forced refresh proceeds only when isVisible is true.
        if (force && !isVisible) {
            return
        }
        // A refresh that is not forced always reaches this call, which still applies its own view
        // and attachment checks.
        refreshMyActivities()
    }

    /**
     * Select a tab by index: 0 = mine, 1 = all, any other value = complete.
     */
    override fun selectTab(tab: Int) {
        currentTab = tab
        // Each branch marks exactly one label as selected and passes the matching page to
        // showPage. For example, tab 5 behaves exactly like tab 2.
        when (tab) {
            0 -> {
                setTabSelected(tabMineTextView, true)
                setTabSelected(tabAllTextView, false)
                setTabSelected(tabCompleteTextView, false)
                showPage(myActivitiesFragment)
            }
            1 -> {
                setTabSelected(tabMineTextView, false)
                setTabSelected(tabAllTextView, true)
                setTabSelected(tabCompleteTextView, false)
                showPage(allFragment)
            }
            else -> {
                setTabSelected(tabMineTextView, false)
                setTabSelected(tabAllTextView, false)
                setTabSelected(tabCompleteTextView, true)
                showPage(historyFragment)
            }
        }
    }

    // -- binding --

    fun bindViews(v: View) {
        // Tab labels
        tabMineTextView = v.findViewById(R.id.home_plan_mine_TextView)
        tabMineTextView.text = Strings.mine

        tabAllTextView = v.findViewById(R.id.home_plan_all_TextView)
        tabAllTextView.text = LocalizedStrings.labelDiscover

        tabCompleteTextView = v.findViewById(R.id.home_plan_complete_TextView)
        tabCompleteTextView.text = LocalizedStrings.finishedButtonTitle

        // Page titles + audio bar
        topAudioBarLayout = v.findViewById(R.id.home_plan_TopAudioBarLayout)
        v.findViewById<TextView>(R.id.home_plan_title_TextView).text = Strings.tabTitlePlan
    }

    private fun setTabClickListeners() {
        tabMineTextView.setOnClickListener(this)
        tabAllTextView.setOnClickListener(this)
        tabCompleteTextView.setOnClickListener(this)
    }

    private fun addOrRestoreFragments() {
        // Looks up children of each page type that may have been restored after recreation. Only
        // the first child of each type is considered.
        val existingMine = childFragmentManager.fragments.toList().filterIsInstance<MyActivitiesFragment>().firstOrNull()
        val existingAll = childFragmentManager.fragments.toList().filterIsInstance<AllPlansFragment>().firstOrNull()
        val existingHistory = childFragmentManager.fragments.toList().filterIsInstance<FinishedPlansFragment>().firstOrNull()
        // Restored children are reused only if all three exist with the expected tags and
        // container id. If any one is missing or mismatched, all three are rebuilt.
        val hasExistingFragments =
            existingMine?.tag == TAG_MY_ACTIVITIES_FRAGMENT &&
                existingMine.id == R.id.home_plan_main_layout &&
                existingAll?.tag == TAG_ALL_ACTIVITIES_FRAGMENT &&
                existingAll.id == R.id.home_plan_main_layout &&
                existingHistory?.tag == TAG_HISTORY_FRAGMENT &&
                existingHistory.id == R.id.home_plan_main_layout

        myActivitiesFragment = if (hasExistingFragments) {
            // This cannot fail, because hasExistingFragments already required existingMine to be
            // non-null. It only narrows the type.
            checkNotNull(existingMine)
        } else {
            // A fresh first page receives the new-plan-instance-ids list under the same key. The
            // value is null if this fragment had no arguments.
            MyActivitiesFragment().apply {
                arguments = bundleOf(
                    ARG_NEW_PLAN_INSTANCE_IDS to
                        this@HomePlanFragment.arguments?.getStringArrayList(ARG_NEW_PLAN_INSTANCE_IDS),
                )
            }
        }
        allFragment = if (hasExistingFragments) checkNotNull(existingAll) else AllPlansFragment()
        historyFragment = if (hasExistingFragments) checkNotNull(existingHistory) else FinishedPlansFragment()

        childFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            // Remove restored child fragments before adding the new instances.
            if (!hasExistingFragments) {
                // For example, if only two of the three pages were restored, both are removed.
                // Each page type then exists exactly once after the new instances are added.
                childFragmentManager.fragments
                    .filter {
                        it is MyActivitiesFragment ||
                            it is AllPlansFragment ||
                            it is FinishedPlansFragment
                    }
                    .forEach(::remove)
            }
            // These checks skip reused fragments, so only new instances are added. Each is added
            // under its tag so that a later recreation can find it again.
            if (!myActivitiesFragment.isAdded) {
                add(R.id.home_plan_main_layout, myActivitiesFragment, TAG_MY_ACTIVITIES_FRAGMENT)
            }
            if (!allFragment.isAdded) {
                add(R.id.home_plan_main_layout, allFragment, TAG_ALL_ACTIVITIES_FRAGMENT)
            }
            if (!historyFragment.isAdded) {
                add(R.id.home_plan_main_layout, historyFragment, TAG_HISTORY_FRAGMENT)
            }
            // The commit is asynchronous. The show and hide transaction from the following
            // selectTab is queued after this one, so it acts on the added children.
            commit()
        }
    }

    // -- tab selection --

    fun setTabSelected(tab: TextView, isSelected: Boolean) {
        ThemeUtils.setTextViewSelected(tab, isSelected)
    }

    fun showPage(page: BaseFragment) {
        childFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            listOf(
                myActivitiesFragment,
                allFragment,
                historyFragment,
            ).forEach { fragment ->
                if (fragment === page) show(fragment) else hide(fragment)
            }
            commit()
        }
    }

    // -- click handling --

    override fun onClick(v: View?) {
        // The clicked view is compared against the three labels. Clicks from any other view do
        // nothing.
        when (v) {
            tabCompleteTextView -> {
                // After switching, the complete page is notified through onPageShown, but only
                // when it is a FinishedPlansFragment.
                selectTab(2)
                (historyFragment as? FinishedPlansFragment)?.onPageShown()
                ReadingAnalytics.logViewPlan("completed")
            }
            tabMineTextView -> {
                selectTab(0)
                // Only the mine tab also triggers a data sync when clicked.
                refreshMyActivities()
                ReadingAnalytics.logViewPlan("my")
            }
            tabAllTextView -> {
                selectTab(1)
                ReadingAnalytics.logViewPlan("all")
            }
        }
    }

    fun refreshMyActivities() {
        // All three checks are needed. viewCreated covers calls outside the view lifetime,
        // isInitialized covers calls before addOrRestoreFragments has run, and isAdded skips a
        // page that is not attached. The cast and the safe call mean that only a
        // MyActivitiesFragment with a non-null view model is synced.
        if (viewCreated && ::myActivitiesFragment.isInitialized && myActivitiesFragment.isAdded) {
            (myActivitiesFragment as? MyActivitiesFragment)?.getViewModel()?.syncData()
        }
    }
}
