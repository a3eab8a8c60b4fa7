/*
 * Shows the current user's card for a group plan: avatar, nickname, a streak tile and, for group
 * members, a reflections tile. A Compose tree in the inflated ComposeView observes two LiveData
 * fields as state. initDataUI fills the reflection count synchronously from the account service.
 * It fills the user report from the local plan store on a background coroutine that posts the
 * result back.
 */
package com.beltelix.app.wedevotebible.plan.group.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import app.core.ActivityUtils
import app.core.AppDispatchers
import app.core.CountryCodeUtil
import app.core.ImageLoader
import app.core.LocalizedStrings
import app.core.CommonAvatar
import app.core.ServiceLocator
import app.core.getAccountService
import app.core.Strings
import app.core.ThemeColors
import app.core.commonHorizontalDivider
import app.core.horizontalTwoTextsTile
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.GroupPlanUserReportEntity
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PlanStatisticUserInfoLayout : ConstraintLayout {

    /**
     * These are plain fields, not state. Click handlers read them when tapped. groupId also
     * decides whether the reflections tile shows, but a change to it appears only when an observed
     * LiveData triggers a recompose.
     */
    private var planInstanceId = ""
    private var groupId = ""
    private val composeView: ComposeView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_plan_statistic_user_info_layout, this)

        composeView = findViewById(R.id.plan_statistic_user_info_composeView)
        // Kotlin runs property initializers before a secondary constructor's body. That is why the
        // LiveData fields declared below already exist when this member composable reads them.
        composeView.setAppiumContent {
            this.UserInfoContent()
        }
    }

    private val coroutineScope = MainScope()

    private val userReportState = MutableLiveData<GroupPlanUserReportEntity>()
    /**
     * It starts at 0, which leaves the reflections subtitle empty until a nonzero count is set.
     */
    private val reflectionCountState = MutableLiveData(0)

    @Composable
    fun UserInfoContent(modifier: Modifier = Modifier) {

        val userReport by userReportState.observeAsState()
        val reflectionCount by reflectionCountState.observeAsState()
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(ThemeColors.colorFromAttr(R.attr.theme_neutral_09_color)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            CommonAvatar(
                url = ImageLoader.normalizeUrl(userReport?.user?.avatorPath),
                size = 72,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = userReport?.user?.nickname ?: "",
                color = ThemeColors.colorFromAttr(R.attr.theme_neutral_01_color),
                fontSize = 24.sp,
                modifier = Modifier.padding(horizontal = 40.dp),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 29.sp
            )

            Spacer(Modifier.height(24.dp))
            horizontalTwoTextsTile(
                title = LocalizedStrings.buttonMoreInfo,
                subTitle = if (userReport == null) {
                    ""
                } else {
                    String.format(
                        Locale.US,
                        LocalizedStrings.labelDayStreak(),
                        userReport?.maxComboCompleteDayCount
                    )
                },
                testTag = "planStatistic.readReportTile",
                onClick = {
                    ActivityUtils.openPlanStatisticPerson(
                        context, planInstanceId,
                        CountryCodeUtil.currentUserId()
                    )
                }
            )
            commonHorizontalDivider()

            if (ServiceLocator.getAccountService().isGroupMember(groupId)) {
                horizontalTwoTextsTile(
                    title = LocalizedStrings.myReflections,
                    subTitle = if (reflectionCount == 0) {
                        ""
                    } else {
                        String.format(
                            Locale.US,
                            Strings.postsCountLabel,
                            reflectionCount
                        )
                    },
                    testTag = "planStatistic.myReflectionsTile",
                    onClick = {
                        ActivityUtils.openMyReflections(context, groupId, planInstanceId)
                    }
                )
                commonHorizontalDivider()
            }

        }
    }

    /**
     * Stores the ids for the click handlers, then fills both states. setValue requires the main
     * thread. postValue, used by the background load, may be called from any thread.
     */
    fun initDataUI(planInstanceId: String, groupId: String) {
        this.planInstanceId = planInstanceId
        this.groupId = groupId
        // With an empty group id, the count is not fetched and keeps its earlier value, 0 on first
        // use.
        if (groupId.isNotEmpty()) {
            reflectionCountState.setValue(
                ServiceLocator.getAccountService().getReflectionCount(
                    groupId,
                    planInstanceId
                )
            )
        }
        coroutineScope.launch(AppDispatchers.background) {
            try {
                userReportState.postValue(
                    ServiceLocator.getLocalPlanStore()
                        .getGroupPlanUserReport(planInstanceId, CountryCodeUtil.currentUserId())
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The report stays empty when it cannot be loaded.
            }
        }
    }

    /**
     * Cancelling a MainScope is final. After a detach, a later initDataUI still stores the ids and
     * count, but its report coroutine never runs.
     */
    override fun onDetachedFromWindow() {
        coroutineScope.cancel()
        super.onDetachedFromWindow()
    }

}
