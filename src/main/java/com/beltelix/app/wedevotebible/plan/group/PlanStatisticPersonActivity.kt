/*
 * Shows one participant's reading report for a group plan: an avatar and name, a QR code and four
 * day-count cells. onCreate inflates the layout, bindViews fills the lateinit view fields, and
 * populateUi first shows the avatar and name passed in the intent, then fetches the report in a
 * lifecycle coroutine behind a loading dialog. When the reply arrives, it dismisses the dialog and
 * either reveals the report group or shows the no-data label. buildDateRange reads planInstanceId,
 * so it only works after populateUi has assigned that field.
 */
package com.beltelix.app.wedevotebible.plan.group

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import app.core.ApiException
import app.core.DateUtil
import app.core.ErrorHandler
import app.core.ImageLoader
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.Strings
import app.core.planBl
import app.core.ThemeUtils
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupPlanUserReportEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.plan.group.widget.PlanReportCellLayout
import kotlinx.coroutines.launch

class PlanStatisticPersonActivity : RootActivity() {

    private lateinit var qrCodeLayout: GroupImageTextLayout
    private lateinit var reportDataGroup: Group

    private lateinit var avatarNameLayout: GroupImageTextLayout
    private lateinit var planNameTextView: TextView
    private lateinit var weekLayout: PlanReportCellLayout
    private lateinit var expireLayout: PlanReportCellLayout
    private lateinit var maxLayout: PlanReportCellLayout
    private lateinit var totalLayout: PlanReportCellLayout

    private lateinit var planInstanceId: String
    private lateinit var emptyDataTextView: TextView

