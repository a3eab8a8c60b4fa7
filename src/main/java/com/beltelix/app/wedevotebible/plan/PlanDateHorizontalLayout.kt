package com.beltelix.app.wedevotebible.plan

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.DateUtil
import app.core.ServiceLocator
import app.core.groupPlanBl
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** A started plan's days in a row (day number, date, a check once read); tapping one selects it. */
class PlanDateHorizontalLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context).also { addView(it) }
    private var listener: ((PlanDetailEntity) -> Unit)? = null
    private var selectedDay = -1

    fun setOnDateChangeListener(listener: (PlanDetailEntity) -> Unit) {
        this.listener = listener
    }

    /** Shows the plan's days; with no day chosen yet (no date), the plan's current day is chosen and reported. */
    fun bindPlan(plan: StartedPlanEntity, detail: PlanDetailEntity, scroll: Boolean = false, first: Boolean = false, sessionId: String = "") {
        val days = ServiceLocator.groupPlanBl.listPlanDays(plan.participantType, plan.instanceId)
        val choose = detail.effectDate == 0L
        selectedDay = if (choose) plan.currentDayId else detail.dayId
        row.removeAllViews()
        days.forEach { day ->
            row.addView(TextView(context).apply {
                text = "${day.dayId + 1}\n${DateUtil.formatDay(day.effectDate).substring(5)}" + if (day.finished) "\n✓" else ""
                setPadding(24, 12, 24, 12)
                isSelected = day.dayId == selectedDay
                setBackgroundColor(if (isSelected) Color.LTGRAY else Color.TRANSPARENT)
                setOnClickListener { select(plan, day) }
            })
        }
        if (choose && visibility == View.VISIBLE) days.firstOrNull { it.dayId == selectedDay }?.let { listener?.invoke(it) }
    }

    private fun select(plan: StartedPlanEntity, day: PlanDetailEntity) {
        bindPlan(plan, day)
        listener?.invoke(day)
    }
}
