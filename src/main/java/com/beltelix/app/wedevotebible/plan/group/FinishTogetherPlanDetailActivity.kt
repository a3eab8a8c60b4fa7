/*
 * Shows the details of a finished group reading plan: a title bar, the current user's statistics
 * and a list of member completion history. onCreate reads the plan and group ids from the
 * launching intent and binds the member list once. onResume reloads the user statistics, so that
 * part refreshes each time the screen returns to the foreground.
 */
package com.beltelix.app.wedevotebible.plan.group

import android.os.Bundle
import android.widget.TextView
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.plan.group.widget.PlanMemberFinishHistoryLayout
import com.beltelix.app.wedevotebible.plan.group.widget.PlanStatisticUserInfoLayout
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class FinishTogetherPlanDetailActivity : RootActivity() {
    lateinit var titleLayout: CommTopTitleLayout
    lateinit var userInfoLayout: PlanStatisticUserInfoLayout
    lateinit var memberDataLayout: PlanMemberFinishHistoryLayout
    var planId = ""
    var groupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops before the layout is set and the view
        // fields are assigned.
        if (launchLoading()) return
        setContentView(R.layout.activity_finished_plan_detail_layout)
        titleLayout = findViewById(R.id.finish_plan_detail_title_Layout)
        userInfoLayout = findViewById(R.id.finish_plan_detail_user_info_layout)
        memberDataLayout = findViewById(R.id.finish_plan_detail_member_data_layout)
        findViewById<TextView>(R.id.finish_plan_detail_member_title_TextView).text =
            LocalizedStrings.labelPlanMemberOverview()
        // The two extra keys differ in capitalisation ("PlanId" and "groupId"). A missing extra
        // becomes an empty string instead of null.
        planId = intent.getStringExtra("PlanId").orEmpty()
        groupId = intent.getStringExtra("groupId").orEmpty()
        // The member list's index callback is handed to ignoreIndex, so selecting a row has no
        // effect here.
        memberDataLayout.bindInstance(planId) { index ->
           ignoreIndex(index)
        }
    }

    override fun onResume() {
        super.onResume()
        userInfoLayout.initDataUI(planId, groupId)
    }
    companion object {
        private fun ignoreIndex(index: Int) = Unit
    }

}
