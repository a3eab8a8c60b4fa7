/*
 * Shows a plan's member completion history in a PlanMemberFinishHistoryLayout, keyed by the PlanId
 * intent extra. When the id is present, the layout is bound and shown. Without it, only the
 * placeholder view appears, carrying the poor-connection text.
 */
package com.beltelix.app.wedevotebible.plan.group

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.plan.group.widget.PlanMemberFinishHistoryLayout

class PlanHistoryTotalActivity : RootActivity() {
    private lateinit var historyDataLayout: PlanMemberFinishHistoryLayout
    private lateinit var emptyLayout: GroupImageTextLayout

    private var planId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return

        setContentView(R.layout.activity_plan_together_history_statistic_layout)


        historyDataLayout = this.findViewById(R.id.history_statistic_data_layout)
        emptyLayout = this.findViewById(R.id.history_statistic_empty_Layout)
        // The text is set before the branch, so it is ready whenever the placeholder is shown.
        emptyLayout.setText(LocalizedStrings.planBadInternetPlaceholder)

        planId = this.intent.getStringExtra("PlanId")
        // bindInstance receives an empty callback, and the placeholder is hidden right after
        // binding whatever the layout then loads.
        if (planId != null) {
            historyDataLayout.bindInstance(planId!!, {
            })

            emptyLayout.visibility = GONE
            historyDataLayout.visibility = VISIBLE
        } else {
            emptyLayout.visibility = VISIBLE
            historyDataLayout.visibility = GONE
        }
    }
}
