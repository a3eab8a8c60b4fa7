/*
 * Turns app events (reading, audio, video, downloads, search, plans, sign-in, dictionary and
 * widgets) into calls on EventTracker.INSTANCE, and keeps static state so that paired start and
 * end calls can be turned into durations. A reading session runs from startReadBibleSession
 * through pause, resume and switchReadingContext calls to endReadBibleSession, and each chapter
 * switch flushes the previous chapter's time. Audio and video sessions are keyed by an id field
 * that is -1 when idle: start methods stamp the id and a start time, and end or error methods log
 * the time and reset the id. Only the two download maps are accessed under locks; every other
 * static field is read and written without synchronization.
 */
package app.core;

import android.os.SystemClock;

import com.ralterix.lib.tools.singleton.SPSingleton;
import com.ralterix.lib.tools.singleton.ThreadPoolSingleton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem;
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity;
import com.beltelix.app.wedevotebible.model.NoteEntity;
import com.beltelix.app.lib.businesslayer.PlanEntity;
import com.beltelix.app.wedevotebible.model.StartedPlanEntity;
import com.beltelix.app.wedevotebible.model.VideoEntity;
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity;
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Analytics
 */
public class Analytics {

    /**
     * Created lazily by onDownloadTaskStart for tracked tasks and guarded by sessionLock.
     * onFinishDownload removes an entry and reports firstFlag true only when the entry was
     * present.
     */
    public static HashMap<String, Boolean> parallelDownloads;
    /**
     * Maps a resource id to its parallel flag, guarded by downloadLock. onStartDownload inserts an
     * entry once and onEndDownload removes it, so a repeated start or an end with no start logs
     * nothing.
     */
    public static HashMap<String, Boolean> startedDownloads;

    // 当前章节上报状态
    public static String currentResourceId = "";
    public static String currentBookKey = "";
    public static boolean currentParallel;
    public static boolean currentFlag;
    /**
     * Epoch seconds when the current chapter context began; flushChapterRequest subtracts it from
     * the current time to get the chapter's reading time.
     */
    public static int currentStartSec;
    /**
     * Epoch seconds stamped by onEpisodeRead and read back by onEpisodeReadEnd.
     */
    public static int readEpisodeStartSec;

    // 阅读圣经会话
    public static final HashSet<String> readChapters = new HashSet<>();
    /**
     * Wall-clock start of the reading session in milliseconds; 0 means no session.
     * switchReadingContext also checks it to choose between a start report and a state report.
     */
    public static long sessionStartMs = 0L;
    /**
     * Non-zero only while a session is paused; holds the wall-clock time the pause began.
     */
    public static long pauseStartMs = 0L;
    /**
     * Sum of finished pauses in milliseconds, subtracted from the session length in
     * endReadBibleSession.
     */
    public static long pausedTotalMs = 0L;
    /**
     * Always one of the labels sourceLabel returns, and reset to "bible_home" when a session ends.
     */
    public static String sessionSource = "bible_home";
    public static boolean sessionParallel = false;

    public static int MODE_IDLE = 0;
    public static int MODE_PLAY = 1;
    public static int MODE_PAUSE = 2;
    public static int MODE_STOP = 3;
    public static int MODE_SEEK = 4;
    /**
     * Among these codes, only MODE_DEVOTION is compared in this class: a play source or mode code
     * equal to it marks devotion mode in onDevotionalAudioStart and endAudioWithMode.
     */
    public static int MODE_DEVOTION = 7;
    public static int MODE_RESUME = 5;
    public static int MODE_REPLAY = 6;

    // 音频
    public static long audioId = -1L;
    /**
     * Stays -1 for Bible tracks; endAudioSession treats a value above 0 as a devotional episode.
     */
    public static long episodeId = -1L;
    public static boolean devotionAutoPlay = false;
    public static boolean isDevotionMode = false;
    public static boolean isLocalSource = false;
    /**
     * Taken from SystemClock.elapsedRealtime, so audio durations are not affected by changes to
     * the wall clock. The video and reading timers use System.currentTimeMillis instead.
     */
    public static long audioStartElapsed = 0L;

    /**
     * 0 means no episode is being read; onEpisodeReadEnd returns early on 0 or less.
     */
    public static long readEpisodeId = 0L;

    /**
     * Start of the resource-content timer set by startShareTimer; 0 means no timer, and
     * endResourceContent does nothing then.
     */
    public static long shareStartMs = 0L;
    public static String shareTitle = "";
    public static String shareSubtitle = "";

    public static int MENU_SLOT_0 = 0;
    public static int MENU_SLOT_1 = 1;
    public static int MENU_SLOT_2 = 2;
    public static int MENU_SLOT_3 = 3;
    public static int MENU_SLOT_4 = 4;

    /**
     * Set by onDictionaryReading and cleared by onDictionaryDuration after it logs; 0 means no
     * timer is running.
     */
    public static long dictStartMs = 0L;

    // 视频
    public static long videoId = -1L;
    public static long videoEpisodeId = -1L;
    public static boolean videoIsLocal = false;
    public static boolean videoAutoPlay = false;
    public static boolean videoFlag = false;
    /**
     * Wall-clock start of the current video, used for both the second-based and the
     * millisecond-based durations.
     */
    public static long videoStartMs = 0L;
    public static String videoSource = "";

    /**
     * Despite its name, this lock guards parallelDownloads; downloadLock guards startedDownloads.
     */
    public static final Object sessionLock = new Object();
    public static final Object downloadLock = new Object();

    public static int MODE_LOOP = 1;
    public static int MODE_SHUFFLE = 2;
    public static int MODE_LIST = 3;

    public static int LOOP_1 = 1;
    public static int LOOP_5 = 2;
    public static int LOOP_INFINITE = 4;

    /**
     * Hook that caused the current sign-in prompt. It is also written to the preferences key
     * baseline_auth_trigger_hook so that onAuthComplete can fall back to the stored value when
     * this field is empty.
     */
    public static String pendingAuthHook = "";
    /**
     * Epoch seconds of the last devotional entry; 0 means none is open.
     */
    public static long lastOpenSec = 0L;
    /**
     * Set by onDevotionalLeave and cleared by onHomeEntryCheck, which then logs one devotional
     * entry with source 1.
     */
    public static boolean pendingHomeExit = false;

    public static final String CLICK_SOURCE = "click_source";
    // Where a share or a playback comes from.
    public static final String SHARE_SOURCE_MESSAGE = "message";
    public static final String SHARE_NOTE = "note";
    public static final String HIGHLIGHT = "highlight";
    public static final String SN_RELATIVE = "sn_relative";
    public static final String ARTICLE_SHARE_SOURCE = "article";
    public static final String ARTICLE_AUDIO_SOURCE = "article";
    public static final String AUDIO_BAR_TOP = "audio_bar_top";
    public static final String GOOGLE_PLAY_SHARE = "google_play";
    public static final String SHARE_APK_FILE = "share_apk_file";
    public static final String SHARE_APK_GOOGLE_PLAY = "share_apk_google_play";
    public static final String SHARE_APK_POSTER = "share_apk_poster";
    /**
     * Taken from ShareTypes, so it follows whatever value that class defines.
     */
    public static final int SHARE_TYPE_DAILY = ShareTypes.DAILY_SENTENCE;
    public static int SRC_PLAN = 1;
    public static int SRC_SEARCH = 2;
    public static int SRC_CATALOG = 3;
    public static int SRC_FAVORITES = 4;
    public static int SRC_CONTINUE = 5;
    public static int SRC_OTHER = 6;

    /**
     * 6 × 60 × 60 = 21,600 seconds, the upper bound that capDuration applies.
     */
    private static final long CAP_SECONDS = 6L * 60 * 60;

