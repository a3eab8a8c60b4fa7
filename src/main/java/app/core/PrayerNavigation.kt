package app.core

import android.app.Activity
import android.content.Intent

// How the prayer screens open each other: the same Intents as ActivityUtils' prayer members
// (openPrayerItemDetail, openPrayerReflectionDetail, openPrayerRoom).

/** The sign-in screen (user/LoginActivity). */
fun openLogin(activity: Activity) {
    activity.startActivity(Intent(activity, com.beltelix.app.wedevotebible.user.LoginActivity::class.java))
}

fun openPrayerSubjectDetail(activity: Activity, subjectId: String, groupId: String? = null) {
    activity.startActivity(
        Intent(activity, com.beltelix.app.wedevotebible.prayer.detail.PrayerItemDetailActivity::class.java)
            .putExtra("subjectId", subjectId)
            .putExtra("groupId", groupId)
    )
}

fun openReflection(activity: Activity, reflectionId: String) {
    activity.startActivity(
        Intent(activity, com.beltelix.app.wedevotebible.prayer.reflections.PrayerReflectionDetailActivity::class.java)
            .putExtra("reflectionId", reflectionId)
    )
}

/** The prayer room for [launch] (PrayerRoomActivity reads it from the "prayerRoomLaunch" extra). */
fun openPrayerRoom(activity: Activity, launch: PrayerRoomLaunch) {
    activity.startActivity(
        Intent(activity, com.beltelix.app.wedevotebible.prayer.room.PrayerRoomActivity::class.java)
            .putExtra("prayerRoomLaunch", launch)
    )
}

/**
 * Runs [block] after the guide to sharing prayer items with groups. The guide is for users with
 * groups, and the groups layer is not in the build, so [block] runs at once.
 */
@Suppress("UNUSED_PARAMETER")
fun runWithGroupGuide(activity: Activity, block: () -> Unit) = block()
