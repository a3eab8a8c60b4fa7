package com.beltelix.app.wedevotebible.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.HomePlanFragment
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

/** The plans screen: the plan page (mine, all, finished) on the tab it is opened with ("initialTab"). */
class PlansActivity : RootActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.plans_content_layout,
            HomePlanFragment.newInstance(intent.getIntExtra("initialTab", 0), intent.getStringArrayListExtra("instanceIds").orEmpty()),
        ).commitNow()
    }

    companion object {
        fun launch(activity: Activity, initialPage: Int = 0, launchArguments: Bundle? = null) = activity.startActivity(
            Intent(activity, PlansActivity::class.java).putExtra("initialTab", initialPage).apply { launchArguments?.let { putExtras(it) } })

        fun start(activity: Activity, initialTab: Int) = launch(activity, initialTab)
    }
}