    private lateinit var processDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops before any layout is inflated or any
        // view is bound.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_person_read_plan_report_layout)
        // Must run before populateUi, whose first line reads a lateinit view field that would
        // otherwise throw UninitializedPropertyAccessException.
        bindViews()
        populateUi()

    }

    private fun populateUi() {
        // INVISIBLE rather than GONE keeps the report area's space in the layout while the request
        // runs.
        reportDataGroup.visibility = View.INVISIBLE

        val avatarUrl = getIntent().getStringExtra("userAvatarUrl")
        val userName = getIntent().getStringExtra("userName")

        // A missing or empty avatar URL or name keeps the layout's defaults, and the server's
        // nickname and avatar replace them once a valid report arrives.
        if (avatarUrl != null && avatarUrl.isNotEmpty()) {
            ImageLoader.loadImage(
                avatarNameLayout.imageView, avatarUrl, R.drawable.ic_default_avatar
            )

        }

        if (userName != null && userName.isNotEmpty()) {
            avatarNameLayout.text = userName
        }

        // The image view is passed in to receive the QR code, and the value the call returns
        // becomes the caption text.
        qrCodeLayout.text = ToastUtils.createQrCode(
            this, qrCodeLayout.imageView, ToastUtils.shareUrl(), ThemeUtils.isNightMode()
        )

        // A missing PlanId extra throws here, while a missing PlanUserId becomes an empty string.
        planInstanceId = getIntent().getStringExtra("PlanId")!!
        val userId = getIntent().getStringExtra("PlanUserId") ?: ""
        this.processDialog = LoadingDialog(this, LocalizedStrings.messageLoadingContent())
        this.processDialog.show()

        lifecycleScope.launch(ErrorHandler.instance.handler) {
            // If the request throws ApiException, this default entity stays in place and goes
            // through the same emptiness check below. Other exceptions go to the coroutine's
            // handler.
            var resultEntity = GroupPlanUserReportEntity()
            try {
                resultEntity = ServiceLocator.planBl().getGroupPlanUserReport(planInstanceId, userId)
            } catch (e: ApiException) {
                ErrorHandler.instance.handleThrowable(e)
            }

            // The activity may have closed during the request, so the dialog and views are not
            // touched after that.
            if (isFinishing || isDestroyed) {
                return@launch
            }

            if (this@PlanStatisticPersonActivity.processDialog.isShowing) {
                this@PlanStatisticPersonActivity.processDialog.dismiss()
            }


            // A report counts as valid only if both the plan name and the user's nickname are
            // non-empty.
            if (resultEntity.planName.isNotEmpty() && resultEntity.user.nickname.isNotEmpty()) {
                reportDataGroup.visibility = View.VISIBLE
                avatarNameLayout.text = resultEntity.user.nickname
                ImageLoader.loadImage(
                    avatarNameLayout.imageView,
                    resultEntity.user.avatorPath,
                    R.drawable.ic_default_avatar
                )

                planNameTextView.text = resultEntity.planName
                // buildDateRange makes its own plan lookup through getStartedPlan on the same
                // instance id.
                weekLayout.setDesc(buildDateRange())
                expireLayout.setDesc("")

                maxLayout.setDay(resultEntity.maxComboCompleteDayCount.toString())
                totalLayout.setDay(resultEntity.completeDayCount.toString())
                weekLayout.setDay(resultEntity.weeklyCompleteDayCount.toString())
                expireLayout.setDay(resultEntity.expiredCompleteDayCount.toString())
                // The total cell's caption is the join time formatted into the from-date label.
                totalLayout.setDesc(String.format(
                    Strings.fromDateLabel,
                    DateUtil.formatIsoDate(resultEntity.joinTime)
                ))
            } else {
                emptyDataTextView.visibility = View.VISIBLE
            }
        }

    }

    fun bindViews() {
        avatarNameLayout =
            findViewById<GroupImageTextLayout>(R.id.plan_report_avatar_and_name_layout)
        planNameTextView = findViewById<TextView>(R.id.plan_report_name_TextView)

        emptyDataTextView = findViewById<TextView>(R.id.plan_report_empty_data_TextView)
        emptyDataTextView.text = LocalizedStrings.labelNoDataAvailable

        maxLayout = findViewById<PlanReportCellLayout>(R.id.plan_report_left_top_Layout)
        totalLayout = findViewById<PlanReportCellLayout>(R.id.plan_report_right_top_Layout)
        weekLayout = findViewById<PlanReportCellLayout>(R.id.plan_report_left_bottom_Layout)
        expireLayout = findViewById<PlanReportCellLayout>(R.id.plan_report_right_bottom_Layout)

        qrCodeLayout = findViewById<GroupImageTextLayout>(R.id.plan_report_qr_code_Layout)
        reportDataGroup = findViewById<Group>(R.id.plan_report_data_Group)

    }

    // Current week's date range, shifted into the plan creator's time zone.
    private fun buildDateRange(): String {
        val dataBuilder = StringBuilder()
        val useCaseBl = ServiceLocator.planBl()
        // Reads the started group plan only to get the creator's time-zone offset.
        val entity = useCaseBl.getStartedPlan(
            PlanParticipantType.Group,
            planInstanceId,
        )

        // With a device offset of 480 and a creator offset of -300, the shift is 780 minutes. That
        // is 46,800,000 ms added to dayOffset whole days past the week start.
        val oGMTDeviceOffset = DateUtil.zoneOffsetMinutes
        val creatorOffset = entity.creatorTimeZone
        val monday = DateUtil.startOfWeekMillis(oGMTDeviceOffset - creatorOffset)
        val zoneCreateDayOffset =
            (DateUtil.instance.dayOffset * 86400000L) + ((oGMTDeviceOffset - creatorOffset) * 60 * 1000)
        val dayDateMill = monday + zoneCreateDayOffset
        // Adding six days to the first day gives an inclusive seven-day range, so the last day is
        // the start date plus 6 × 86,400,000 ms.
        val lastDateMill = dayDateMill + (86400000L * 6)

        return dataBuilder.append(DateUtil.formatDateMillis(dayDateMill)).append(" - ")
            .append(DateUtil.formatDateMillis(lastDateMill)).toString()

    }

}
