/*
 * Decides whether tapping a version requires the screen to redraw its version list, and in read
 * mode updates the stored selection. The decision runs against the VersionStore interface;
 * ActivityVersionStore supplies it from SPSingleton, ServiceLocator.versionCache, LanguageUtils
 * and ToastUtils. Outside read mode it only reports whether a different, downloaded resource was
 * tapped. In read mode it inserts the tap by language priority, saves the new list and checks the
 * new first entry.
 */
package app.core

import android.app.Activity
import com.ralterix.lib.tools.singleton.SPSingleton

/**
 * 版本选择刷新判断公共核心。
 */
object VersionSelector {
    /**
     * 根据点击版本和当前设置计算是否需要切换界面或刷新版本选择。
     *
     * @param activity 目标界面。
     * @param targetResourceId 点击的版本 resourceId。
     * @return true 表示当前界面需要重新绘制版本选择列表。
     */
    @JvmStatic
    fun selectVersionForActivity(activity: Activity, targetResourceId: String): Boolean {
        return selectVersion(ActivityVersionStore(activity), targetResourceId)
    }

    /**
     * 可测试的版本选择核心入口；不直接访问 Android Activity 和持久化。
     */
    fun selectVersion(store: VersionStore, targetResourceId: String): Boolean {
        // Blank ids are ignored and never cause a redraw.
        if (targetResourceId.isBlank()) return false

        if (!store.isReadMode) {
            // Tapping the already selected resource needs no redraw; otherwise the result is
            // whether the target is downloaded.
            if (store.selectedResourceId == targetResourceId) return false
            return store.isResourceDownloaded(targetResourceId)
        }

        val selected = store.selectedVersions2
        // Maps each selected id and the target to its resolved version, which may be null; a
        // target already in the list collapses into one key.
        val resolvedVersions = (selected + targetResourceId).associateWith { store.resolveVersion(it) }
        val insertResult = VersionComparisonResolver.insertByLanguagePriority(
            currentVersions = selected,
            newResourceId = targetResourceId,
            appVersion = store.appVersion,
            language = resolvedVersions
        )

        // When the insertion reports no change, nothing is saved.
        if (!insertResult.changed) return false

        store.saveVersions(insertResult.versions)
        val firstResourceId = insertResult.versions.first()
        // The download check runs only when the new head differs from the current selection;
        // either way the method returns true.
        if (firstResourceId != store.selectedResourceId) {
            store.isResourceDownloaded(firstResourceId)
        }
        return true
    }

    /**
     * Covers everything selectVersion reads or writes, so the logic runs without an Activity or
     * storage.
     */
    interface VersionStore {
        val isReadMode: Boolean
        val appVersion: String
        val selectedResourceId: String
        val selectedVersions2: List<String>

        fun resolveVersion(resourceId: String): String?

        fun saveVersions(versions: List<String>)

        fun isResourceDownloaded(resourceId: String): Boolean
    }

    class ActivityVersionStore(
        val activity: Activity
    ) : VersionStore {
        /**
         * Properties here are getters, so each access reads current values instead of cached ones.
         */
        override val isReadMode: Boolean
            get() = SPSingleton.c().d("currentReadMode", false)

        override fun resolveVersion(resourceId: String): String? {
            return ServiceLocator.versionCache.resolveVersion(resourceId)
        }

        /**
         * The resolved language code is what the insertion receives as its appVersion.
         */
        override val appVersion: String
            get() = LanguageUtils.resolveLanguageCode()

        override fun saveVersions(versions: List<String>) {
            // Hands over a new ArrayList copy of the list.
            ToastUtils.saveSelectedVersions(ArrayList(versions))
        }

        override fun isResourceDownloaded(resourceId: String): Boolean {
            return ToastUtils.isResourceDownloaded(activity, resourceId)
        }

        override val selectedResourceId: String
            get() = ServiceLocator.versionCache.currentVersion.resourceId

        override val selectedVersions2: List<String>
            get() = ToastUtils.getSelectedVersions()
    }
}