    public static void onAppOpen() {
        EventTracker.INSTANCE.logAppOpen();
    }

    public static void onSearchSuggestionClick(String keyword) {
        // A null keyword is sent as an empty string; the other resource-search methods below use
        // the same guard.
        EventTracker.INSTANCE.logResourceSearchSuggestionClick(keyword == null ? "" : keyword);
    }

    /**
     * Closes the timer started by startShareTimer. The duration is in whole seconds and clamped at
     * 0 in case the clock moved backwards; for example, a timer started 125,400 ms earlier logs
     * 125. Clearing the fields afterwards makes a second call a no-op.
     */
    public static void endResourceContent() {
        if (shareStartMs <= 0L) return;
        long dur = Math.max((System.currentTimeMillis() - shareStartMs) / 1000L, 0L);
        EventTracker.INSTANCE.logResourceContentEnd(shareTitle, shareSubtitle, dur);
        shareStartMs = 0L;
        shareTitle = "";
        shareSubtitle = "";
    }

    public static void onSearchHistoryClick(String keyword) {
        EventTracker.INSTANCE.logResourceSearchHistoryClick(keyword == null ? "" : keyword);
    }

    public static void onDictionaryEntry(boolean isHit) {
        // A hit is logged as code 1 and a miss as code 2.
        EventTracker.INSTANCE.logDictionaryEntry(isHit ? 1 : 2);
    }

    public static void onSearchHistoryDelete(String keyword) {
        EventTracker.INSTANCE.logResourceSearchHistoryDelete(keyword == null ? "" : keyword);
    }

    public static void onUserRegister() {
        EventTracker.INSTANCE.logUserRegister();
    }

    public static void onSearchSubmit(String keyword, boolean hasFilter) {
        EventTracker.INSTANCE.logResourceSearchSubmit(keyword == null ? "" : keyword, hasFilter);
    }

    public static void onChannelSubscribe(long channelId) {
        EventTracker.INSTANCE.logChannelSubscribe(channelId);
    }

    public static void onSearchFilterClick(String filterName) {
        EventTracker.INSTANCE.logResourceSearchFilterClick(filterName == null ? "" : filterName);
    }

    /**
     * Logs one cancel event per id in list order. A null list throws when the loop starts.
     */
    public static void onChannelsSubscribeCancel(ArrayList<Long> channelIds) {
        for (Long channelId : channelIds) {
            EventTracker.INSTANCE.logChannelSubscribeCancel(channelId);
        }
    }

    public static void onZeroResultGuideClick(String keyword, String guideType) {
        EventTracker.INSTANCE.logResourceSearchZeroResultGuideClick(keyword == null ? "" : keyword, guideType == null ? "" : guideType);
    }

    /**
     * firstFlag is true only if onDownloadTaskStart registered this resource as tracked and no
     * earlier finish has removed it. The check and the removal happen under the same lock, so two
     * finishes for one resource cannot both see the entry. The event is logged after the lock is
     * released.
     */
    public static void onFinishDownload(String resourceId, long downloadTimeSeconds) {
        boolean firstFlag = false;
        synchronized (sessionLock) {
            if (Analytics.parallelDownloads != null && Analytics.parallelDownloads.containsKey(resourceId)) {
                Analytics.parallelDownloads.remove(resourceId);
                firstFlag = true;
            }
        }
        EventTracker.INSTANCE.logFinishDownload(resourceId, downloadTimeSeconds, firstFlag);
    }

    public static void onVerseMenuClick(int zoneIndex) {
        EventTracker.INSTANCE.logVerseMenuClick(zoneIndex);
    }

    /**
     * Flushes the current chapter first so that its time is logged before the context is cleared.
     * Read time is wall time minus all pauses, including one still open. Example: session at 0 s,
     * a finished 30 s pause, paused again at 100 s, ended at 160 s gives paused = 30 + 60 = 90 and
     * read time = 70 s.
     */
    public static void endReadBibleSession() {
        flushChapterRequest();
        if (sessionStartMs > 0) {
            long paused = pausedTotalMs;
            if (pauseStartMs > 0) {
                paused += Math.max(System.currentTimeMillis() - pauseStartMs, 0);
            }
            long readTimeMs = Math.max(System.currentTimeMillis() - sessionStartMs - paused, 0);
            EventTracker.INSTANCE.logReadBibleEnd(
                    (int) (readTimeMs / 1000L),
                    readChapters.size(),
                    downloadModeLabel(sessionParallel)
            );
        }
        // The reset runs even when no session was active, so the method can be called defensively
        // before a new session starts.
        sessionStartMs = 0L;
        pauseStartMs = 0L;
        pausedTotalMs = 0L;
        readChapters.clear();
        sessionSource = "bible_home";
        sessionParallel = false;
        EventTracker.INSTANCE.clearReadBibleState();
    }

    public static void onReferralPageView() {
        EventTracker.INSTANCE.logReferralPageView();
    }

    /**
     * timerExpired takes precedence over completed, so (true, true) gives "timer_expired".
     */
    public static String endReason(boolean completed, boolean timerExpired) {
        if (timerExpired) return "timer_expired";
        if (completed) return "completed";
        return "paused";
    }

    public static void onReferralQrGenerated() {
        EventTracker.INSTANCE.logReferralQrCodeGenerated();
    }

