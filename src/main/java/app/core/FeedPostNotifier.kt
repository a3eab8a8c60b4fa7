package app.core

import android.app.Activity

/** Tells the user where a feed was posted. */
object FeedPostNotifier {
    fun onFeedPosted(activity: Activity, groupName: String) = ToastUtils.show(String.format(Strings.sharedToTargetMessage, groupName), false)
}
