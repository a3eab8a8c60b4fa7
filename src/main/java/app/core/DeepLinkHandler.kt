/*
 * Turns a deep-link string into navigation: the prefix is matched and measured, the rest is split
 * on "/", and the first segment picks a handler that builds an Intent or calls back into the host
 * screen through the optional PlanListener. Most handlers read later segments by position and
 * treat missing, empty or non-numeric parts by falling back to a default screen or id. Some
 * handlers also read local data through ServiceLocator, and a few fetch from the network through
 * CoroutineUtils.coroutineTask before opening a screen. Group-plan and invite links also check
 * login and network state before any fetch.
 */
package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.beltelix.app.wedevotebible.audio.AudioPlayerActivity
import com.beltelix.app.wedevotebible.bible.annotation.AnnotationAllActivity
import com.beltelix.app.wedevotebible.bible.annotation.AnnotationRelativeActivity
import com.beltelix.app.wedevotebible.bible.history.ReadBibleHistoryActivity
import com.beltelix.app.wedevotebible.bible.index.BibleCatalogActivity
import com.beltelix.app.wedevotebible.bible.search.SearchActivity
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.devotion.ADWebActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyBreadListActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyVerseActivity
import com.beltelix.app.wedevotebible.model.LinkInfoResponse
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.PlanType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.StartedPlanStatus
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus
import com.beltelix.app.wedevotebible.model.SystemNotificationModel
import com.beltelix.app.wedevotebible.plan.GroupPlanApplyActivity
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity
import com.beltelix.app.wedevotebible.plan.PlansActivity
import com.beltelix.app.wedevotebible.plan.StartedPlanDetailActivity
import com.beltelix.app.wedevotebible.plan.browser.PlanInfoListActivity
import com.beltelix.app.wedevotebible.plan.custom.CreateCustomPlanActivity
import com.beltelix.app.wedevotebible.plan.custom.CustomPlanListActivity
import com.beltelix.app.wedevotebible.snparsing.StrongNumberActivity
import com.beltelix.app.wedevotebible.ui.share.ShareVerseCardActivity
import com.beltelix.app.wedevotebible.user.ChangeSymbolActivity
import com.beltelix.app.wedevotebible.user.ShareAppActivity
import com.beltelix.app.wedevotebible.user.AboutActivity
import com.beltelix.app.wedevotebible.user.MessageDetailActivity
import com.beltelix.app.wedevotebible.user.Donate.DonateUsActivity
import com.beltelix.app.wedevotebible.user.account.AccountActivity
import com.beltelix.app.wedevotebible.user.account.FaithActivity
import com.beltelix.app.wedevotebible.user.settings.LanguageSettingActivity
import com.beltelix.app.wedevotebible.user.download.DownloadManagerActivity
import com.beltelix.app.wedevotebible.user.highlight.HighlightActivity
import com.beltelix.app.wedevotebible.user.note.NoteActivity
import com.beltelix.app.wedevotebible.user.note.NoteEditActivity
import com.beltelix.app.wedevotebible.user.notifications.NotificationsActivity
import com.beltelix.app.wedevotebible.user.settings.SettingActivity

import com.google.gson.Gson
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no fields of its own. Every handler works only from its arguments and ServiceLocator,
 * apart from openGroupPlan, which sets CountryCodeUtil.isCountryCodeRequired.
 */
object DeepLinkHandler {

    /**
     * Only the app-scheme prefixes count here, so web-base links that getLinkPrefixLength accepts
     * make this return false. The two "link/" checks are already covered by the shorter prefixes
     * beside them.
     */
    @JvmStatic
    fun isBelteLixLink(url: String): Boolean {
        return url.startsWith("wdbibletest://") || url.startsWith("beltelix://") ||
                url.startsWith("wdbibletest://link/") || url.startsWith("beltelix://link/")
    }