    /**
     * The first argument is cut down to a single resource id and the book key loses its hash
     * suffix before parsing. The name lookup tries the zh-Hans name first, then the book from the
     * current resource when the id is empty, and otherwise the book from the given resource. Any
     * exception, including a failed parse, yields "".
     */
    public static String resolveBookName(String resourceKey, String bookKey) {
        String resourceId = normalizeBookKey(resourceKey);
        if (bookKey == null || bookKey.isEmpty()) return "";
        try {
            VerseRef.BookChapter bc = VerseRef.parseBookChapter(VerseRef.stripHashSuffix(bookKey));
            BibleApiFacade repository = ServiceLocator.INSTANCE.getBookRepository();
            String name = repository.getBookName("zh-Hans", bc.book);
            if (name != null && !name.isEmpty()) return name;
            if (resourceId.isEmpty()) return repository.getBook(bc.book).getBookName();
            return repository.getBook(bc.book, resourceId).getBookName();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static void onReferralShareType(int shareType) {
        EventTracker.INSTANCE.logReferralShareTypeSelect(shareType);
    }

    public static float currentAudioSpeed() {
        // Reads the stored integer speed setting, or SpeedPrefs' default when it is absent, and
        // converts it to a float multiplier.
        return SpeedPrefs.toSpeed(SPSingleton.getInstance().getInt("currentAudioSpeedV2", SpeedPrefs.defaultSpeedValue()));
    }

    /**
     * Returns every audio field to its idle value, so later end or error calls log nothing until a
     * new track starts.
     */
    public static void resetAudioState() {
        audioId = -1L;
        episodeId = -1L;
        audioStartElapsed = 0L;
        devotionAutoPlay = false;
        isDevotionMode = false;
        isLocalSource = false;
    }

    /**
     * Any failure while looking up the current resource yields "" instead of propagating.
     */
    public static String defaultResourceId() {
        try {
            return ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Ends any earlier session before starting a new one with source "history". bookKey is passed
     * as the resource argument of both calls and selectedKey as their book key.
     * switchReadingContext then records this chapter as the current context so its time is
     * measured. Because the new session has already started, it reports through setReadBibleState
     * and not through setReadBibleContext.
     */
    public static void onHistoryOpen(String bookKey, String selectedKey, boolean multiMode, boolean parallelMode) {
        endReadBibleSession();
        startReadBibleSession("history", bookKey, selectedKey, multiMode);
        switchReadingContext(bookKey == null ? "" : bookKey, selectedKey == null ? "" : selectedKey, multiMode, parallelMode);
    }

    // 多资源 key（"," 或 "&&" 分隔）取第一个；为空时取当前资源
    public static String normalizeBookKey(String bookKey) {
        // Examples: "r1&&r2" becomes "r1,r2" and returns "r1", and ",r2" returns "r2". If every
        // part is empty, the original key is returned unchanged.
        if (bookKey == null || bookKey.isEmpty()) return defaultResourceId();
        if (bookKey.contains(",") || bookKey.contains("&&")) {
            for (String s : bookKey.replace("&&", ",").split(",")) {
                if (!s.isEmpty()) return s;
            }
        }
        return bookKey;
    }

    /**
     * Consumes the flag set by onDevotionalLeave, so each leave produces at most one entry log
     * here.
     */
    public static void onHomeEntryCheck() {
        if (pendingHomeExit) {
            pendingHomeExit = false;
            onDevotionalEntry(1);
        }
    }

    public static boolean isLoggedIn() {
        return ServiceLocator.INSTANCE.getLoggedIn();
    }

    /**
     * Adds the open pause to the total and clears it; does nothing if no pause is open.
     */
    public static void resumeReadBibleSession() {
        if (pauseStartMs > 0L) {
            pausedTotalMs += Math.max(System.currentTimeMillis() - pauseStartMs, 0L);
            pauseStartMs = 0L;
        }
    }

    public static boolean isNetworkOn() {
        return NetworkUtil.getStatus() == NetworkUtil.Status.On;
    }

    public static void onBibleSearch(String keyword, String languageCode) {
        // Keywords longer than 30 characters are dropped. An empty language code is replaced by
        // the current resource id.
        if (keyword.length() > 30) return;
        EventTracker.INSTANCE.logBibleSearch(keyword, languageCode.isEmpty() ? ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId() : languageCode);
    }

    /**
     * Any network type other than Wi-Fi, mobile or none maps to "Unknown".
     */
    public static String networkTypeLabel() {
        NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
        if (networkType == NetworkUtil.NetworkType.NET_WIFI) return "WiFi";
        if (networkType == NetworkUtil.NetworkType.NET_MOBILE) return "WWAN";
        if (networkType == NetworkUtil.NetworkType.NET_NO) return "NotReachable";
        return "Unknown";
    }

    public static void onEndDownload(String resourceId, String result, int code) {
        Boolean isParallel;
        synchronized (downloadLock) {
            HashMap<String, Boolean> map = startedDownloads;
            // Returning inside the synchronized block releases the lock. An end for a resource
            // that was never started, or was already ended, logs nothing.
            if (map == null || !map.containsKey(resourceId)) return;
            isParallel = startedDownloads.remove(resourceId);
        }
        // Boolean.TRUE.equals turns the removed value into a primitive without unboxing a possible
        // null.
        EventTracker.INSTANCE.logDownloadFinished(resourceId, Boolean.TRUE.equals(isParallel), result, code);
    }

    /**
     * 计划状态：补 / 提前 / 正常。
     */
    public static String planStatusLabel(int completedDays, int instanceDay) {
        // Example: 3 completed days on instance day 5 gives "makeup", and 6 on day 5 gives
        // "ahead".
        if (completedDays < instanceDay) return "makeup";
        if (completedDays > instanceDay) return "ahead";
        return "normal";
    }

    public static void onReadOption(int option, int value) {
        EventTracker.INSTANCE.logReadOption(option, value);
    }

    /**
     * Also labels the reading-session mode in endReadBibleSession and setSessionParallel.
     */
    public static String downloadModeLabel(boolean parallel) {
        if (parallel) return "parallel";
        return "default";
    }

    public static void onBibleSearchHit(String keyword, String languageCode, String outcome, int useCount) {
        // Uses the same empty-language fallback as onBibleSearch but has no keyword length limit.
        EventTracker.INSTANCE.logBibleSearchHit(keyword, languageCode.isEmpty() ? ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId() : languageCode, outcome, useCount);
    }

    public static void onLogin() {
        EventTracker.INSTANCE.logLogin();
    }

    /**
     * A null source becomes "". An empty source clears only the field and leaves any stored
     * preference value, which onAuthComplete will then use.
     */
    public static void setAuthTriggerHook(String openSrc) {
        if (openSrc == null) openSrc = "";
        pendingAuthHook = openSrc;
        if (!openSrc.isEmpty()) SPSingleton.getInstance().putString("baseline_auth_trigger_hook", pendingAuthHook);
    }

    public static void onLogout() {
        EventTracker.INSTANCE.logLogout();
    }

    /**
     * A widget counts as ready only when both its view id and its image path are non-null and
     * non-empty.
     */
    public static boolean isWidgetReady(WidgetDetailEntity widgetDetailEntity) {
        if (widgetDetailEntity == null) return false;
        String widgetViewId = widgetDetailEntity.getWidgetViewId();
        String imgPath = widgetDetailEntity.getImgPath();
        return widgetViewId != null && !widgetViewId.isEmpty() && imgPath != null && !imgPath.isEmpty();
    }

    // 按资源分组拼接经文引用，各组以 "," 分隔
    public static String buildVerseListString(String bookKey, ArrayList<String> resourceKeys, ArrayList<Integer> verseIds) {
        StringBuilder sb = new StringBuilder();
        int resourceId = 0;
        ArrayList<Integer> sameResourceIds = new ArrayList<>();
        while (true) {
            sameResourceIds.clear();
            String currentResourceKey = "";
            for (int i = resourceId; i < resourceKeys.size(); i++) {
                String resourceKey = resourceKeys.get(i);
                if (resourceKey.isEmpty()) continue;
                if (currentResourceKey.isEmpty()) {
                    resourceId = i + 1;
                    currentResourceKey = resourceKey;
                }
                if (currentResourceKey.equals(resourceKey)) {
                    sameResourceIds.add(verseIds.get(i));
                    resourceKeys.set(i, "");
                }
            }
            if (!currentResourceKey.isEmpty()) {
                if (sb.length() > 0) sb.append(",");
                sb.append(buildRefKey(currentResourceKey, bookKey, sameResourceIds));
            }
            if (currentResourceKey.isEmpty()) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Only a false-to-true change returns true; true to true does not count.
     */
    public static boolean shouldReportTransition(boolean oldFlag, boolean newFlag) {
        return newFlag && !oldFlag;
    }

    /**
     * Only the first verse id is used; for example, ("R", "B", [16, 17]) gives "R|B.16". An empty
     * key or an empty list gives "".
     */
    public static String buildSingleRef(String resourceKey, String bookKey, ArrayList<Integer> verseIds) {
        if (resourceKey.isEmpty() || verseIds.isEmpty()) return "";
        return resourceKey + "|" + bookKey + "." + verseIds.get(0);
    }

    /**
     * A repeat call for the same id is ignored, so its start time is kept. A different id
     * overwrites the previous one without logging its duration; call onEpisodeReadEnd first for
     * that.
     */
    public static void onEpisodeRead(long episodeId) {
        if (episodeId == Analytics.readEpisodeId) return;
        Analytics.readEpisodeStartSec = (int) (System.currentTimeMillis() / 1000L);
        Analytics.readEpisodeId = episodeId;
        EventTracker.INSTANCE.logEpisodeRead(episodeId);
    }

    public static String buildRefKey(String resourceKey, String bookKey, ArrayList<Integer> verseIds) {
        // The verse list is formatted by VerseRef.formatVerseList and joined to "resource|book.".
        return resourceKey + "|" + bookKey + "." + VerseRef.formatVerseList(verseIds);
    }

    public static void onAudioTrackStart(AudioItem record, int resourceId) {
        // Closes any running audio session with reason "next_track" before its fields are
        // overwritten.
        endAudioSession("next_track", false);
        // filePath holds the file's download status. isLocalSource is set only when that status
        // value is 3.
        int filePath = DownloadRepository.getFileStatus(record.getFileId()).getValue();
        audioId = record.getAudioId();
        // Setting episodeId to -1 makes endAudioSession log this track as Bible audio.
        episodeId = -1L;
        isLocalSource = filePath == 3;
        audioStartElapsed = SystemClock.elapsedRealtime();
        EventTracker.INSTANCE.logAudioPlay(audioId, resourceId, isLocalSource);
        EventTracker.INSTANCE.logAudioPlayStart("bible_audio");
    }

    public static String sourceLabel(String source) {
        // Constant-first equals calls keep this check safe for a null source, which then falls
        // through to "bible_home".
        if ("plan".equals(source) || "search".equals(source) || "history".equals(source) || "catalog".equals(source)) {
            return source;
        }
        if (source == null || source.isEmpty() || "bible_home".equals(source)) {
            return "bible_home";
        }
        return "Unknown";
    }

    /**
     * Stamps lastOpenSec for flushDevotionalDuration. A second entry overwrites the stamp without
     * logging the earlier visit.
     */
    public static void onDevotionalEntry(int entrySrc) {
        EventTracker.INSTANCE.logDevotionalEntry(entrySrc);
        lastOpenSec = System.currentTimeMillis() / 1000L;
    }

    // 每天只上报一次
    public static void onOfflineEntry() {
        if (!DateUtil.isToday(SPSingleton.getInstance().getLong("lastBackupEntryTime", 0L))) {
            EventTracker.INSTANCE.logOfflineEntry();
            // The timestamp is written only after the event is logged, so a failed log call leaves
            // today's event still pending.
            SPSingleton.getInstance().putLong("lastBackupEntryTime", System.currentTimeMillis());
        }
    }

    /**
     * Creates the map lazily. A repeated start for the same resource is ignored until
     * onEndDownload removes the entry.
     */
    public static void onStartDownload(String resourceId, boolean isParallel) {
        synchronized (downloadLock) {
            if (startedDownloads == null) startedDownloads = new HashMap<>();
            if (startedDownloads.containsKey(resourceId)) return;
            startedDownloads.put(resourceId, isParallel);
        }
        EventTracker.INSTANCE.logStartDownload(resourceId, isParallel);
    }

    /**
     * The resource count is logged on every call, but the start event only once per day, gated by
     * its own preference key lastBackupStartTime.
     */
    public static void onOfflineStart(int downloadCount) {
        EventTracker.INSTANCE.logOfflineResource(downloadCount);
        if (!DateUtil.isToday(SPSingleton.getInstance().getLong("lastBackupStartTime", 0L))) {
            EventTracker.INSTANCE.logOfflineStart();
            SPSingleton.getInstance().putLong("lastBackupStartTime", System.currentTimeMillis());
        }
    }

    /**
     * Only tracked tasks are registered for onFinishDownload's firstFlag; registering the same
     * resource again just stores TRUE again.
     */
    public static void onDownloadTaskStart(String resourceId, long size, boolean tracked) {
        if (tracked) {
            synchronized (sessionLock) {
                if (parallelDownloads == null) parallelDownloads = new HashMap<>();
                parallelDownloads.put(resourceId, Boolean.TRUE);
            }
        }
        EventTracker.INSTANCE.logDownloadTaskStart(resourceId, size, tracked);
    }

    /**
     * Does nothing unless a devotional entry is open. The flush resets lastOpenSec, so a second
     * leave neither logs a duration nor sets the flag again.
     */
    public static void onDevotionalLeave() {
        if (lastOpenSec > 0L) {
            flushDevotionalDuration();
            pendingHomeExit = true;
        }
    }

    public static void onDevotionalAudioStart(DevotionalEpisodeEntity episode, String playPath, boolean autoPlay, int playSource) {
        endAudioSession("next_track", false);
        try {
            audioId = episode.getAudioId();
            episodeId = episode.getEpisodeId();
            isLocalSource = playPath != null && !playPath.isEmpty() && !playPath.toLowerCase().startsWith("http");
            audioStartElapsed = SystemClock.elapsedRealtime();
            devotionAutoPlay = autoPlay;
            boolean devotionMode = playSource == MODE_DEVOTION;
            isDevotionMode = devotionMode;
            EventTracker.INSTANCE.logEpisodeAudioPlay(audioId, episodeId, isLocalSource, autoPlay, devotionMode);
            EventTracker.INSTANCE.logAudioPlayStart("devotion_audio");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onWidgetContainerEntry(WidgetContainerEntity containerEntity) {
        String widgetViewId = containerEntity.getDefaultWidgetViewId();
        String imgPath = containerEntity.getImgPath();
        // The container id fills both the container and the detail position of the event; null
        // view ids and image paths are sent as "".
        EventTracker.INSTANCE.logAdContainerEntry(containerEntity.getContainerId(), containerEntity.getContainerId(), widgetViewId == null ? "" : widgetViewId, imgPath == null ? "" : imgPath);
    }

    /**
     * Pauses only an active session that is not already paused, so repeated pauses keep the
     * earliest start time.
     */
    public static void pauseReadBibleSession() {
        if (sessionStartMs > 0L && pauseStartMs == 0L) {
            pauseStartMs = System.currentTimeMillis();
        }
    }

    /**
     * "SYSPLAN" plans are logged by plan id. Any other plan is logged by its day count and its
     * index from the group-plan layer. Both kinds are then logged again by name and days.
     */
    public static void onPlanEntry(PlanEntity plan) {
        if (plan.getPlanType().equals("SYSPLAN")) {
            EventTracker.INSTANCE.logPlanStartV2(plan.getPlanId());
        } else {
            int planIndex = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanIndex(plan.getPlanId());
            EventTracker.INSTANCE.logCustomPlanStart(plan.getPlanDays(), planIndex);
        }
        EventTracker.INSTANCE.logPlanStart(plan.getPlanName(), plan.getPlanDays());
    }

    public static void onWidgetDetailEntry(Long containerId, WidgetDetailEntity widgetDetailEntity) {
        // Widgets without both a view id and an image path are not logged.
        if (isWidgetReady(widgetDetailEntity)) {
            EventTracker.INSTANCE.logAdContainerEntry(containerId, widgetDetailEntity.getDetailId(), widgetDetailEntity.getWidgetViewId(), widgetDetailEntity.getImgPath());
        }
    }

    /**
     * Does nothing for a missing plan; a null or empty status is sent as "normal".
     */
    public static void onPlanDayComplete(StartedPlanEntity startedPlanEntity, int instanceDay, String planStatus) {
        if (startedPlanEntity == null || startedPlanEntity.getPlan() == null) return;
        EventTracker.INSTANCE.logPlanDayComplete(startedPlanEntity.getPlan().getPlanName(), instanceDay, planStatus == null || planStatus.isEmpty() ? "normal" : planStatus);
    }

    /**
     * An empty resource id falls back to the current one, or to the repository's current resource
     * when none is set. The same resource and book is a no-op, so repeated calls do not restart
     * timing. Otherwise the previous chapter is flushed and the new context is stamped.
     * sessionParallel changes only while a session is active.
     */
    public static void switchReadingContext(String resourceId, String bookKey, boolean parallel, boolean flag) {
        if (resourceId.isEmpty()) {
            if (currentResourceId.isEmpty()) {
                currentResourceId = ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId();
            }
            resourceId = currentResourceId;
        }
        if (resourceId.compareTo(currentResourceId) == 0 && bookKey.equals(currentBookKey)) return;
        flushChapterRequest();
        currentParallel = parallel;
        if (sessionStartMs > 0L) {
            sessionParallel = parallel;
        }
        currentFlag = flag;
        currentResourceId = resourceId;
        currentBookKey = bookKey;
        currentStartSec = (int) (System.currentTimeMillis() / 1000L);
        // With no session running, isStart is true, so the chapter goes to setReadBibleContext and
        // not setReadBibleState.
        reportChapter(resourceId, bookKey, sessionStartMs == 0L);
    }

    public static void onAppForeground() {
        EventTracker.INSTANCE.logAppEnterForeground();
    }

    public static void onPlanExit(StartedPlanEntity startedPlanEntity) {
        if (startedPlanEntity == null || startedPlanEntity.getPlan() == null) return;
        // Completed days come from the group-plan layer and are keyed by participant type and
        // instance id.
        int completedDays = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getCompletedDays(startedPlanEntity.getParticipantType(), startedPlanEntity.getInstanceId());
        EventTracker.INSTANCE.logPlanExit(startedPlanEntity.getPlan().getPlanName(), completedDays, startedPlanEntity.getPlan().getPlanDays());
    }

    /**
     * Does not close an earlier session; onHistoryOpen calls endReadBibleSession first for that
     * reason. It clears pauses and visited chapters and reports the first chapter as a start, with
     * an empty key replaced by the default resource. currentResourceId and currentBookKey are not
     * set here, so chapter timing begins with the next switchReadingContext.
     */
    public static void startReadBibleSession(String source, String resourceKey, String bookKey, boolean parallel) {
        sessionSource = sourceLabel(source);
        sessionStartMs = System.currentTimeMillis();
        pauseStartMs = 0L;
        pausedTotalMs = 0L;
        readChapters.clear();
        currentParallel = parallel;
        sessionParallel = parallel;
        reportChapter(resourceKey == null || resourceKey.isEmpty() ? defaultResourceId() : resourceKey, bookKey, true);
        EventTracker.INSTANCE.logViewReadBibleScreen();
        recordFirstReadBible(sessionSource);
    }

    public static void onAudioComplete() {
        // Completion is logged only when both an audio id and an episode id are set, that is, for
        // devotional episodes. The audio state is reset either way.
        if (audioId >= 0 && episodeId >= 0) {
            EventTracker.INSTANCE.logEpisodeAudioPlayComplete(audioId, episodeId, isLocalSource, isDevotionMode);
        }
        resetAudioState();
    }

    public static void onBibleSearchZh(String useZh) {
        EventTracker.INSTANCE.logBibleSearchZh(useZh);
    }

    /**
     * Joins the keys with a trailing comma; for example, [A, B] gives "A,B,", which becomes the
     * context's resource id. An empty list gives "", so switchReadingContext falls back to the
     * current resource. Parallel mode is forced to true.
     */
    public static void onMultiResourceOpen(ArrayList<String> resourceKeys, String bookKey, boolean flag) {
        Iterator<String> iterator = resourceKeys.iterator();
        String joined = "";
        while (iterator.hasNext()) {
            String next = joined + iterator.next();
            joined = next + ",";
        }
        switchReadingContext(joined, bookKey, true, flag);
    }

    // 时长上限 6 小时
    public static CappedDuration capDuration(long elapsedMs) {
        long seconds = Math.max(elapsedMs / 1000L, 0);
        boolean capped = seconds > CAP_SECONDS;
        return new CappedDuration(Math.min(seconds, CAP_SECONDS), capped);
    }

    public static void onAuthComplete(String method) {
        // The in-memory hook is used first and the stored preference second. Both are cleared
        // after logging, so the next completion has no hook unless a trigger sets one again.
        String hook = pendingAuthHook;
        if (hook == null || hook.isEmpty()) {
            hook = SPSingleton.getInstance().getString("baseline_auth_trigger_hook", "");
        }
        EventTracker.INSTANCE.logAuthCompleteRegister(method == null ? "" : method, hook == null ? "" : hook);
        pendingAuthHook = "";
        SPSingleton.getInstance().putString("baseline_auth_trigger_hook", "");
    }

    public static void onUserRegistered() {
        EventTracker.INSTANCE.logUserRegisterDone();
    }

    public static void onAudioEnd(boolean completed) {
        // endReason with timerExpired false gives "completed" or "paused".
        endAudioSession(endReason(completed, false), completed);
    }

    /**
     * An empty hook logs and stores nothing. An empty trigger type is sent as "combined".
     */
    public static void trackAuthTrigger(String hook, String triggerType) {
        if (hook != null && !hook.isEmpty()) {
            pendingAuthHook = hook;
            SPSingleton.getInstance().putString("baseline_auth_trigger_hook", hook);
            EventTracker.INSTANCE.logAuthTrigger(hook, triggerType == null || triggerType.isEmpty() ? "combined" : triggerType);
        }
    }

    /**
     * Starts the timer that endResourceContent reads. Calling it again restarts the timer without
     * logging the earlier interval.
     */
    public static void startShareTimer(String resourceUrl, String bookAndChapter) {
        shareTitle = resourceUrl == null ? "" : resourceUrl;
        shareSubtitle = bookAndChapter == null ? "" : bookAndChapter;
        shareStartMs = System.currentTimeMillis();
        EventTracker.INSTANCE.logViewResourceChannelContent(shareTitle, shareSubtitle);
    }

    public static void onAudioTimerExpired(boolean completed) {
        // endReason with timerExpired true always gives "timer_expired", whatever completed is.
        endAudioSession(endReason(completed, true), completed);
    }

    public static void onBibleSearchNoResult(String keyword, String languageCode, String useCount) {
        // Same 30-character limit as onBibleSearch. Language detection and logging run on the
        // shared thread pool, not on the caller's thread.
        if (keyword.length() > 30) return;
        ThreadPoolSingleton.executeRunnable(() -> EventTracker.INSTANCE.logBibleSearchNoResult(LanguageUtils.detectLanguage(keyword), keyword, languageCode, useCount));
    }

    public static void onResourceUsage(String id, String name, String minutes) {
        // The current resource id is added to the event next to the given id and name.
        EventTracker.INSTANCE.logResourceUsage(id, name, ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId(), minutes);
    }

    /**
     * Logs nothing when no audio session is open but resets the state either way. Example: a track
     * started 90,500 ms earlier logs 90 s, not capped. Devotional episodes get an episode-duration
     * event and Bible tracks an audio-duration event; both then get a shared end event.
     */
    public static void endAudioSession(String exitReason, boolean completed) {
        if (audioId >= 0) {
            CappedDuration durationInfo = capDuration(SystemClock.elapsedRealtime() - audioStartElapsed);
            boolean isDevotionSource = episodeId > 0;
            String playSource = isDevotionSource ? "devotion_audio" : "bible_audio";
            if (isDevotionSource) {
                EventTracker.INSTANCE.logEpisodeAudioPlayDuration(audioId, episodeId, isLocalSource, devotionAutoPlay, isDevotionMode, durationInfo.getSeconds(), durationInfo.isCapped());
                // onAudioComplete resets the audio fields here, but the end event below still
                // works because playSource and durationInfo are locals computed beforehand.
                if (completed) onAudioComplete();
            } else {
                EventTracker.INSTANCE.logAudioPlayDuration(audioId, durationInfo.getSeconds(), isLocalSource, durationInfo.isCapped());
            }
            EventTracker.INSTANCE.logAudioPlayEnd(playSource, durationInfo.getSeconds(), exitReason, currentAudioSpeed(), durationInfo.isCapped());
        }
        resetAudioState();
    }

    public static void onBibleSearchResultClick(String languageCode, int position) {
        EventTracker.INSTANCE.logBibleSearchResultClick(languageCode, position);
    }

    /**
     * Overwrites any running video session without logging it; onVideoSwitch ends the previous one
     * first. The local check matches onDevotionalAudioStart, and the path is kept for
     * onVideoError's online-failure event.
     */
    public static void onVideoStart(VideoEntity videoEntity, String playPath, boolean autoPlay, boolean fromPlanDetail) {
        videoId = videoEntity.getVideoId();
        videoEpisodeId = videoEntity.getEpisodeId();
        videoIsLocal = playPath != null && !playPath.isEmpty() && !playPath.toLowerCase().startsWith("http");
        videoSource = playPath == null ? "" : playPath;
        videoStartMs = System.currentTimeMillis();
        videoAutoPlay = autoPlay;
        videoFlag = fromPlanDetail;
        EventTracker.INSTANCE.logEpisodeVideoPlay(videoId, videoEpisodeId, videoIsLocal, autoPlay, fromPlanDetail);
        EventTracker.INSTANCE.logVideoPlayStart();
    }

    /**
     * Logs a failure instead of a duration and uses the end reason "error". No completion event is
     * sent, and the state is reset.
     */
    public static void onAudioError() {
        if (audioId >= 0) {
            CappedDuration durationInfo = capDuration(SystemClock.elapsedRealtime() - audioStartElapsed);
            boolean isDevotionSource = episodeId > 0;
            String playSource = isDevotionSource ? "devotion_audio" : "bible_audio";
            if (isDevotionSource) {
                EventTracker.INSTANCE.logEpisodeAudioPlayFailed(audioId, episodeId, isLocalSource, isDevotionMode);
            } else {
                EventTracker.INSTANCE.logAudioPlayFailed(audioId, isLocalSource);
            }
            EventTracker.INSTANCE.logAudioPlayEnd(playSource, durationInfo.getSeconds(), "error", currentAudioSpeed(), durationInfo.isCapped());
        }
        resetAudioState();
    }

    public static void onBibleSearchSubmit(String keyword, String languageCode, int usedCount, String filterMember, String filterChanged) {
        EventTracker.INSTANCE.logBibleSearchSubmit(keyword, languageCode, usedCount, filterMember, filterChanged);
    }

    public static void onPlanTerminated(StartedPlanEntity startedPlanEntity) {
        // Same SYSPLAN split as onPlanEntry, without a null check on the plan.
        if (startedPlanEntity.getPlan().getPlanType().equals("SYSPLAN")) {
            EventTracker.INSTANCE.logPlanTerminate(startedPlanEntity.getPlan().getPlanId());
        } else {
            int planIndex = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanIndex(startedPlanEntity.getPlan().getPlanId());
            EventTracker.INSTANCE.logCustomPlanTerminate(startedPlanEntity.getPlan().getPlanDays(), planIndex);
        }
    }

    /**
     * Uses the given ids, not the stored ones, and logs them as non-local. A non-negative episode
     * id selects the episode failure event, and mode MODE_DEVOTION sets devotion mode. The stored
     * audio state is reset in every case.
     */
    public static void endAudioWithMode(long audio_id, long episode_id, int modeCode) {
        if (audio_id >= 0) {
            if (episode_id >= 0) EventTracker.INSTANCE.logEpisodeAudioPlayFailed(audio_id, episode_id, false, modeCode == MODE_DEVOTION);
            else EventTracker.INSTANCE.logAudioPlayFailed(audio_id, false);
        }
        resetAudioState();
    }

    public static void onBibleSearchSwitchVersion(String fromVersion, String toVersion) {
        EventTracker.INSTANCE.logBibleSearchSwitchVersion(fromVersion, toVersion);
    }

    // 设置当前账号
    public static void identifyCurrentUser() {
        ServiceLocator account = ServiceLocator.INSTANCE;
        String rawId = ServiceLocatorAnalyticsKt.getAccount(account).getUserId();
        boolean loggedIn = ServiceLocatorAnalyticsKt.getAccount(account).isSignedIn();
        String email = loggedIn ? ServiceLocatorAnalyticsKt.getAccount(account).getEmail() : "";
        String raw = email + "|" + rawId;
        String hashed = loggedIn ? HashUtil.md5(email) + "|" + HashUtil.md5(rawId) : "|" + HashUtil.md5(rawId);
        FirebaseAnalytics firebaseAnalytics = EventTracker.INSTANCE.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            try {
                firebaseAnalytics.setUserId(hashed);
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
            }
        }
        EventTracker.INSTANCE.identifyUser(raw, rawId);
    }

    public static void onBibleChange(String oldBookKey, String newBookKey, boolean oldFlag, boolean newFlag) {
        // switchResource is passed as true, so a version-switch event follows whenever oldFlag is
        // false.
        onBibleChangeInternal(oldBookKey, newBookKey, oldFlag, newFlag, true);
    }

    public static void onVerseMenuPopped() {
        EventTracker.INSTANCE.logVerseMenuPopped();
    }

    /**
     * Does nothing for an empty book key. Each "book.chapter" goes into a set, so revisiting a
     * chapter counts once in endReadBibleSession. A start report also carries the session source;
     * later reports carry only book, chapter and resource name.
     */
    public static void reportChapter(String resourceKey, String bookKey, boolean isStart) {
        if (bookKey == null || bookKey.isEmpty()) return;
        String verseRef = VerseRef.stripHashSuffix(bookKey);
        VerseRef.BookChapter bc = VerseRef.parseBookChapter(verseRef);
        String resourceId = normalizeBookKey(resourceKey);
        String bookName = resolveBookName(resourceId, verseRef);
        String resourceName = SearchKeys.resolveResourceName(resourceId);
        String book = bc.book;
        if (book != null && !book.isEmpty()) {
            readChapters.add(bc.book + "." + bc.chapter);
        }
        if (isStart) {
            EventTracker.INSTANCE.setReadBibleContext(bookName, bc.chapter, resourceName, sessionSource);
            return;
        }
        EventTracker.INSTANCE.setReadBibleState(bookName, bc.chapter, resourceName);
    }

    public static void onBibleChangeInternal(String oldBookKey, String newBookKey, boolean oldFlag, boolean newFlag, boolean switchResource) {
        // A null old key or an unchanged key logs nothing. Both keys have "&&" turned into ","
        // before logging.
        if (oldBookKey == null || oldBookKey.equals(newBookKey)) return;
        EventTracker.INSTANCE.logBibleChange(oldBookKey.replace("&&", ","), newBookKey.replace("&&", ","), oldFlag, newFlag);
        if (shouldReportTransition(oldFlag, switchResource)) {
            EventTracker.INSTANCE.logReadBibleVersionSwitch(SearchKeys.resolveResourceName(oldBookKey), SearchKeys.resolveResourceName(newBookKey));
        }
    }

    /**
     * The hash-stripped resourceKey is what gets parsed as book and chapter, and the first element
     * of bookKeys is passed to resolveBookName as its resource argument. Any parse failure leaves
     * an empty name and chapter 0, and the event is still logged.
     */
    public static void onHighlightAdd(String resourceKey, ArrayList<String> bookKeys) {
        String resourceId = (resourceKey == null) ? "" : VerseRef.stripHashSuffix(resourceKey);
        String bookName = "";
        int chapter = 0;
        if (!resourceId.isEmpty()) {
            String bookKey = bookKeys != null && !bookKeys.isEmpty() && bookKeys.get(0) != null ? bookKeys.get(0) : "";
            try {
                VerseRef.BookChapter bc = VerseRef.parseBookChapter(resourceId);
                bookName = resolveBookName(bookKey, resourceId);
                chapter = bc.chapter;
            } catch (Exception ignored) {
            }
        }
        EventTracker.INSTANCE.logHighlightAdd(bookName, chapter);
    }

    /**
     * Action code 3 logs a highlight, 4 a note and 5 a copy; any other code logs nothing. Notes
     * use only the first verse plus the verse count. An empty resource key becomes the current
     * resource.
     */
    public static void onVerseAction(String bookKey, String resourceKey, ArrayList<Integer> verseIds, int actionCode, boolean needLogin) {
        if (resourceKey.isEmpty()) resourceKey = ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId();
        String warehouseRef = buildRefKey(resourceKey, bookKey, verseIds);
        if (actionCode == 3) {
            EventTracker.INSTANCE.logVerseHighlight(warehouseRef, false, needLogin);
        } else if (actionCode == 4) {
            String shareContent = buildSingleRef(resourceKey, bookKey, verseIds);
            EventTracker.INSTANCE.logVerseNote(shareContent, verseIds.size(), false, needLogin);
        } else if (actionCode == 5) {
            EventTracker.INSTANCE.logVerseCopy(warehouseRef, false, needLogin);
        }
    }

    public static void onChannelStar(long channelId) {
        EventTracker.INSTANCE.logChannelStar(channelId);
    }

    public static void onNoteCreate(NoteEntity noteEntity) {
        String bookName = "";
        int chapter = 0;
        if (noteEntity != null && noteEntity.getVerseList() != null && !noteEntity.getVerseList().isEmpty()) {
            // The first verse id is split at the first '#' and at the next ':'. For example,
            // "R#B:5" gives resource "R" and book key "B". Requiring ve > so + 1 keeps the book
            // key non-empty. Otherwise the note is logged with an empty name and chapter 0.
            String verseId = noteEntity.getVerseList().get(0).getId();
            int so = verseId == null ? -1 : verseId.indexOf("#");
            int ve = verseId == null ? -1 : verseId.indexOf(":", so + 1);
            if (so >= 0 && ve > so + 1) {
                String resourceKey = verseId.substring(0, so);
                String bookKey = verseId.substring(so + 1, ve);
                try {
                    String resourceId = VerseRef.stripHashSuffix(bookKey);
                    VerseRef.BookChapter bc = VerseRef.parseBookChapter(resourceId);
                    bookName = resolveBookName(resourceKey, bookKey);
                    chapter = bc.chapter;
                } catch (Exception ignored) {
                }
            }
        }
        EventTracker.INSTANCE.logNoteCreate(bookName, chapter);
    }

    public static void onVerseActionList(String bookKey, ArrayList<String> resourceKeys, ArrayList<Integer> verseIds, int actionCode, boolean needLogin) {
        // Lists of different lengths log nothing. For notes, only the first verse with a non-empty
        // resource key is referenced; with none, the reference is "".
        if (resourceKeys.size() != verseIds.size()) return;
        if (actionCode == 4) {
            String shareContent = "";
            for (int i = 0; i < resourceKeys.size(); i++) {
                String resourceKey = resourceKeys.get(i);
                if (!resourceKey.isEmpty()) {
                    shareContent = resourceKey + "|" + bookKey + "." + verseIds.get(i);
                    break;
                }
            }
            EventTracker.INSTANCE.logVerseNote(shareContent, verseIds.size(), true, needLogin);
            return;
        }
        // buildVerseListString blanks the caller's resourceKeys entries, so the list should not be
        // reused after this call.
        String warehouseRef = buildVerseListString(bookKey, resourceKeys, verseIds);
        if (actionCode == 3) {
            EventTracker.INSTANCE.logVerseHighlight(warehouseRef, true, needLogin);
        } else if (actionCode == 5) {
            EventTracker.INSTANCE.logVerseCopy(warehouseRef, true, needLogin);
        }
    }

    public static void onChannelStarCancel(long channelId) {
        EventTracker.INSTANCE.logChannelStarCancel(channelId);
    }

    public static void onMessageRead(String fromUserId) {
        EventTracker.INSTANCE.logMessageRead(fromUserId);
    }

    public static void onVideoCompleted(boolean isCompleted) {
        // An exit that did not complete is reported with the reason "user_exit".
        endVideoSession(isCompleted ? "completed" : "user_exit", isCompleted);
    }

    public static void onEpisodeFavorite(long episodeId) {
        EventTracker.INSTANCE.logEpisodeFavourite(episodeId);
    }

    public static void onOnlineVideoPlayStop(long episodeId, long videoId, String source, long durationMs, String reason) {
        // Negative ids and durations are clamped to 0 and null strings sent as "". Sign-in state,
        // network state and network type are added. onOnlineVideoFirstFrame and
        // onOnlineVideoBuffering follow the same pattern.
        EventTracker.INSTANCE.logOnlineVideoPlayStop(Math.max(episodeId, 0), Math.max(videoId, 0), source == null ? "" : source, isLoggedIn(), isNetworkOn(), networkTypeLabel(), Math.max(durationMs, 0), reason == null ? "" : reason);
    }

    /**
     * The duration is in wall-clock seconds, and a completion event is sent only when completed is
     * true. Only videoId and videoSource are reset, which is enough to make later end or error
     * calls no-ops.
     */
    public static void endVideoSession(String exitReason, boolean completed) {
        if (videoId >= 0) {
            long duration = Math.max((System.currentTimeMillis() - videoStartMs) / 1000L, 0);
            EventTracker.INSTANCE.logEpisodeVideoPlayDuration(videoId, videoEpisodeId, videoIsLocal, videoAutoPlay, videoFlag, duration);
            if (completed) {
                EventTracker.INSTANCE.logEpisodeVideoPlayComplete(videoId, videoEpisodeId, videoIsLocal, videoFlag);
            }
            EventTracker.INSTANCE.logVideoPlayEnd(duration, exitReason);
        }
        videoId = -1;
        videoSource = "";
    }

    public static void onEpisodeFavoriteCancel(long episodeId) {
        EventTracker.INSTANCE.logEpisodeFavouriteCancel(episodeId);
    }

    public static void onOnlineVideoFirstFrame(long durationMs, long loadTimeMs, String networkSrc, long totalVideoWatchMs, long allVideoDurationMs) {
        EventTracker.INSTANCE.logOnlineVideoPlayFirstFrame(Math.max(durationMs, 0), Math.max(loadTimeMs, 0), networkSrc == null ? "" : networkSrc, isLoggedIn(), isNetworkOn(), networkTypeLabel(), Math.max(totalVideoWatchMs, 0), Math.max(allVideoDurationMs, 0));
    }

    /**
     * Logs a failure and an end with reason "error". For non-local playback it also logs an online
     * failure with the milliseconds since start, or 0 if no start time was set.
     */
    public static void onVideoError(String errorMessage) {
        if (videoId >= 0) {
            long durationSec = Math.max((System.currentTimeMillis() - videoStartMs) / 1000L, 0);
            EventTracker.INSTANCE.logEpisodeVideoPlayFailed(videoId, videoEpisodeId, videoIsLocal, videoFlag);
            EventTracker.INSTANCE.logVideoPlayEnd(durationSec, "error");
            if (!videoIsLocal) {
                long downloadTimeMs = videoStartMs > 0 ? Math.max(System.currentTimeMillis() - videoStartMs, 0) : 0;
                EventTracker.INSTANCE.logOnlineVideoPlayFailed(Math.max(videoEpisodeId, 0), Math.max(videoId, 0), videoSource, isLoggedIn(), isNetworkOn(), networkTypeLabel(), downloadTimeMs, errorMessage == null ? "" : errorMessage);
            }
        }
        videoId = -1;
        videoSource = "";
    }

    public static void onPlanComplete(PlanEntity plan) {
        // Same SYSPLAN split as onPlanEntry, followed by a completion event by name.
        if (plan.getPlanType().equals("SYSPLAN")) {
            EventTracker.INSTANCE.logPlanCompleteV3(plan.getPlanId());
        } else {
            int planIndex = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanIndex(plan.getPlanId());
            EventTracker.INSTANCE.logCustomPlanComplete(plan.getPlanDays(), planIndex);
        }
        EventTracker.INSTANCE.logPlanComplete(plan.getPlanName());
    }

    public static void onOnlineVideoBuffering(long episodeId, long videoId, String source, long bufferMs, long positionMs) {
        EventTracker.INSTANCE.logOnlineVideoBuffering(Math.max(episodeId, 0), Math.max(videoId, 0), source == null ? "" : source, isLoggedIn(), isNetworkOn(), networkTypeLabel(), Math.max(bufferMs, 0), Math.max(positionMs, 0));
    }

    public static void onVideoSwitch() {
        // Ends the current video with reason "switch_video" and no completion, before onVideoStart
        // replaces it.
        endVideoSession("switch_video", false);
    }

    public static void onCustomPlanCreate(int planDays, String planId) {
        // An empty plan id logs nothing.
        if (!planId.isEmpty()) {
            EventTracker.INSTANCE.logCustomPlanCreate(planDays, ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanIndex(planId));
        }
    }

    // 首次阅读只记录一次
    public static void recordFirstReadBible(String source) {
        // The flag is set only after logging. A "history" source is reported as "bible_home".
        if (SPSingleton.getInstance().getBoolean("baseline_readbible_first_recorded", false)) return;
        EventTracker.INSTANCE.logReadBibleFirst("history".equals(source) ? "bible_home" : source);
        SPSingleton.getInstance().putBoolean("baseline_readbible_first_recorded", true);
    }

    public static void onDictionaryDuration(String language, int source) {
        // Logs only when onDictionaryReading started a timer. The duration is truncated to whole
        // seconds, and the timer is cleared so a repeated call logs nothing.
        if (dictStartMs > 0) {
            EventTracker.INSTANCE.logDictionaryDuration(language, (System.currentTimeMillis() - dictStartMs) / 1000L, source);
            dictStartMs = 0L;
        }
    }

    /**
     * Changes only the session-level flag; currentParallel is left as is. A mode-switch event is
     * logged on every call, even when the value is unchanged.
     */
    public static void setSessionParallel(boolean parallel) {
        sessionParallel = parallel;
        EventTracker.INSTANCE.logReadBibleModeSwitch(downloadModeLabel(parallel));
    }

    public static void onResourceEvent(String id, String name) {
        EventTracker.INSTANCE.logResourceEvent(id, name);
    }

    public static void onSearchClick() {
        EventTracker.INSTANCE.logResourceSearchClick();
    }

    public static void onDictionarySearch(String language, String inputType) {
        EventTracker.INSTANCE.logDictionarySearch(language, inputType);
    }

    public static void onSearchSortClick(String sort) {
        EventTracker.INSTANCE.logResourceSearchSortClick(sort == null ? "" : sort);
    }

    public static void onDictionaryReading(String language, int resultCount, String optionSearchType) {
        // Each call restarts the timer, so only the last reading before onDictionaryDuration is
        // measured.
        dictStartMs = System.currentTimeMillis();
        EventTracker.INSTANCE.logDictionaryReading(language, resultCount, optionSearchType);
    }

    public static void onSearchHistoryClear() {
        EventTracker.INSTANCE.logResourceSearchHistoryClear();
    }

    /**
     * A duration is logged only when more than 1 s passed; for example, 1 s is dropped and 2 s is
     * logged. The id is cleared either way, so onEpisodeRead for the same episode starts a new
     * timer.
     */
    public static void onEpisodeReadEnd(int source) {
        if (readEpisodeId <= 0L) return;
        int nowSec = (int) (System.currentTimeMillis() / 1000L);
        int startSec = readEpisodeStartSec;
        if (nowSec - startSec > 1) {
            EventTracker.INSTANCE.logEpisodeReadDuration(readEpisodeId, nowSec - startSec, source);
        }
        readEpisodeId = 0L;
    }

    public static void onSearchResultClick(String keyword) {
        EventTracker.INSTANCE.logResourceSearchResultClick(keyword == null ? "" : keyword);
    }

    /**
     * Reads of 1 s or less are not logged. lastOpenSec is cleared either way, so onDevotionalLeave
     * treats the visit as closed.
     */
    public static void flushDevotionalDuration() {
        if (lastOpenSec == 0L) return;
        long nowSec = System.currentTimeMillis() / 1000L;
        long openSec = lastOpenSec;
        if (nowSec - openSec > 1L) {
            EventTracker.INSTANCE.logDevotionalDuration(nowSec - openSec);
        }
        lastOpenSec = 0L;
    }

    public static void onSearchRecommendClick(String keyword) {
        EventTracker.INSTANCE.logResourceSearchRecommendClick(keyword == null ? "" : keyword);
    }

    /**
     * Does nothing unless both a resource and a book are set. Only more than 2 s is logged; for
     * example, 3 s is logged and 2 s is not. Clearing the ids lets the next switchReadingContext
     * proceed even for the same chapter. currentFlag and currentStartSec are kept until they are
     * overwritten.
     */
    public static void flushChapterRequest() {
        if (!currentResourceId.isEmpty() && !currentBookKey.isEmpty()) {
            int nowSec = (int) (System.currentTimeMillis() / 1000L);
            int startSec = currentStartSec;
            if (nowSec - startSec > 2) {
                EventTracker.INSTANCE.logBibleChapterRequest(currentResourceId, currentBookKey, currentParallel, currentFlag, nowSec - startSec);
            }
            currentResourceId = "";
            currentBookKey = "";
            currentParallel = false;
        }
    }

    public static void onSearchNoResult(String keyword, boolean hasFilter) {
        EventTracker.INSTANCE.logResourceSearchNoResult(keyword == null ? "" : keyword, hasFilter);
    }

    /**
     * Immutable result of capDuration: whole seconds, at most 21,600, and whether the raw value
     * went above that limit.
     */
    public static final class CappedDuration {
        public final long seconds;
        public final boolean capped;

        public CappedDuration(long seconds, boolean capped) {
            this.seconds = seconds;
            this.capped = capped;
        }

        public long getSeconds() {
            return seconds;
        }

        public boolean isCapped() {
            return capped;
        }
    }

    public static void logEvent(String name) {
        // Sends a named event with no parameters.
        EventTracker.INSTANCE.logEvent(name, null);
    }

    public static void logShareApkPageOpened() {
        logEvent("share_apk_page_opened");
    }

    public static void trackResourceOpened(String resourceId, String bookKey, String source) {
        EventTracker.INSTANCE.logViewResource();
    }

    public static void trackNotificationRead(String notificationId) {
        // Sends the same event as onMessageRead, with the notification id in the sender position.
        EventTracker.INSTANCE.logMessageRead(notificationId);
    }

    public static void trackUnfavorite(java.util.List<Long> episodeIds) {
        // Sends one cancel per id, the same event as onEpisodeFavoriteCancel. A null list throws
        // when the loop starts.
        for (Long id : episodeIds) EventTracker.INSTANCE.logEpisodeFavouriteCancel(id);
    }
}
