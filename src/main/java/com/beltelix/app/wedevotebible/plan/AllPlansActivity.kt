/*
 * Shows the plans list through one hosted fragment and closes the screen once a group plan is
 * created. onCreate may stop early through launchLoading; otherwise it subscribes to the default
 * EventBus, inflates the layout and attaches the fragment. onDestroy unsubscribes.
 */
package com.beltelix.app.wedevotebible.plan

import android.os.Bundle
import app.core.AllPlansFragment
import org.greenrobot.eventbus.EventBus
import app.core.GroupPlanCreatedEvent
import org.greenrobot.eventbus.Subscribe
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.beltelix.app.wedevotebible.base.RootActivity
import org.greenrobot.eventbus.ThreadMode

class AllPlansActivity : RootActivity() {

    /**
     * Set only in addPlansFragment, to the restored fragment or a new one; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var allPlansFragment : BaseFragment

    //**********************************************************************************************
    // Lifecycle
    //**********************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading returns true, onCreate ends here with no subscription, layout or
        // fragment.
        if (this.launchLoading()) return

        EventBus.getDefault().register(this)

        // Must come before addPlansFragment, whose lookup and transaction target all_plans_layout
        // inside this layout.
        this.setContentView(R.layout.activity_all_plans)

        // Add fragment.
        this.addPlansFragment()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    //**********************************************************************************************
    // Fragments
    //**********************************************************************************************
    fun addPlansFragment() {
        // Get fragment manager.
        val fragmentManager = this.supportFragmentManager

        // Reuse the fragment the manager restored after recreation.
        val restoredFragment = fragmentManager.findFragmentById(R.id.all_plans_layout) as? BaseFragment
        // After recreation the manager has already re-added the fragment, so adding another would
        // place a second copy in the container.
        if (restoredFragment != null) {
            this.allPlansFragment = restoredFragment
            return
        }

        // Begin transaction.
        val transaction = fragmentManager.beginTransaction()

        // Add fragment.
        this.allPlansFragment = AllPlansFragment()
        // A new fragment is added only when the manager restored none.
        transaction.add(R.id.all_plans_layout, allPlansFragment)

        // Commit.
        transaction.commit()
    }

    //**********************************************************************************************
    // Event handlers
    //**********************************************************************************************
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishAfterGroupPlanCreatedEvent(event: GroupPlanCreatedEvent) {
        // Delivered on the main thread for any GroupPlanCreatedEvent posted while registered.
        this.finish()
    }
}
