package app.core

import android.app.Activity

/** A highlight or note shared to a group: the feed was posted in [groupName]. */
fun PlanNavigator.onFeedCreated(activity: Activity, groupName: String) {
    ToastUtils.showToast(Strings.shareSuccessMessage, false)
}
