/*
 * Shows a dialog at the bottom of the screen with three ways to start a plan and a cancel button,
 * and reports the chosen PlanStartType value to a PlanChoiceListener. setListener must be called
 * before any option is tapped, because onListener is lateinit. The group option is hidden unless
 * isAdminAnyGroup is set.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ralterix.bible.R

class StartPlanChoiceDialog(
    activity: Activity,
    val isAdminAnyGroup: Boolean,
) : PositionedDialog(activity), View.OnClickListener {

    /**
     * Receives the value of the chosen PlanStartType; the cancel button never calls it.
     */
    interface PlanChoiceListener {
        fun onPlanChosen(op: Int)
    }

    private lateinit var onListener: PlanChoiceListener
    private lateinit var byMyselfLayout: TextView
    private lateinit var sharedPlanLayout: TextView
    private lateinit var groupPlanLayout: TextView
    private lateinit var cancelTextView: TextView

    private fun bindViews() {
        byMyselfLayout = findViewById(R.id.by_myself_Layout)
        sharedPlanLayout = findViewById(R.id.shared_plan_Layout)
        groupPlanLayout = findViewById(R.id.group_plan_Layout)
        cancelTextView = findViewById(R.id.start_plan_cancel_TextView)
        cancelTextView.text = Strings.buttonTitleCancel

        byMyselfLayout.setOnClickListener(this)
        sharedPlanLayout.setOnClickListener(this)
        groupPlanLayout.setOnClickListener(this)
        cancelTextView.setOnClickListener(this)

        findViewById<TextView>(R.id.customer_dialog_title_TextView)!!.text =
            Strings.wayOfStartPlan
        byMyselfLayout.text = Strings.planShareRead
        sharedPlanLayout.text = Strings.planShareReadTogether
        groupPlanLayout.text = LocalizedStrings.withGroupMembersButton
        // GONE also removes the view from layout, so non-admins see two options plus cancel.
        if (!isAdminAnyGroup) {
            groupPlanLayout.visibility = View.GONE // Admin can use this button.
        }
    }

    fun setListener(listener: PlanChoiceListener) {
        this.onListener = listener
    }

    /**
     * Cancel matches no branch, so it only dismisses; an option tap notifies the listener first.
     */
    override fun onClick(v: View) {
        if (v == byMyselfLayout) {
            onListener.onPlanChosen(PlanStartType.ByMyself.value)
        } else if (v == sharedPlanLayout) {
            onListener.onPlanChosen(PlanStartType.SharedPlan.value)
        } else if (v == groupPlanLayout) {
            onListener.onPlanChosen(PlanStartType.GroupPlan.value)
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_start_plan_choice_layout)
        // Must follow setContentView, since the views are looked up in that layout.
        bindViews()
        // Closing by an outside touch does not notify the listener.
        setCanceledOnTouchOutside(true)
        applyGravity(Gravity.BOTTOM)
    }
}
