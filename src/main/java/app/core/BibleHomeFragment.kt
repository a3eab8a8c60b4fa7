/*
 * Shows the Bible home screen: a list of widgets, an upgrade banner, a top audio bar, and the
 * progress of a pending onboarding Bible version download. onCreateView wires the views, then
 * checks the app version, restores any pending download recorded in shared preferences, and builds
 * the widget list. Download events go from DownloadManager into HomeDownloadListener, which calls
 * back into the fragment to update the progress text or load the finished resource. handleResource
 * then clears the pending key, and pendingResourceId is the state shared by the restore, resume
 * and clear steps.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.audio.AudioBarTopLayout
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.devotion.ADWebActivity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import java.util.ArrayList

/**
 * Home page for the bible
 */
class BibleHomeFragment : BaseFragment() {
    private lateinit var widgetAdapter: WidgetContainerAdapter
    /**
     * Set to true only by checkAppVersionUpgrade when the server version is newer;
     * toggleUpgradeToast does nothing while it is false.
     */
    private var showUpgradeToast: Boolean = false
    private lateinit var upgradeToastLayout: GroupImageTextLayout
    private lateinit var audioTopBarLayout: AudioBarTopLayout
    private lateinit var dataRecyclerView: CustomRecyclerView
    private lateinit var downloadProgressText: TextView
    /**
     * Created only by restorePendingDownload when a file still needs fetching;
     * resumeDownloadProgress reuses it and starts nothing while it is null.
     */
    private var downloader: DownloadManager? = null
    /**
     * Guards loadData so the adapter, a lateinit field, is not touched before onCreateView has
     * assigned it.
     */
    private var viewCreated: Boolean = false
    /**
     * Resource id read from the "pendingOnboardingBibleVersion" preference; empty means there is
     * no pending download.
     */
    private var pendingResourceId: String = ""

    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_bible_layout, container, false)
        dataRecyclerView = view.findViewById(R.id.bible_home_data_RecycleView)
        upgradeToastLayout = view.findViewById(R.id.bible_home_new_version_toast_bar_layout)
        upgradeToastLayout.setText(Strings.appNeedUpdate)

        audioTopBarLayout = view.findViewById(R.id.bible_home_top_AudioBarLayout)
        downloadProgressText = view.findViewById(R.id.bible_home_download_progress_text)
        widgetAdapter = WidgetContainerAdapter()
        dataRecyclerView.adapter = widgetAdapter
        upgradeToastLayout.setOnClickListener {
            openUpgradePage(view)
        }

        // The audio bar is set up before the version check, because toggleUpgradeToast reads the
        // audio bar's visibility.
        initAudioBarLayout()
        checkAppVersionUpgrade()
        restorePendingDownload()
        loadData(true)
        viewCreated = true
        return view
    }

    override fun onDestroyView() {
        // Releases the downloader together with the view and nulls it, so a later resume cannot
        // start a task on it.
        downloader?.release()
        downloader = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            toggleUpgradeToast()
            // Progress is refreshed only when a pending resource is still recorded.
            if (pendingResourceId.isNotEmpty()) resumeDownloadProgress()
        }
    }

    override fun loadData(refresh: Boolean) {
        // Returns without work until onCreateView has set viewCreated.
        if (!viewCreated) return
        widgetAdapter.setDataList(buildWidgetList())
    }

    private fun checkAppVersionUpgrade() {
        // The HD build compares against its own server parameter. A value that is not numeric
        // makes toInt throw; the catch logs it and no banner is shown. Example: the server reports
        // "120" and the installed code is 118, so the banner is enabled.
        val sysType = if (AppUtils.isHdVersion()) SystemParameterType.AppVersionCodeHd else SystemParameterType.AppVersionCode
        val versionCodeParamValue = ServiceLocator.systemParameters().getSystemParameter(sysType)
        if (versionCodeParamValue.isNotEmpty()) {
            try {
                val currentVersion = AppUtils.getVersionCode()
                val serverVersion = versionCodeParamValue.toInt()
                if (serverVersion > currentVersion) {
                    this.showUpgradeToast = true
                    toggleUpgradeToast()
                }
            } catch (e: Exception) {
                AppLogger.info("BibleHomeFragment", e.toString())
                e.printStackTrace()
            }
        }
    }

    private fun openUpgradePage(v: View) {
        val intent = Intent(v.context, ADWebActivity::class.java).apply {
            putExtra("url", ToastUtils.getUpgradeUrl())
            putExtra("title", Strings.buttonTitleDownload)
            putExtra("hideCloseButton", true)
        }
        v.context.startActivity(intent)
    }

    private fun resetAudioBar() {
        audioTopBarLayout.stopPlayer()
        audioTopBarLayout.unregisterSelf()
    }

    /**
     * Builds the list in a fixed order: dailySentence, the position-1 ad, roundEntrance, audio,
     * then the position-2 ad. Each ad slot takes only the first matching container. Example: ads
     * with positions "2" and "" give dailySentence, ad(""), roundEntrance, audio, ad("2"). An ad
     * with position "3" is never shown.
     */
    private fun buildWidgetList(): ArrayList<WidgetContainerEntity> {
        val result: ArrayList<WidgetContainerEntity> = ArrayList()
        result.add(WidgetContainerEntity(
            0, "dailySentence",
            "dailySentence", "", "", "", "", 0, ArrayList()
        ))
        // The widgets are the session's (the SDK's settings store); before it is up there are none.
        val widgetContainers = if (ServiceLocator.isReady) ServiceLocator.settings.getWidgets(WidgetHomeType.Bible) else emptyList()
        var adContainer: WidgetContainerEntity? = null
        for (it in widgetContainers) {
            // An ad with a missing or empty position counts as position 1.
            if (it.containerKey == "adContainer" && (it.paramMap["position"].isNullOrEmpty() || it.paramMap["position"] == "1")) {
                adContainer = it
                break
            }
        }
        adContainer?.let {
            result.add(it)
        }

        result.add(WidgetContainerEntity(
            1, "roundEntrance",
            "roundEntrance", "", "", "", "", 0, ArrayList()
        ))
        result.add(WidgetContainerEntity(
            2, "audio",
            "audio", "", "", "", "", 0, ArrayList()
        ))

        adContainer = null
        for (it in widgetContainers) {
            if (it.containerKey == "adContainer" && it.paramMap["position"] == "2") {
                adContainer = it
                break
            }
        }
        adContainer?.let {
            result.add(it)
        }
        return result
    }

    /**
     * The returns inside the inline also block exit this function itself. An already downloaded
     * resource is loaded at once, and a resource with no fileId is left alone. Otherwise a
     * downloader is created and the task is started, unless its status is stopped, in which case
     * 0% is shown.
     */
    private fun restorePendingDownload() {
        pendingResourceId = SPSingleton.getDefault().getString("pendingOnboardingBibleVersion", "") ?: ""
        if (pendingResourceId.isEmpty()) return
        ServiceLocator.resourceManager.getResource(pendingResourceId).also { resEntity: ResourceEntity ->
            if (DownloadStatusChecker.isDownloaded(pendingResourceId)) {
                handleResource(resEntity)
                return
            }
            if (resEntity.fileId.isNullOrEmpty()) {
                return
            }
            downloader = DownloadManager(requireActivity())
            downloader?.setListener(HomeDownloadListener(resEntity, this@BibleHomeFragment))
            val resourceStatus: Int = DownloadRepository.getFileStatus(resEntity.fileId).value
            if (!DownloadStatusChecker.isStopped(resourceStatus)) {
                downloader?.startDownloadTask(resEntity.fileId, DownloadStatusChecker.priorityFor(resEntity.resourceTypeId), resourceStatus)
            } else {
                showDownloadPercent(0)
            }
        }
    }

    /**
     * Repeats the restore checks when the fragment becomes visible again, but does not create a
     * downloader.
     */
    private fun resumeDownloadProgress() {
        ServiceLocator.resourceManager.getResource(pendingResourceId).also { resEntity: ResourceEntity ->
            if (DownloadStatusChecker.isDownloaded(pendingResourceId)) {
                handleResource(resEntity)
                return
            }
            if (resEntity.fileId.isNullOrEmpty()) {
                return
            }
            val status: Int = DownloadRepository.getFileStatus(resEntity.fileId).value
            if (DownloadStatusChecker.isStopped(status)) {
                showDownloadPercent(0)
            } else {
                downloader?.startDownloadTask(resEntity.fileId, DownloadStatusChecker.priorityFor(resEntity.resourceTypeId), status)
            }
        }
    }

    /**
     * Ignores every event whose fileId differs from the pending resource's file.
     */
    private class HomeDownloadListener(private val entity: ResourceEntity, private val fragment: BibleHomeFragment) : DownloadManager.DownloadListener {
        override fun onProgress(fileId: String, progress: Int) {
            if (fileId == entity.fileId) {
                fragment.showDownloadPercent(progress)
            }
        }

        override fun onStarted(fileId: String) {
        }

        override fun onWaiting() {
        }

        override fun onCompleted(fileId: String) {
            if (fileId == entity.fileId) {
                fragment.handleResource(entity)
            }
        }

        override fun onStatusChanged(fileId: String, status: Int, isAutomatic: Boolean) {
            if (fileId == entity.fileId && DownloadStatusChecker.isStopped(status)) {
                fragment.showDownloadPercent(0)
            }
        }

        fun onPaused(fileId: String) {
            if (fileId == entity.fileId) {
                fragment.showDownloadPercent(0)
            }
        }

        /**
         * Hides the progress text and shows a failure toast but keeps the pending key, so the next
         * restore or resume checks this resource again.
         */
        override fun onFailed(fileId: String, errCode: Int) {
            if (fileId == entity.fileId) {
                fragment.downloadProgressText.visibility = View.GONE
                ToastUtils.showToast(LocalizedStrings.messageDownloadTaskFailed(), false)
            }
        }
    }

    /**
     * Removes the preference key so the next restorePendingDownload finds nothing to resume.
     */
    private fun clearPendingOnboarding() {
        SPSingleton.getDefault().remove("pendingOnboardingBibleVersion")
        pendingResourceId = ""
        downloadProgressText.visibility = View.GONE
    }

    /**
     * loadResource returns 0 on success. On any other code, only a failure toast is shown and the
     * pending state stays. On success the selected versions are replaced by this single resource
     * before the pending state is cleared.
     */
    private fun handleResource(resource: ResourceEntity) {
        val ret = ServiceLocator.resourceManager.loadResource(resource.resourceId)
        if (ret != 0) {
            ToastUtils.showToast(LocalizedStrings.messageDownloadTaskFailed(), false)
            return
        }
        ToastUtils.saveSelectedVersions(arrayListOf(resource.resourceId))
        clearPendingOnboarding()
        ToastUtils.showToast(Strings.downloaded, false)
    }

    private fun initAudioBarLayout() {
        audioTopBarLayout.applyDimmedAlpha()
        val params = audioTopBarLayout.layoutParams as RelativeLayout.LayoutParams
        val emptyHeight = StatusBarUtil.getStatusBarHeight(context)
        // On API 30 and above the margin is a fixed 50 dp; older versions use the status bar
        // height.
        val topMargin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) DpConverter.dpToPx(50) else emptyHeight

        params.setMargins(0, topMargin, 0, 0)
        audioTopBarLayout.layoutParams = params
    }

    private fun toggleUpgradeToast() {
        if (!showUpgradeToast) return
        // The banner and the audio bar are never shown together; a visible audio bar hides the
        // banner.
        if (audioTopBarLayout.visibility == View.VISIBLE) {
            upgradeToastLayout.visibility = View.GONE
        } else {
            upgradeToastLayout.visibility = View.VISIBLE
        }
    }

    private fun showDownloadPercent(percent: Int) {
        // Clamps out-of-range values, so 130 shows as 100 and -5 as 0. The percent text, such as
        // "42%", is inserted into the localized message.
        val safePercent = percent.coerceIn(0, 100)
        downloadProgressText.text = String.format(Strings.onboardingVersionDownloading, "%d%%".format(safePercent))
        downloadProgressText.visibility = View.VISIBLE
    }
}
