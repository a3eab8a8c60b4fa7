package app.core

import com.beltelix.app.lib.businesslayer.PlanReportUserEntity

/** The members' overview of today: those who read today first, then earlier, then those who have not read. */
class MemberStatisticAdapter(creatorTimeZone: Int) : PlanDailyReportAdapter(creatorTimeZone) {
    @JvmName("setMemberItems")
    fun setItems(list: List<PlanReportUserEntity>) = setDataList(list.toMutableList())

    fun count(): Int = itemCount
}
