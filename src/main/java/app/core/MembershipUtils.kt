package app.core

import com.beltelix.app.wedevotebible.model.Group

/** Whether the user is in a group and may post to it (its feeds are on). */
object MembershipUtils {
    fun isMember(group: Group?): Boolean = group != null && group.isFullFeaturesEnabled()
}
