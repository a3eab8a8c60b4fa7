package app.core

import com.ralterix.lib.tools.singleton.SPSingleton

/**
 * Where the groups entry lives on the home screen: as its own bottom tab (index 4) when the
 * routing setting [KEY_GROUPS_TAB] is on and the build allows it, else inside the mine tab
 * (index 3).
 */
object TabRouter {
    /** The routing setting: groups shown as a bottom tab of its own. Off unless set. */
    const val KEY_GROUPS_TAB = "groupsTabEnabled"

    const val TAB_MINE = 3
    const val TAB_GROUPS = 4

    /** Groups has its own bottom tab: the build allows it ([buildAllows]) and the setting is on. */
    @JvmStatic
    fun isGroupsEnabled(buildAllows: Boolean): Boolean =
        buildAllows && SPSingleton.getDefault().getBoolean(KEY_GROUPS_TAB, false)

    /** The mine tab hides its groups entry when groups has a tab of its own. */
    @JvmStatic
    fun isGroupsHidden(buildAllows: Boolean): Boolean = isGroupsEnabled(buildAllows)

    /** The index of the tab that shows groups (and so its unread state). */
    @JvmStatic
    fun currentTabIndex(buildAllows: Boolean): Int = if (isGroupsEnabled(buildAllows)) TAB_GROUPS else TAB_MINE
}
