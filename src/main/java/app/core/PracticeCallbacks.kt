package app.core

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayInviteSchedule
import com.beltelix.app.wedevotebible.model.TodayPracticeItem

/** What the practices page's rows, invites and buttons ask its host to do. */
interface PracticeCallbacks {
    fun onPracticeClicked(row: TodayPracticeItem)
    fun onGroupActivityTapped(activity: GroupActivity)
    fun openPracticeHelp()
    fun onActionRequested(action: PracticeGroup)
    fun openPlans(initialTab: Int)
    fun openNewPractice()
    fun onJoinGroupActivity(activity: GroupActivity)
    fun openPrayGroup(invite: PrayInviteEntity)
    fun openGroup(groupId: String)
    fun respondPrayInvite(invite: PrayInviteEntity, join: Boolean)
    fun getPrayInviteSchedule(invite: PrayInviteEntity): PrayInviteSchedule?
    fun openDiscover()
}
