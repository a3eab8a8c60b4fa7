package com.beltelix.app.wedevotebible.groups.prayer

import android.os.Bundle
import app.core.ActivityUtils
import app.core.isGroupEnabled
import com.beltelix.app.wedevotebible.base.RootActivity

/**
 * Forwards to the group prayer detail screen and then closes itself.
 */
class GroupPrayerRequestDetailActivity : RootActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops here when launchLoading() returns true.
        if (launchLoading()) return
        val groupId = intent.getStringExtra("groupId").orEmpty()
        val userSubjectId = intent.getStringExtra("subjectId").orEmpty()
        // Detail opens only with a non-empty subject id and an enabled group; a missing group id
        // becomes empty before the check.
        if (userSubjectId.isNotEmpty() && isGroupEnabled(groupId)) {
            ActivityUtils.openPrayerItemDetail(this, userSubjectId, groupId)
        }
        // Closes whether or not the detail screen was opened.
        finish()
    }
}