    /**
     * Returns true once a branch has been chosen, even if that handler opens nothing. Returns
     * false for a null link, an unknown prefix, a "security-check" link, or a bare chapter
     * reference when there is no listener and the fallback flag is off.
     */
    @JvmStatic
    fun handleLink(
        activity: Activity,
        onNavigationSelectListener: PlanListener?,
        linkString: String?,
        allowBibleReadFallbackWithoutNavigationListener: Boolean = false,
    ): Boolean {
        if (linkString == null) return false

        // Trimming comes first so that the prefix match and every later offset (prefixLength plus
        // a marker length) are counted on the same string.
        val cleanedUrl = linkString.trim()
        val prefixLength = getLinkPrefixLength(cleanedUrl)
        if (prefixLength < 0) return false

        // Kotlin's Regex.split keeps empty pieces, so a trailing slash leaves an empty last
        // segment. For example, "plan/mine/" gives ["plan", "mine", ""]. Handlers therefore treat
        // a third segment that is empty like a two-segment link.
        val segments = Regex("/").split(cleanedUrl.substring(prefixLength)).toTypedArray()

        when {
            // Most keywords match with startsWith, so a keyword followed by a query also matches,
            // as in "search?v=x" or "book?chapter=jhn.3". "bible" and "c" must match exactly, so
            // "bibletoc" and "bibleversion" don't fall into the reader branch.
            segments[0].startsWith("bibletoc") -> openBibleCatalog(activity, segments)
            segments[0] == "bible" -> openBibleLink(activity, segments)
            segments[0].startsWith("audiobible") -> openAudioLink(activity, onNavigationSelectListener, segments)
            segments[0].startsWith("book") -> openAnnotationLink(activity, segments)
            segments[0].startsWith("plan") -> openPlanLink(activity, onNavigationSelectListener, segments)
            segments[0].startsWith("lexicon") -> openLexicon(activity, segments, 1)
            segments[0].startsWith("syntax") -> openLexicon(activity, segments, 2)
            segments[0].startsWith("search") -> openSearch(activity, segments)
            segments[0].startsWith("votd") -> openVerseOfDay(activity, segments)
            segments[0].startsWith("devotional") -> openDevotionalLink(activity, onNavigationSelectListener, segments)
            segments[0].startsWith("mine") -> openMineLink(activity, onNavigationSelectListener, segments)
            segments[0].startsWith("audioplayer") -> gotoAudioPlayer(activity, segments)
            segments[0].startsWith("about") -> ToastUtils.openActivity(activity, AboutActivity::class.java)
            segments[0].startsWith("confession") -> ToastUtils.openActivity(activity, FaithActivity::class.java)
            segments[0].startsWith("bibleversion") -> openBibleVersions(activity)
            segments[0].startsWith("recommend") -> ToastUtils.openActivity(activity, ShareAppActivity::class.java)
            // The group, browser and ad-web branches take their value from cleanedUrl past a fixed
            // marker, not from segments, so a value that contains "/" stays whole.
            segments[0].startsWith("group?id=") -> openGroupId(cleanedUrl, prefixLength, activity)
            segments[0].startsWith("+") -> openGroupLink(cleanedUrl, activity)
            segments[0].startsWith("openbrowser?url=") -> openExternalBrowser(cleanedUrl, prefixLength)
            // This returns false from inside the when, so this keyword skips the "return true" at
            // the end.
            segments[0].startsWith("security-check") -> return false
            segments[0].startsWith("browser?url=") -> openAdWeb(activity, cleanedUrl, prefixLength)
            segments[0] == "c" -> openCopyrightHolder(activity, segments)
            // An unmatched first segment is tried as a bare chapter reference. For example,
            // "JHN.3.16" opens the reader at verse 16. It is tried only when a listener exists or
            // the caller allows it.
            onNavigationSelectListener != null || allowBibleReadFallbackWithoutNavigationListener -> {
                val bibleIntent = Intent(activity, BibleReadActivity::class.java)
                return openBibleChapter(activity, bibleIntent, segments[0])
            }
            else -> return false
        }
        return true
    }

    /**
     * Login comes first. A logged-out user is sent to login with the instance id in a "PlanId"
     * extra and request code -1. A plan the user already holds locally opens without any network
     * call. Otherwise the plan is fetched and passed to handleStartedPlan.
     */
    @JvmStatic
    fun openGroupPlan(activity: Activity, instanceId: String) {
        CountryCodeUtil.isCountryCodeRequired = true
        if (!ServiceLocator.getUserState().isLoggedIn()) {
            val intent = Intent()
            intent.putExtra("PlanId", instanceId)
            ActivityUtils.startLoginForResult(activity, intent, -1)
            return
        }

        // The local list is searched for the same instance id, skipping entries whose user status
        // is Rejected or Removed. That way a user who left or was turned away goes through the
        // fetch path again rather than back into the old detail screen.
        val planStatuses = ServiceLocator.groupPlanBl.getStartedPlans(false, 0)
        val planStatus = planStatuses.firstOrNull { entity ->
            entity.status.userStatus != StartedPlanUserStatus.Rejected && entity.status.userStatus != StartedPlanUserStatus.Removed && entity.instanceId == instanceId
        }

        if (planStatus != null) {
            val intent = Intent(activity, StartedPlanDetailActivity::class.java)
            intent.putExtra("PlanInstanceId", planStatus.instanceId)
            intent.putExtra("PlanType", PlanType.Group.value)
            activity.startActivityForResult(intent, 0x38)
            return
        }

        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showToast(LocalizedStrings.messageNoConnection, true)
            return
        }

