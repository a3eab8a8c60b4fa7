package app.core

import com.beltelix.app.wedevotebible.model.ReportOrderType
import com.beltelix.app.wedevotebible.model.UserOverviewType

/**
 * The column and order the plan members' statistics are sorted by. It starts on the completed
 * days in ascending order, so the first toggle of that column (the layout's default) sorts it
 * descending.
 */
class MemberSortData(
    var type: UserOverviewType = UserOverviewType.Complete,
    var order: ReportOrderType = ReportOrderType.Asc,
) {
    /** Clicking the same column again flips the order. */
    fun toggleOrder() {
        order = if (order == ReportOrderType.Asc) ReportOrderType.Desc else ReportOrderType.Asc
    }
}
