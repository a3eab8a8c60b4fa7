/*
 * Lets the user pick a start date for a plan from a seven-day list, then either starts the plan
 * or, for group plans, passes everything on to InviteGroupJoinActivity. onCreate reads the plan
 * entity, day id, plan type and group id from the launching Intent, then builds the date list and
 * the wheel picker. The wheel's listener keeps dayIndex and the date label in step. onClick sends
 * dayIndex to GroupPlanStarter.generateGroupPlan or to the invite screen. Group plans hide the
 * verification switch and always send false for it, while other plans send the switch state.
 */
package com.beltelix.app.wedevotebible.plan.group.old

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.ServiceLocator
import app.core.DateUtil
import app.core.GroupPlanStarter
import app.core.PlanStartType as PlanType
import app.core.LocalizedStrings as Strings
import app.core.myGroups
import app.core.setAppiumTag
import app.core.WheelPicker
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.lib.businesslayer.PlanEntity
import com.beltelix.app.wedevotebible.plan.group.invite.InviteGroupJoinActivity
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.util.Objects

class ReadTogetherStartActivity : RootActivity(), View.OnClickListener {
    lateinit var titleLayout: CommTopTitleLayout
    lateinit var nextView: TextView
    lateinit var dateTextView: TextView
    lateinit var switchView: SlideSwitch

    var planDayId = 0
    var planType = 0
    /**
     * Index into dateList, which holds entries 0 to 6 with 0 being today. The default of 2
     * preselects the date two days from now.
     */
    private var dayIndex = 2
    var planEntity: PlanEntity? = null
    var groupId = ""

    // 日期列表
    lateinit var dateList: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops here, so the layout is never set and
        // every lateinit view stays unassigned.
        if (launchLoading()) return
        setContentView(R.layout.activity_read_together_start_layout)

        titleLayout = findViewById(R.id.plan_together_title_layout)

        dateTextView = findViewById(R.id.plan_date_textView)
        val dateTitle: TextView = findViewById(R.id.plan_date_title_TextView)
        dateTitle.text = Strings.label_plan_start_time()

        nextView = findViewById(R.id.plan_together_generate_TextView)
        nextView.text = Strings.configurePlanButton
        nextView.setOnClickListener(this)

        switchView = findViewById(R.id.plan_verify_info_switch)
        val descTextView: TextView = findViewById(R.id.plan_verify_info_TextView)
        descTextView.text = Strings.labelPlanVerificationDescription()
        val verifyTitle: TextView = findViewById(R.id.plan_verify_title_TextView)
        verifyTitle.text = Strings.labelPlanVerificationParticipant()
        val infoTextView: TextView = findViewById(R.id.detail_plan_info_TextView)
        infoTextView.text = Strings.label_plan_start_description()
        val verifyLayout = findViewById<View>(R.id.plan_verify_layout)
        // The cast is to a nullable type, so a missing extra leaves planEntity null instead of
        // throwing.
        planEntity = (intent.getSerializableExtra("planEntity")) as PlanEntity?
        planDayId = intent.getIntExtra("PlanDayId", 0)
        planType = intent.getIntExtra("PlanType", 0)
        // A missing groupId becomes an empty string, and needsGroupInvite() treats that as needing
        // the invite flow.
        groupId = Objects.requireNonNullElse(intent.getStringExtra("groupId"), "")
        // Group plans change the title and hide the verification row, because onClick never reads
        // the switch for them. The button reads "next step" only when onClick will open the invite
        // screen.
        if (planType == PlanType.GroupPlan.value) {
            titleLayout.setTitle(Strings.groupPlan)
            if (needsGroupInvite()) {
                nextView.setText(Strings.buttonTitleNextStep)
            }
            verifyLayout.visibility = View.GONE
        }
        // initDateList must run first, because showDayPicker copies dateList and reads dayIndex
        // from it.
        initDateList()
        showDayPicker()
    }

    // 初始化日期列表
    private fun initDateList() {
        // Builds seven dates, each 86,400,000 ms after the one before. For example, entry 0 is
        // today and entry 6 is six days later, each formatted by DateUtil.
        var todayMilliSeconds = System.currentTimeMillis()
        dateList = ArrayList()
        for (j in 0..6) {
            dateList.add(DateUtil.formatDateMillis(todayMilliSeconds))
            todayMilliSeconds += 24 * 60 * 60 * 1000
        }
        // Shows the preselected date before the user touches the wheel.
        dateTextView.text = dateList[dayIndex]
     }

    private fun showDayPicker() {
        val picker = WheelPicker(this)
        // 日期的转盘
        picker.initView()
        val v: FrameLayout = this.findViewById(R.id.detail_plan_day_picker)

        // The wheel works on a copy, so the today and tomorrow suffixes appear only on the wheel
        // and never in dateTextView.
        val dateListWithToday = ArrayList(dateList)
        if (dateListWithToday.size >= 2) {
            dateListWithToday[0] = dateListWithToday[0] + " (${Strings.picker_plan_today()})"
            dateListWithToday[1] = dateListWithToday[1] + " (${Strings.picker_plan_tomorrow()})"
        }
        picker.setItems(dateListWithToday.toTypedArray(), dayIndex)
        picker.getWheelView().setAppiumTag("planStart.dateWheel")
        // The wheel keeps the same order as dateList, so index i from the wheel maps straight back
        // to the unsuffixed date.
        picker.setOnItemSelectedListener { wheelView, i ->
            run {
                dayIndex = i
                dateTextView.text = dateList[i]
            }
        }
        v.addView(picker.getView())
    }

    // 没有 groupId 或已加入多个团队时，需要先跳转到邀请加入页面
    fun needsGroupInvite(): Boolean {
        return groupId.isEmpty() || ServiceLocator.myGroups().size > 1
    }

    /**
     * Only the next button is handled. For a group plan that needs an invite, the plan, day id,
     * chosen dayIndex and groupId are forwarded, then this screen finishes and drops out of the
     * back stack. Otherwise the plan is generated here, with an empty group id for plans that are
     * not group plans.
     */
    override fun onClick(v: View) {
        if (v == nextView) {
            if (planType == PlanType.GroupPlan.value) {
                if (needsGroupInvite()) {
                    // 团队计划
                    val intent = Intent(this, InviteGroupJoinActivity::class.java)
                    intent.putExtra("planEntity", planEntity)
                    intent.putExtra("PlanDayId", planDayId)
                    intent.putExtra("dayIndex", dayIndex)
                    intent.putExtra("groupId", groupId)
                    this.startActivity(intent)
                    finish()
                } else {
                    // 直接生成团队计划
                    GroupPlanStarter.generateGroupPlan(this, planEntity!!, planDayId, dayIndex, false, groupId)
                    return
                }
            } else {
                GroupPlanStarter.generateGroupPlan(this, planEntity!!, planDayId, dayIndex, switchView.isOpen(), "")
            }
        }
    }

}