        // The cast requires the activity to implement LifecycleOwner. Because the task runs in
        // lifecycleScope, it is tied to that activity's lifecycle.
        CoroutineUtils.coroutineTask(
            activity,
            (activity as LifecycleOwner).lifecycleScope,
            suspend { ServiceLocator.groupPlanBl.fetchGroupPlan(instanceId) },
            "Failed to get group plan $instanceId",
            onSuccess = { handleStartedPlan(activity, it) },
            showLoading = true,
        )
    }

    /**
     * Also the success callback of openGroupPlan. A plan whose status is Cancel or Finished gets a
     * dialog, and a plan with an empty name gets an error toast. Any other plan opens the detail
     * screen when the user status is Normal and the apply screen for every other user status.
     */
    fun handleStartedPlan(activity: Activity, objStartedPlan: StartedPlanEntity) {
        // The fetch can finish after the user has left the screen, so nothing is shown on an
        // activity that is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return

        val planStatus = objStartedPlan.status.planStatus
        when {
            planStatus == StartedPlanStatus.Cancel -> {
                // Dialogs are posted through runOnUiThread, so they are shown on the main thread
                // whichever thread runs the callback.
                activity.runOnUiThread { showPlanCancelled(activity) }
            }
            planStatus == StartedPlanStatus.Finished -> {
                activity.runOnUiThread { showPlanFinished(activity) }
            }
            objStartedPlan.plan.planName.isEmpty() -> {
                activity.runOnUiThread { showPlanError(activity) }
            }
            else -> {
                val intent = if (objStartedPlan.status.userStatus == StartedPlanUserStatus.Normal) {
                    Intent(activity, StartedPlanDetailActivity::class.java)
                } else {
                    Intent(activity, GroupPlanApplyActivity::class.java)
                }
                // The whole fetched entity travels in the extra, so the target screen doesn't load
                // it again. The local-hit path in openGroupPlan passes only ids instead.
                intent.putExtra("planEntity", objStartedPlan)
                activity.startActivityForResult(intent, 0x38)
            }
        }
    }

    fun showPlanCancelled(activity: Activity) {
        DialogUtils.showPlanStatusDialog(activity, LocalizedStrings.messagePlanEnded)
    }

    fun showPlanFinished(activity: Activity) {
        DialogUtils.showPlanStatusDialog(activity, LocalizedStrings.messagePlanExpired)
    }

    fun showPlanError(activity: Activity) {
        ToastUtils.showPlanError(activity)
    }

    /**
     * The task runs in a new IO-dispatcher scope rather than a lifecycle scope, so it is not
     * cancelled when the activity goes away.
     */
    fun fetchInviteInfo(activity: Activity, linkUrl: String) {
        CoroutineUtils.coroutineTask(
            activity,
            CoroutineScope(AppDispatchers.io),
            suspend { ServiceLocator.groupBl.fetchLinkInfo(linkUrl) },
            "Failed to fetch Invite Info by Link $linkUrl",
            "DeepLinkUtils",
            onSuccess = { handleInviteInfo(activity, linkUrl, it) },
            showLoading = true,
        )
    }

    /**
     * A response that is null, invalid or not of type Group is logged. So is a Group response from
     * which no group with a non-empty id can be built. Both cases fall through to the invalid-code
     * toast at the end. Only a resolved group returns early, into its detail screen, with the link
     * passed along as the invite URL.
     */
    fun handleInviteInfo(activity: Activity, linkUrl: String, objLinkInfo: LinkInfoResponse?) {
        val linkInfoResponse = objLinkInfo
        if (linkInfoResponse == null || !linkInfoResponse.isValid || linkInfoResponse.linkTypeEnum != LinkType.Group) {
            AppLogger.error("InviteInfoResponse is invalid or inviteType is not InviteType.Group (New Link)", tag = "DeepLinkUtils")
        } else {
            val group = ServiceLocator.groupBl.getGroupFromLink(linkInfoResponse)
            if (group != null && group.groupId.isNotEmpty()) {
                ActivityUtils.goToGroupDetailActivity(activity, group.groupId, true, groupInviteUrl = linkUrl)
                return
            }
            AppLogger.error("Failed to get valid Group From Invite Info (New Link)", tag = "DeepLinkUtils")
        }
        ToastUtils.showToast(LocalizedStrings.messageQrcodeInvalidTip, false)
    }

    fun joinGroup(activity: Activity, groupId: String) {
        ActivityUtils.goToGroupDetailActivity(activity, groupId, true)
    }

    /**
     * Success callback of openMessageDetail's network fetch. When the fetched entity is null,
     * nothing opens and nothing is logged.
     */
    fun showMessageDetail(intent: Intent, activity: Activity, notificationId: String, entity: SystemNotificationModel?) {
        if (entity != null) {
            intent.putExtra("sysMessage", Gson().toJson(entity))
            activity.startActivity(intent)
            AppLogger.debug(tag = "DeepLinkUtils", message = "goToMessageDetailActivity，local can not get SystemNotificationEntity , network gotten with notificationId = $notificationId")
        }
    }

    /**
     * Route examples: "audiobible" opens the album list. "audiobible/player" opens the player with
     * an empty item. "audiobible/player/42" loads audio 42. "audiobible/category/7" opens the list
     * for series 7 with its name. "audiobible/album/3" opens album 3. Any other second segment
     * only switches the host to navigation index 2.
     */
    fun openAudioLink(activity: Activity, onNavigationSelectListener: PlanListener?, params: Array<String>) {
        if (params.size >= 2) {
            if ("player" == params[1]) {
                val intent = Intent(activity, AudioPlayerActivity::class.java)
                // The id is read only when there are exactly three segments. A longer path, or an
                // empty third segment, falls to the empty-item branch. An id that is non-numeric
                // or not positive opens the player with no audio extras at all.
                if (params.size == 3 && params[2].isNotEmpty()) {
                    val audioId = SearchKeys.parseIntOrDefault(params[2], -1)
                    if (audioId > 0) {
                        intent.putExtra("audioItem", ServiceLocator.audioService.getAudioDao().getAudio(audioId).toAudioItem())
                        intent.putExtra("fromDeeplink", true)
                    }
                } else {
                    intent.putExtra("audioItem", AudioEntityMapper.emptyAudioItem())
                }
                activity.startActivity(intent)
            } else if ("category" == params[1]) {
                val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.audio.MultimediaAlbumListActivity")
                if (params.size >= 3 && params[2].isNotEmpty()) {
                    // A non-numeric category id falls back to 1. If no series is found, the name
                    // extra is an empty string, but the id extra is still sent.
                    val categoryId = SearchKeys.parseIntOrDefault(params[2], 1)
                    val category = ServiceLocator.audioService.getAudioDao().getSeries(categoryId)
                    val columnName = category?.seriesName ?: ""
                    intent.putExtra("columnId", categoryId)
                    intent.putExtra("columnName", columnName)
                }
                activity.startActivity(intent)
            } else if ("album" == params[1]) {
                val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.audio.AudioAlbumActivity")
                if (params.size >= 3 && params[2].isNotEmpty()) {
                    intent.putExtra("categoryId", SearchKeys.parseIntOrDefault(params[2], -1))
                }
                activity.startActivity(intent)
            } else {
                onNavigationSelectListener?.selectNavigation(2)
            }
        } else {
            activity.startActivity(Intent().setClassName(activity, "com.beltelix.app.wedevotebible.audio.MultimediaAlbumListActivity"))
        }
    }

    /**
     * "audioplayer" alone opens the player as it is. "audioplayer/123" looks up episode 123 in a
     * main-dispatcher coroutine and opens the player only if the episode exists. A non-numeric or
     * non-positive id opens nothing.
     */
    fun gotoAudioPlayer(activity: Activity, params: Array<String>) {
        if (params.size == 1) {
            ToastUtils.openActivity(activity, AudioPlayerActivity::class.java)
        } else {
            val episodeId = SearchKeys.parseLongOrDefault(params[1], 0L)
            if (episodeId > 0) {
                CoroutineScope(AppDispatchers.main).launch(CrashReporter.handler) {
                    val episodeEntity = ServiceLocator.contentService.getEpisode(episodeId)
                    if (episodeEntity != null) {
                        val audioContext = EpisodePlayer.episodeToAudioContext(episodeEntity, null)
                        val intent = Intent(activity, AudioPlayerActivity::class.java)
                        intent.putExtra("audioItem", audioContext)
                        intent.putExtra("fromDeeplink", true)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * "bible" alone opens the reader. "bible/JHN.3" is handed to openBibleChapter. "bible/history"
     * opens reading history, and "bible/history/read" also asks it to switch tab. "bible/" with an
     * empty second segment opens nothing.
     */
    fun openBibleLink(activity: Activity, params: Array<String>) {
        val intent = Intent(activity, BibleReadActivity::class.java)
        if (params.size == 1) {
            activity.startActivityForResult(intent, 0x101)
        } else if (params[1].isNotEmpty()) {
            if ("history" != params[1]) {
                // The Boolean result is dropped, so a reference that doesn't parse just opens
                // nothing.
                openBibleChapter(activity, intent, params[1])
                return
            }
            val historyIntent = Intent(activity, ReadBibleHistoryActivity::class.java)
            historyIntent.putExtra("fromDeeplink", true)
            if (params.size == 3 && "read" == params[2]) {
                historyIntent.putExtra("switchTab", true)
            }
            activity.startActivity(historyIntent)
        }
    }

    /** Opens BOOK.CHAPTER.X or BOOK.CHAPTER.VERSE.VERSION, where X is a verse number or a version. */
    fun openBibleChapter(activity: Activity, intent: Intent, url: String): Boolean {
        // Walk-through: "jhn.3" gives ChapterUsfm "JHN.3". "jhn.3.16" adds verse 16. "jhn.3.abc"
        // adds version "abc", because "abc" is not an integer. "jhn.3.16.abc" sets both. Only the
        // book part is uppercased.
        val parts = Regex("\\.").split(url)
        // A string with no dot is not a reference, so the caller can treat the link as unhandled.
        if (parts.size == 1) return false
        // This is written before the size check, so a reference with five or more parts returns
        // false with ChapterUsfm already set on the caller's intent.
        intent.putExtra("ChapterUsfm", "${parts[0].uppercase(Locale.ROOT)}.${parts[1]}")

        when (parts.size) {
            4 -> {
                // With four parts, a verse that is not a number falls back to verse 1, and the
                // version is still set.
                intent.putExtra("bibleVerse", SearchKeys.parseIntOrDefault(parts[2], 1))
                intent.putExtra("BibleVersion", parts[3])
            }
            3 -> {
                try {
                    val verse = parts[2].toInt()
                    intent.putExtra("bibleVerse", verse)
                } catch (e: NumberFormatException) {
                    intent.putExtra("BibleVersion", parts[2])
                }
            }
            2 -> {}
            else -> return false
        }
        // A version not on this device opens its information screen (its download) instead of the reader.
        intent.getStringExtra("BibleVersion")?.let { if (!BibleReadActivity.checkResourceReady(activity, it)) return true }
        activity.startActivityForResult(intent, 0x101)
        return true
    }

    /**
     * "bibletoc/chapter?book=gen" puts ChapterUsfm "GEN.1" (13 is the length of "chapter?book=")
     * and marks the chapter-button source. "bibletoc/chapter" alone only sets that mark. Every
     * form opens the catalog flagged FromReadHome.
     */
    fun openBibleCatalog(activity: Activity, params: Array<String>) {
        val catalogIntent = Intent(activity, BibleCatalogActivity::class.java)
        if (params.size == 2 && params[1].isNotEmpty() && params[1].startsWith("chapter")) {
            if (params[1].startsWith("chapter?book=")) {
                val usfm = params[1].substring(13).uppercase(Locale.ROOT)
                catalogIntent.putExtra("ChapterUsfm", "$usfm.1")
            }
            catalogIntent.putExtra("idFromChapterButton", true)
        }
        catalogIntent.putExtra("FromReadHome", true)
        activity.startActivity(catalogIntent)
    }

    /**
     * The reader is opened with a flag asking it to jump to the version screen rather than a
     * chapter.
     */
    fun openBibleVersions(activity: Activity) {
        val intent = Intent(activity, BibleReadActivity::class.java)
        intent.putExtra("jumpToBibleVersion", true)
        activity.startActivity(intent)
    }

    /**
     * Two-segment form, such as "book/<resourceId>?chapter=jhn.3": the resource id is the text
     * before "?chapter=" (9 characters long), and the chapter is the uppercased rest. A downloaded
     * epubCommentary resource opens its content screen. Any other resource opens the
     * relative-annotation screen. One-segment form, such as "book?chapter=jhn.3": only the chapter
     * is known.
     */
    fun openAnnotationLink(activity: Activity, params: Array<String>) {
        if (params.size == 2 && params[1].isNotEmpty()) {
            val relativeIntent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationContentActivity")
            var chapterUsfm: String? = null
            val index = params[1].indexOf("?chapter=")
            if (index >= 0) {
                chapterUsfm = params[1].substring(index + 9).uppercase(Locale.ROOT)
                relativeIntent.putExtra("ChapterUsfm", chapterUsfm)
            }

            // The resource is looked up even when no chapter is given, although that path then
            // opens only the full annotation list.
            val resourceEntity = ServiceLocator.bookRepository.getResource(params[1].substring(0, if (index < 0) params[1].length else index))
            if (chapterUsfm == null || chapterUsfm.isEmpty()) {
                ToastUtils.openActivity(activity, AnnotationAllActivity::class.java)
            } else {
                if ("epubCommentary" == resourceEntity.resourceTypeId && DownloadStatusChecker.isDownloaded(resourceEntity.resourceId)) {
                    // The content screen gets the resource wrapped in a list. The relative screen
                    // below gets the bare entity.
                    relativeIntent.putExtra("ResourceEntity", arrayListOf(resourceEntity))
                    activity.startActivity(relativeIntent)
                } else {
                    val intent = Intent(activity, AnnotationRelativeActivity::class.java)
                    intent.putExtra("ChapterUsfm", chapterUsfm)
                    intent.putExtra("ResourceEntity", resourceEntity)
                    activity.startActivity(intent)
                }
            }
        } else {
            val index = params[0].indexOf("?chapter=")
            if (index < 0) {
                ToastUtils.openActivity(activity, AnnotationAllActivity::class.java)
            } else {
                val relativeIntent = Intent(activity, AnnotationRelativeActivity::class.java)
                val chapterUsfm = params[0].substring(index + 9).uppercase(Locale.ROOT)
                relativeIntent.putExtra("ChapterUsfm", chapterUsfm)
                activity.startActivity(relativeIntent)
            }
        }
    }

    fun openCopyrightHolder(activity: Activity, params: Array<String>) {
        if (params.size >= 2 && params[1].isNotEmpty()) {
            val holderId = SearchKeys.parseLongOrDefault(params[1], 0L)
            val holder = ServiceLocator.dailySentenceService.getCopyrightHolder(holderId)
            if (holder != null) {
                val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.dailyVerse.CopyrightDetailActivity")
                intent.putExtra("copyrightHolderEntity", Gson().toJson(holder))
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Cases are checked by segment count, longest first. "votd/list/3" opens category 3.
     * "votd/list" opens the list. "votd/current" shares today's sentence. "votd/17" shares
     * sentence 17. "votd" or "votd/" opens the list. Three or more segments whose second is not
     * "list" open nothing.
     */
    fun openVerseOfDay(activity: Activity, params: Array<String>) {
        when {
            params.size >= 3 -> {
                if ("list" == params[1] && params[2].isNotEmpty()) {
                    val categoryId = SearchKeys.parseIntOrDefault(params[2], 1)
                    val intent = Intent(activity, DailyVerseActivity::class.java)
                    intent.putExtra("categoryId", categoryId)
                    activity.startActivity(intent)
                }
            }
            params.size >= 2 && params[1].isNotEmpty() -> {
                if ("list" == params[1]) {
                    ToastUtils.openActivity(activity, DailyVerseActivity::class.java)
                } else if ("current" == params[1]) {
                    val intent = Intent(activity, ShareVerseCardActivity::class.java)
                    val calendar = DateUtil.newCalendar()
                    // With a java.util.Calendar, fields 1, 2 and 5 are YEAR, MONTH and
                    // DAY_OF_MONTH. MONTH counts from zero, so 1 is added to pass a 1-based month.
                    val sentence = ServiceLocator.dailySentenceService.getDailySentence(calendar[1], calendar[2] + 1, calendar[5])
                    intent.putExtra("shareText", VerseRef.appendRefHash(sentence.content, sentence.bibleReference))
                    intent.putExtra("shareType", ShareTypes.DAILY_SENTENCE)
                    intent.putExtra("shareImage", sentence.picUrl)
                    activity.startActivity(intent)
                } else {
                    val intent = Intent(activity, ShareVerseCardActivity::class.java)
                    // A second segment that is not a number falls back to sentence id 1.
                    val sentenceId = SearchKeys.parseIntOrDefault(params[1], 1)
                    val sentence = ServiceLocator.dailySentenceService.getDailySentenceById(sentenceId)
                    intent.putExtra("shareText", VerseRef.appendRefHash(sentence.content, sentence.bibleReference))
                    intent.putExtra("shareType", ShareTypes.DAILY_SENTENCE)
                    intent.putExtra("shareImage", sentence.picUrl)
                    activity.startActivity(intent)
                }
            }
            else -> {
                ToastUtils.openActivity(activity, DailyVerseActivity::class.java)
            }
        }
    }

    /**
     * Only the first when branch whose size test passes runs. So a link with a non-empty fourth
     * segment is handled only as "channel/introduction/<id>", and opens nothing in any other form.
     * "devotional" alone selects navigation 2 and devotion tab 1. "devotional/mine" selects tab 0.
     */
    fun openDevotionalLink(
        activity: Activity,
        onNavigationSelectListener: PlanListener?,
        params: Array<String>,
    ) {
        when {
            params.size >= 4 && params[3].isNotEmpty() -> {
                if (params[1] == "channel" && params[2] == "introduction") {
                    // A non-numeric channel id becomes 0 and is still passed to openChannel.
                    val channelId = SearchKeys.parseLongOrDefault(params[3], 0L)
                    ToastUtils.openChannel(activity, channelId)
                    return
                }
            }
            params.size >= 3 && params[2].isNotEmpty() -> {
                when {
                    params[1] == "category" -> {
                        val categoryId = SearchKeys.parseLongOrDefault(params[2], 0L)
                        val intent = Intent(activity, DailyBreadListActivity::class.java)
                        intent.putExtra("title", "")
                        intent.putExtra("categoryId", categoryId)
                        activity.startActivity(intent)
                        return
                    }
                    params[1] == "channel" -> {
                        val channelId = SearchKeys.parseLongOrDefault(params[2], 0L)
                        val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity")
                        intent.putExtra("channelId", channelId)
                        activity.startActivity(intent)
                        return
                    }
                    params[1] == "episode" -> {
                        val episodeId = SearchKeys.parseLongOrDefault(params[2], 0L)
                        CoroutineScope(AppDispatchers.main).launch(CrashReporter.handler) {
                            val episodeEntity = ServiceLocator.contentService.getEpisode(episodeId)
                            if (episodeEntity != null) {
                                EpisodePlayer.openEpisodeContent(activity, episodeEntity, ArrayList())
                            }
                        }
                        return
                    }
                    // The id is matched against the devotional widget containers. The first match
                    // opens its category list under the container's title if its "categoryId"
                    // param parses above zero. A missing or non-positive category, or no match,
                    // opens nothing.
                    params[1] == "container" -> {
                        val containerId = SearchKeys.parseLongOrDefault(params[2], 0L)
                        for (container in ServiceLocator.widgetService.getWidgetContainers(WidgetHomeType.Devotional)) {
                            if (container.containerId == containerId) {
                                val categoryId = SearchKeys.parseLongOrDefault(container.paramMap["categoryId"], -1L)
                                if (categoryId > 0) {
                                    val intent = Intent(activity, DailyBreadListActivity::class.java)
                                    intent.putExtra("title", container.containerTitle)
                                    intent.putExtra("categoryId", categoryId)
                                    activity.startActivity(intent)
                                    return
                                }
                                break
                            }
                        }
                        return
                    }
                }
            }
            // An empty second segment, as in "devotional/", fails this test and also skips the
            // else branch, so it opens nothing.
            params.size >= 2 && params[1].isNotEmpty() -> {
                if (params[1] == "mine") {
                    onNavigationSelectListener?.selectNavigation(2)
                    onNavigationSelectListener?.selectDevotionTab(0)
                    return
                } else if (params[1] == "language") {
                    onNavigationSelectListener?.openLanguageSelection()
                    return
                }
            }
            else -> {
                onNavigationSelectListener?.selectNavigation(2)
                onNavigationSelectListener?.selectDevotionTab(1)
            }
        }
    }

    /**
     * 16 is the length of "openbrowser?url=", so rawUrl is everything after it, slashes included.
     * Only the host is logged, after normalizing. An empty URL is logged and dropped.
     */
    fun openExternalBrowser(link: String, headLength: Int) {
        val rawUrl = link.substring(headLength + 16)
        val normalizedUrl = normalizeUrl(rawUrl, AppUtils.isPelnetecFlavor())
        if (normalizedUrl == null) {
            AppLogger.error("Empty external browser url", tag = "DeepLinkUtils")
            return
        }
        val host = extractHost(normalizedUrl)
        EventTracker.logOpenExternalBrowser(host)
        ToastUtils.openInBrowser(normalizedUrl)
    }

    /**
     * The index picks the default tab: handleLink passes 1 for "lexicon" and 2 for "syntax". A
     * "?index=" in the link can override it.
     */
    fun openLexicon(activity: Activity, params: Array<String>, index: Int) {
        val intent = Intent(activity, StrongNumberActivity::class.java)
        val data = parseLexiconParams(params, index)
        if (data.chapterUsfm != null) {
            intent.putExtra("ChapterUsfm", data.chapterUsfm)
        }
        if (data.bibleVerses != null) {
            intent.putExtra("bibleVerses", data.bibleVerses)
        }
        // The tab extra is always sent, while the chapter and verse extras are sent only when the
        // link held a dotted reference.
        intent.putExtra("switchTab", data.switchTabIndex)
        activity.startActivity(intent)
    }

    /**
     * Exact two-segment forms, or the same with an empty third segment, open named "mine" screens.
     * Unknown names open nothing. Three-segment forms cover note creation, message detail by id,
     * and two settings pages. One segment, or four or more, only switches the host to navigation
     * index 3.
     */
    fun openMineLink(activity: Activity, onNavigationSelectListener: PlanListener?, params: Array<String>) {
        if (params.size == 2 || (params.size == 3 && params[2].isEmpty())) {
            if ("notes" == params[1]) {
                ToastUtils.openActivity(activity, NoteActivity::class.java)
            } else if ("highlights" == params[1]) {
                ToastUtils.openActivity(activity, HighlightActivity::class.java)
            } else if ("favorites" == params[1]) {
                activity.startActivity(Intent().setClassName(activity, "com.beltelix.app.wedevotebible.user.FavoriteActivity"))
            } else if ("downloads" == params[1]) {
                ToastUtils.openActivity(activity, DownloadManagerActivity::class.java)
            } else if ("messages" == params[1]) {
                ToastUtils.openActivity(activity, NotificationsActivity::class.java)
            } else if ("feedback" == params[1]) {
                ToastUtils.openFeedback(activity)
            } else if ("setting" == params[1]) {
                ToastUtils.openActivity(activity, SettingActivity::class.java)
            } else if ("login" == params[1]) {
                // Login and register go to the account screen instead when the user is already
                // logged in.
                if (!ServiceLocator.getUserState().isLoggedIn()) {
                    ActivityUtils.startLogin(activity)
                } else {
                    ToastUtils.openActivity(activity, AccountActivity::class.java)
                }
            } else if ("register" == params[1]) {
                if (!ServiceLocator.getUserState().isLoggedIn()) {
                    ActivityUtils.startRegister(activity)
                } else {
                    ToastUtils.openActivity(activity, AccountActivity::class.java)
                }
            } else if ("donation" == params[1]) {
                // The donation screen is chosen by flavor and opened by class name, so the global
                // screen's class need not be on the classpath at compile time.
                activity.startActivity(Intent().setClassName(activity, getDonateActivity(AppUtils.isAquilaFlavor())))
            }
        } else if (params.size == 3) {
            if ("note" == params[1] && "create" == params[2]) {
                val intent = Intent(activity, NoteEditActivity::class.java)
                intent.putExtra("noteCreate", true)
                activity.startActivity(intent)
            } else if ("messages" == params[1] || "notification" == params[1]) {
                if (params[2].isNotEmpty()) {
                    openMessageDetail(activity, params[2])
                }
            } else if ("setting" == params[1]) {
                if ("language" == params[2]) {
                    ToastUtils.openActivity(activity, LanguageSettingActivity::class.java)
                } else if ("translationoptions" == params[2]) {
                    ToastUtils.openActivity(activity, ChangeSymbolActivity::class.java)
                }
            }
        } else {
            onNavigationSelectListener?.selectNavigation(3)
        }
    }

    /**
     * "plan/<tab>" opens the plans screen on the tab PlanTabParser returns. "plan/design" opens
     * plan creation. "plan" alone opens tab 1. Longer forms cover detail by plan id, category by
     * number (0 if not numeric), "design/mine", and "groupplan/<instanceId>".
     */
    fun openPlanLink(activity: Activity, onNavigationSelectListener: PlanListener?, params: Array<String>) {
        if (params.size == 2 || (params.size == 3 && params[2].isEmpty())) {
            val tab = PlanTabParser.parse(params[1])
            if (tab != null) {
                openPlans(activity, onNavigationSelectListener, tab)
            } else if ("design" == params[1]) {
                ToastUtils.openActivity(activity, CreateCustomPlanActivity::class.java)
            }
        } else if (params.size >= 3) {
            if ("detail" == params[1]) {
                val intent = Intent(activity, DetailPlanInfoActivity::class.java)
                intent.putExtra("PlanId", params[2])
                intent.putExtra("PlanDetailSource", "deeplink")
                activity.startActivity(intent)
            } else if ("category" == params[1]) {
                val categoryId = SearchKeys.parseIntOrDefault(params[2], 0)
                val intent = Intent(activity, PlanInfoListActivity::class.java)
                intent.putExtra("planCategoryId", categoryId)
                activity.startActivity(intent)
            } else if ("design" == params[1]) {
                if ("mine" == params[2]) {
                    ToastUtils.openActivity(activity, CustomPlanListActivity::class.java)
                }
            } else if ("groupplan" == params[1]) {
                // Anything from "?i=" on is cut off the instance id. Because the test is index >
                // 0, an id that begins with "?i=" is passed whole.
                val index = params[2].indexOf("?i=")
                if (index > 0) {
                    openGroupPlan(activity, params[2].substring(0, index))
                } else {
                    openGroupPlan(activity, params[2])
                }
            }
        } else {
            openPlans(activity, onNavigationSelectListener, 1)
        }
    }

    /**
     * The host's navigation is switched to index 1 first, and then the plans screen is started on
     * top of it.
     */
    fun openPlans(activity: Activity, onNavigationSelectListener: PlanListener?, initialTab: Int) {
        onNavigationSelectListener?.selectNavigation(1)
        PlansActivity.start(activity, initialTab)
    }

    /**
     * "search/love?v=abc" sends keyword "love" and version "abc", where 3 is the length of "?v=".
     * "search?v=abc" sends only the version. A keyword segment with no "?v=" is sent unchanged.
     */
    fun openSearch(activity: Activity, params: Array<String>) {
        val intent = Intent(activity, SearchActivity::class.java)
        if (params.size == 2 && params[1].isNotEmpty()) {
            val index = params[1].indexOf("?v=")
            if (index < 0) {
                intent.putExtra("keyWord", params[1])
            } else {
                intent.putExtra("keyWord", params[1].substring(0, index))
                intent.putExtra("BibleVersion", params[1].substring(index + 3))
            }
        } else {
            val index = params[0].indexOf("?v=")
            if (index > 0) {
                intent.putExtra("BibleVersion", params[0].substring(index + 3))
            }
        }
        intent.putExtra("FromReadHome", true)
        activity.startActivity(intent)
    }

    fun openAdWeb(activity: Activity, link: String, headLength: Int) {
        // 12 is the length of "browser?url=". Unlike openExternalBrowser, the URL is passed as is,
        // with no trimming or placeholder replacement, to the in-app web screen.
        val url = link.substring(headLength + 12)
        val intent = Intent(activity, ADWebActivity::class.java)
        intent.putExtra("url", url)
        activity.startActivity(intent)
    }

    /** Length of the deep link prefix that [link] starts with, or -1 if it has none. */
    fun getLinkPrefixLength(link: String): Int {
        return when {
            link.startsWith("wdbibletest://link/") -> 19
            link.startsWith("beltelix://link/") -> 16
            link.startsWith("wdbibletest://") -> 14
            link.startsWith("beltelix://") -> 11
            link.startsWith("https://test.share.example/") -> 27
            link.startsWith("https://share.example/") -> 22
            else -> -1
        }
    }

    /**
     * Output of parseLexiconParams. The chapter and verse are null when the link had no dotted
     * reference, and the tab index always has a value.
     */
    data class LexiconIntentData(
        val chapterUsfm: String?,
        val bibleVerses: Int?,
        val switchTabIndex: Int,
    )

    /**
     * Walk-through of "lexicon/jhn.3.16?index=0&k=1": the tab value runs from 7 past "?index=" to
     * the "&", giving 0. Everything from "?index=" on is dropped, leaving "jhn.3.16". The last dot
     * splits it into chapter "JHN.3" and verse 16. A negative or non-numeric index keeps the
     * default, and a non-numeric verse becomes 1.
     */
    fun parseLexiconParams(params: Array<String>, defaultSwitchTabIndex: Int): LexiconIntentData {
        var bibleVerses: Int? = null
        var chapterUsfm: String? = null
        var switchTabIndex = defaultSwitchTabIndex
        if (params.size == 2 && params[1].isNotEmpty()) {
            var linkWithoutParams = params[1]
            val indexQ = linkWithoutParams.indexOf("?index=")
            if (indexQ >= 0) {
                val indexStart = indexQ + 7
                val indexEnd = linkWithoutParams.indexOf('&', indexStart)
                val indexString = linkWithoutParams.substring(indexStart, if (indexEnd < 0) linkWithoutParams.length else indexEnd)
                val index = SearchKeys.parseIntOrDefault(indexString, -1)
                if (index >= 0) {
                    switchTabIndex = index
                }
                linkWithoutParams = linkWithoutParams.substring(0, indexQ)
            }
            val indexDot = linkWithoutParams.lastIndexOf('.')
            if (indexDot != -1) {
                chapterUsfm = linkWithoutParams.substring(0, indexDot).uppercase(Locale.ROOT)
                bibleVerses = SearchKeys.parseIntOrDefault(linkWithoutParams.substring(indexDot + 1), 1)
            }
        }
        return LexiconIntentData(chapterUsfm, bibleVerses, switchTabIndex)
    }

    /**
     * Replaces the `{pkg}` placeholder (plain or URL-encoded) with the flavor name
     * and lowercases an http/https scheme. Returns null for an empty url.
     */
    fun normalizeUrl(rawUrl: String, isHdFlavor: Boolean): String? {
        val pkg = if (isHdFlavor) "hd" else "standard"
        val replaced = rawUrl.trim()
            .replace("{pkg}", pkg)
            .replace("%7Bpkg%7D", pkg, ignoreCase = true)
        // The check runs after trimming and replacement, so input made only of spaces also gives
        // null.
        if (replaced.isEmpty()) {
            return null
        }
        return if (replaced.startsWith("http://", ignoreCase = true)) {
            "http://" + replaced.substring(7)
        } else if (replaced.startsWith("https://", ignoreCase = true)) {
            "https://" + replaced.substring(8)
        } else {
            replaced
        }
    }

    /** Host of [url] lowercased. Empty string if it cannot be parsed. */
    fun extractHost(url: String): String =
        runCatching { java.net.URI(url).host?.lowercase(Locale.ROOT) ?: "" }.getOrDefault("")

    /**
     * The test package uses the test base and every other build uses the live base.
     * getLinkPrefixLength accepts both regardless of build.
     */
    fun getWebBaseUrl(): String {
        return if (AppUtils.isTestPackage()) {
            "https://test.share.example/"
        } else {
            "https://share.example/"
        }
    }

    /**
     * Chosen the same way as getWebBaseUrl, by whether the running package is the test package.
     */
    fun getAppScheme(): String {
        return if (AppUtils.isTestPackage()) {
            "wdbibletest://"
        } else {
            "beltelix://"
        }
    }

    /**
     * true returns the international donation screen's class name as a string. false returns
     * DonateUsActivity's name. Either way, the result is meant for Intent.setClassName.
     */
    fun getDonateActivity(isBelteLixGlobal: Boolean): String {
        return if (isBelteLixGlobal) {
            "com.beltelix.app.wedevotebible.user.donation.intl.IntlDonationActivity"
        } else {
            DonateUsActivity::class.java.name
        }
    }

    /**
     * Reached through the "+" first segment. An app-scheme "link/" prefix is swapped for the
     * matching web base, so the invite is shown and fetched by its web form. Links that already
     * use the web base are passed unchanged. The fetch runs only when the invite prompt's callback
     * fires.
     */
    fun openGroupLink(link: String, activity: Activity) {
        var linkUrl = link

        if (link.startsWith("wdbibletest://link/")) {
            linkUrl = link.replace("wdbibletest://link/", "https://test.share.example/")
        } else if (link.startsWith("beltelix://link/")) {
            linkUrl = link.replace("beltelix://link/", "https://share.example/")
        }

        EpisodePlayer.showGroupInvite(activity, linkUrl) {
            fetchInviteInfo(activity, linkUrl)
        }
    }

    fun openGroupId(link: String, headLength: Int, activity: Activity) {
        try {
            // 9 is the length of "group?id=". The id is the rest of the link, slashes included. An
            // empty id, or any exception, ends at the invalid-code toast. The join runs only from
            // the prompt's callback.
            val linkUrl = link.substring(headLength + 9)
            if (linkUrl.isNotEmpty()) {
                EpisodePlayer.showGroupJoin(activity, linkUrl) {
                    joinGroup(activity, linkUrl)
                }
                return
            }
        } catch (e: Exception) {
            AppLogger.error("Failed to get Group Id from link", e, tag = "DeepLinkUtils")
        }
        ToastUtils.showToast(LocalizedStrings.messageQrcodeInvalidTip, false)
    }

    /**
     * The local notification store is tried first, then the network. An id that is not a number
     * skips the local lookup and goes straight to the network fetch with the raw string id.
     */
    fun openMessageDetail(activity: Activity, notificationId: String) {
        val intent = Intent(activity, MessageDetailActivity::class.java)
        val notificationIdLong = notificationId.toLongOrNull()

        AppLogger.debug(tag = "DeepLinkUtils", message = "goToMessageDetailActivity，notificationId = $notificationId")
        val notificationEntity = if (notificationIdLong != null) {
            ServiceLocator.contentService.getNotification(notificationIdLong)
        } else null

        if (notificationEntity != null) {
            intent.putExtra("sysMessage", Gson().toJson(notificationEntity))
            activity.startActivity(intent)
            AppLogger.debug(tag = "DeepLinkUtils", message = "goToMessageDetailActivity，local can get SystemNotificationEntity with notificationId = $notificationId")
            return
        }

        // The intent built above is reused by showMessageDetail, which starts it only if the fetch
        // returns an entity.
        CoroutineUtils.coroutineTask(
            activity,
            CoroutineScope(AppDispatchers.io),
            suspend { ServiceLocator.contentService.getNotificationById(notificationId) },
            "Failed to fetch System Notification by Id $notificationId",
            "DeepLinkUtils",
            onSuccess = { showMessageDetail(intent, activity, notificationId, it) },
            showLoading = true,
        )
    }

    /** The base of the app's shared links (getLinkPrefixLength's https form): group and invite links start with it. */
    @JvmStatic
    fun linkBaseUrl(): String = getWebBaseUrl()
}
