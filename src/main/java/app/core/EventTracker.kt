/*
 * Turns app actions into analytics events and sends each one to Firebase Analytics and to
 * EventLogger, each sink switched on by a system parameter read in init. Every wrapper builds a
 * parameter map and calls logEvent. logEvent merges in the stored Read Bible context for the
 * events listed in eventParamKeys and replaces null or empty values with "Unknown". It then sends
 * the result unless refreshTrackingEnabled last found the locale in a region where tracking is
 * off. The Read Bible context lives in sharedParams, which the setters write under a lock and each
 * merge reads. Both sink flags start false, so nothing is sent before init, and tracking stays on
 * until refreshTrackingEnabled is first called.
 */
package app.core

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import java.util.Locale

/**
 * Central event tracking facade.
 *
 * Purposes:
 *  - Provide business-named wrappers so callers don't pass raw event IDs / param keys.
 *  - Gate all tracking by trackingEnabled (compliance region check).
 *  - Push events to Firebase and/or custom EventLogger based on config.
 */
object EventTracker {

    /**
     * Assigned only in init, and only when the Firebase flag is on. logEvent checks isInitialized
     * before using it, so a skipped or failed assignment drops the Firebase send instead of
     * throwing.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Both sink flags start false and are set in init, where only the exact string "1" turns one
     * on.
     */
    var firebaseEnabled = false
    var eventLoggerEnabled = false

    /**
     * Starts true, so events are sent until refreshTrackingEnabled runs. logEvent checks it only
     * after building parameters. It gates both sinks but not identifyUser.
     */
    private var trackingEnabled = true

    // Countries in which tracking is off for the global build
    private val euCountries = setOf(
        "AT","BE","BG","HR","CY","CZ","DK","EE","FI","FR",
        "DE","GR","HU","IS","IE","IT","LV","LI","LT","LU",
        "MT","NL","NO","PL","PT","RO","SK","SI","ES","SE",
        "GB","UK","CH","BR"
    )
    // US states in which tracking is off for the global build
    private val usStates = setOf("CA","CO","CT","VA","OR","TX","MT","DE","IA","IN","NH","NJ","MD","MN","TN","RI")

    // ---- Global business state (not bound to any view) ----
    private val sharedParams = HashMap<String, Any>()

    // Allowed keys per event ID. Only these keys from sharedParams are injected.
    private val readBibleParamKeys = setOf("book_name", "chapter", "version", "source")
    private val readBibleBasicKeys = setOf("book_name", "chapter")
    /**
     * Maps an event ID to the sharedParams keys merged into it; events not listed get only their
     * caller's parameters. For example, view_readbible and readbible_end get all four Read Bible
     * keys, audio_play_start gets all but version, and the five share and click events get
     * book_name and chapter only.
     */
    private val eventParamKeys: Map<String, Set<String>> = mapOf(
        "view_readbible" to readBibleParamKeys,
        "readbible_end" to readBibleParamKeys,
        "audio_play_start" to setOf("book_name", "chapter", "source"),
        "readbible_mode_switch" to readBibleBasicKeys,
        "readbible_card_share_complete" to readBibleBasicKeys,
        "readbible_text_share_complete" to readBibleBasicKeys,
        "readbible_commentary_click" to readBibleBasicKeys,
        "readbible_dictionary_click" to readBibleBasicKeys,
        "readbible_original_click" to readBibleBasicKeys,
    )

    // ==================== Lifecycle ====================

    fun init(context: Context) {
        // Any value other than "1" leaves the flag false.
        firebaseEnabled = ServiceLocator.systemParameters().getParameter(SystemParameterType.FirebaseAnalyticsEnabled) == "1"
        eventLoggerEnabled = ServiceLocator.systemParameters().getParameter(SystemParameterType.EventLoggerEnabled) == "1"

        // If Firebase.analytics throws, the error is printed and swallowed, leaving
        // firebaseAnalytics unassigned while firebaseEnabled stays true. The isInitialized check
        // in logEvent covers that case.
        if (firebaseEnabled) {
            try {
                firebaseAnalytics = Firebase.analytics
            } catch (e: Exception) {
                e.toString()
                e.printStackTrace()
            }
        }
        // A failing EventLogger setup is likewise printed and swallowed, and eventLoggerEnabled is
        // not reset.
        if (eventLoggerEnabled) {
            try {
                initEventLogger(context)
            } catch (e: Exception) {
                e.toString()
                e.printStackTrace()
            }
        }
    }

    /**
     * Recomputes the gate from the build flavor and the current default locale, then stores and
     * returns it. logEvent reads only the stored value, so this must be called again for a locale
     * change to take effect.
     */
    fun refreshTrackingEnabled(): Boolean {
        trackingEnabled = computeTrackingEnabled(AppUtils.isAquilaFlavor(), Locale.getDefault())
        return trackingEnabled
    }

    /**
     * Skips setup and returns false when the configured endpoint is empty. Otherwise it hands
     * platform info, the endpoint and the current Sdk to EventLogger and returns true.
     */
    private fun initEventLogger(context: Context): Boolean {
        val endpoint = ServiceLocator.systemParameters().getParameter(SystemParameterType.EventLoggerAnalyticsUrl)
        if (endpoint.isEmpty()) return false

        EventLogger.initializeLogger(
            PlatformInformation(context),
            endpoint,
            Sdk.current()
        )
        return true
    }


    /**
     * When the first argument is false, tracking is always on. Otherwise it is on exactly when the
     * locale falls outside the listed regions. Example: true with Locale.GERMANY gives false,
     * because DE is listed; true with Locale.US and no subdivision extension gives true.
     */
    fun computeTrackingEnabled(isBelteLixGlobal: Boolean, locale: Locale): Boolean {
        if (!isBelteLixGlobal) return true
        return !isGdprRegion(locale)
    }

    /**
     * Whether the locale's country, or for the US its state, is one in which tracking is off.
     */
    private fun isGdprRegion(locale: Locale): Boolean {
        // Uppercased with Locale.US so the match does not depend on the device's own casing rules.
        // An empty country matches nothing and yields false.
        val country = locale.country.uppercase(Locale.US)
        if (country in euCountries) return true
        // Only US locales go on to the state check. The two sets are consulted in separate
        // branches, so codes such as DE or MT that appear in both never clash.
        if (country != "US") return false
        // A US locale with no usable subdivision yields null, which is not in usStates, so
        // tracking stays on for it.
        val region = resolveRegion(locale)
        return region in usStates
    }

    /**
     * Reads the Unicode locale extension keys sd (subdivision) and then rg (region override),
     * skipping absent ones, and returns the first that parses to a listed state. Example:
     * Locale.forLanguageTag("en-US-u-sd-usca") gives sd "usca", which returns "CA".
     */
    private fun resolveRegion(locale: Locale): String? {
        val candidates = listOfNotNull(
            locale.getUnicodeLocaleType("sd"),
            locale.getUnicodeLocaleType("rg")
        )
        // A candidate that parses to null does not end the search, so an unlisted sd value still
        // lets a listed rg value through.
        for (raw in candidates) {
            val region = parseRegionCode(raw)
            if (region != null) return region
        }
        return null
    }

    /**
     * Keeps only letters after uppercasing, then requires "US" followed by exactly two letters.
     * Example: "us-tx" becomes "USTX" and returns "TX". "usny" becomes "USNY" but returns null
     * because NY is not in usStates. Any value that leaves more or fewer than four letters fails
     * the length test.
     */
    private fun parseRegionCode(localeRegion: String): String? {
        val normalized = localeRegion
            .uppercase(Locale.US)
            .filter { it in 'A'..'Z' }

        if (!normalized.startsWith("US") || normalized.length != 4) return null

        val region = normalized.substring(2, 4)
        // Because unlisted states also give null, a null result cannot tell an unlisted state from
        // a malformed value.
        return region.takeIf { it in usStates }
    }

    // ==================== Core entry ====================

    fun logEvent(eventString: String, params: Map<String, Any?>?) {
        // An empty event name is dropped before any other work, so no parameters are built for it.
        if (eventString.isEmpty()) return

        // Parameters are built and scanned even when tracking is off; the gate is checked only
        // afterwards.
        val finalParams = buildEventParams(eventString, params)
        debugPrintParams(eventString, finalParams)
        // With tracking off, nothing reaches AppLogger, Firebase or EventLogger.
        if (!trackingEnabled) return

        // Stringified once for EventLogger. Sanitizing has removed nulls, so every value becomes
        // its toString form: a Boolean becomes "true" or "false", and 3L becomes "3".
        val eventParameters = stringifyParams(finalParams)

        // AppLogger gets the sanitized map as JSON, or null when the event had no parameter map,
        // before either sink is tried.
        AppLogger.log("Event", "$eventString:${finalParams?.let { JsonUtils.toJson(it) }}")

        // Only numeric, boolean and string values go to Firebase; booleans are sent as 0/1.
        if (firebaseEnabled && ::firebaseAnalytics.isInitialized) {
            try {
                // The logEvent builder fills a Firebase parameter bundle. Values of types not
                // matched below, such as a List, are left out of Firebase but still reach
                // EventLogger as text. Example: {granted=1L, mode="night", tags=[a]} sends only
                // granted and mode to Firebase.
                firebaseAnalytics.logEvent(eventString) {
                    // Byte, Short and Int are widened to Long and Float to Double, because the
                    // builder's scalar param overloads take only Long, Double and String.
                    finalParams?.forEach { (key, param) ->
                        when (param) {
                            is Byte -> param(key, param.toLong())
                            is Short -> param(key, param.toLong())
                            is Int -> param(key, param.toLong())
                            is Long -> param(key, param)
                            is Float -> param(key, param.toDouble())
                            is Double -> param(key, param)
                            is Boolean -> param(key, if (param) 1L else 0L)
                            is String -> param(key, param)
                        }
                    }
                }
                finalParams?.let { if (it.isNotEmpty()) " : $it" }
            } catch (e: Exception) {
                e.toString()
                e.printStackTrace()
            }
        }

        // EventLogger receives the stringified map, or an empty map when the event had no
        // parameter map. An exception here is printed and does not undo the Firebase send that
        // already happened.
        if (eventLoggerEnabled) {
            try {
                val result = EventLogger.logEvent(eventString, eventParameters ?: emptyMap())
                if (result) {
                    finalParams?.let { if (it.isNotEmpty()) " : $it" }
                }
            } catch (e: Exception) {
                e.toString()
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null only when the event is not in eventParamKeys and params is null; a listed event
     * always gets a fresh map, even if empty. Caller values are copied after shared ones, so a
     * caller key overwrites a shared key of the same name. Example: after
     * setReadBibleContext("John", 3, "KJV", "plan"), logReadBibleModeSwitch("night") yields
     * {book_name=John, chapter=3, mode=night}.
     */
    fun buildEventParams(eventString: String, params: Map<String, Any?>?): HashMap<String, Any?>? {
        val allowedKeys = eventParamKeys[eventString]
        val merged = if (allowedKeys != null) {
            val result = HashMap<String, Any?>()
            // Locks the same map the setters lock, so a merge sees either all or none of one
            // setter's writes.
            synchronized(sharedParams) {
                for (key in allowedKeys) {
                    // Keys never set, or removed by clearReadBibleState, are skipped rather than
                    // sent as "Unknown".
                    sharedParams[key]?.let { result[key] = it }
                }
            }
            params?.forEach { (k, v) -> result[k] = v }
            result
        } else params

        // On the unlisted path the caller's map goes straight to sanitizeParams, which copies it,
        // so the caller's map is left unchanged.
        return sanitizeParams(merged)
    }

    /**
     * Copies into a new map, replacing null and empty-string values with "Unknown". All other
     * values are kept unchanged, including zero, false and whitespace-only strings. Example:
     * {a=null, b="", c=0L} becomes {a=Unknown, b=Unknown, c=0}.
     */
    private fun sanitizeParams(params: Map<String, Any?>?): HashMap<String, Any?>? {
        if (params == null) return null
        return HashMap<String, Any?>().apply {
            params.forEach { (key, value) ->
                val sanitized = when (value) {
                    is String -> value.ifEmpty { "Unknown" }
                    null -> "Unknown"
                    else -> value
                }
                this[key] = sanitized
            }
        }
    }

    private fun debugPrintParams(eventString: String, params: Map<String, Any?>?) {
        val longValues = collectLongValues(params)
        if (longValues.isEmpty()) return
        longValues.toString()
    }

    /**
     * Returns the keys, not the values, of String parameters longer than 100 characters; a null
     * map gives an empty list.
     */
    private fun collectLongValues(params: Map<String, Any?>?): List<String> {
        if (params == null) return emptyList()
        return params.filterValues { it is String && it.length > 100 }.keys.toList()
    }

    /**
     * A null input gives null, which logEvent turns into an empty map for EventLogger.
     */
    private fun stringifyParams(params: Map<String, Any?>?): HashMap<String, String>? {
        if (params == null) return null
        return params.mapValuesTo(HashMap()) { it.value.toString() }
    }

    // ==================== Per-event business wrappers ====================

    fun logAppEnterForeground() {
        // An empty but non-null map; as this event is not in eventParamKeys, it goes out with no
        // parameters.
        logEvent("V3_App_EnterForeground", HashMap())
    }

    fun logViewBible() {
        logEvent("view_bible", emptyMap())
    }

    fun logOpenExternalBrowser(host: String) {
        // An empty host is sent as "Unknown" after sanitizing.
        logEvent("open_external_browser", buildMap { put("host", host) })
    }

    // ==================== User lifecycle ====================

    fun identifyUser(userId: String, deviceId: String) {
        // Runs only when EventLogger is enabled and does not consult trackingEnabled. Firebase
        // gets no user id here.
        if (!eventLoggerEnabled) return
        try {
            EventLogger.setUserId(userId)
            EventLogger.sessionId = deviceId
        } catch (e: Exception) {
            e.toString()
            e.printStackTrace()
        }
    }

    fun logUserRegister() {
        logEvent("V2_User_Register", HashMap())
    }

    fun logLogin() {
        logEvent("V2_Login", HashMap())
    }

    fun logLogout() {
        logEvent("V2_Logout", HashMap())
    }

    fun logAuthResultNotification(granted: Boolean) {
        // Already a Long 1 or 0, so both sinks see a number; granted=true sends 1 to Firebase and
        // "1" to EventLogger.
        logEvent("auth_result_notification", buildMap { put("granted", if (granted) 1L else 0L) })
    }

    fun logAuthCompleteRegister(method: String, triggerHook: String) {
        logEvent("auth_complete_register", buildMap {
            put("method", method)
            put("trigger_hook", triggerHook)
        })
    }

    fun logAuthShowWall(triggerHook: String, wallType: String) {
        logEvent("auth_show_wall", buildMap {
            put("trigger_hook", triggerHook)
            put("wall_type", wallType)
        })
    }

    fun logUserRegisterDone() {
        logEvent("V2_User_Register_Done", HashMap())
    }

    // ==================== Message ====================

    fun logMessageRead(msgId: String) {
        logEvent("V2_Message_Read", buildMap {
            put("MessageId", msgId)
            // Joins the id and the minute-rounded time in seconds with a pipe. Example: id "m7" at
            // 1,700,000,123,456 ms gives "m7|1700000100".
            put("MessageReadTime", "$msgId|${getRoundedTimestamp()}")
        })
    }

    // ==================== Referral ====================

    fun logReferralShareTypeSelect(type: Int) {
        // Widened to Long so Firebase takes it through the Long branch.
        logEvent("V5_Referral_Share_Type_Select", buildMap { put("ShareType", type.toLong()) })
    }

    fun logReferralQrCodeGenerated() {
        logEvent("V5_Referral_Qr_Code_Generated", HashMap())
    }

    fun logReferralPageView() {
        logEvent("V5_Referral_Page_View", HashMap())
    }

    // ==================== Plan ====================

    fun logViewPlan(tab: String) {
        logEvent("view_plan", buildMap { put("tab", tab) })
    }

    fun logViewPlanDetail(planName: String, source: String) {
        logEvent("view_plan_detail", buildMap {
            put("plan_name", planName)
            put("source", source)
        })
    }

    fun logPlanStart(planName: String, planDays: Int) {
        logEvent("plan_start", buildMap {
            put("plan_name", planName)
            // Negative day counts are clamped to 0 before sending.
            put("plan_days", planDays.coerceAtLeast(0).toLong())
        })
    }

    fun logPlanComplete(planName: String) {
        logEvent("plan_complete", buildMap { put("plan_name", planName) })
    }

    fun logPlanExit(planName: String, completedDays: Int, totalDays: Int) {
        logEvent("plan_exit", buildMap {
            put("plan_name", planName)
            put("completed_days", completedDays.coerceAtLeast(0).toLong())
            put("total_days", totalDays.coerceAtLeast(0).toLong())
        })
    }

    fun logPlanDayComplete(planName: String, dayNumber: Int, completionType: String) {
        logEvent("plan_day_complete", buildMap {
            put("plan_name", planName)
            put("day_number", dayNumber.coerceAtLeast(0).toLong())
            put("completion_type", completionType)
        })
    }

    fun logPlanStartV2(planId: String) {
        // The V2 and V3 plan events key by PlanId, while plan_start and the other newer plan
        // events key by plan_name.
        logEvent("V2_Plan_Start", buildMap { put("PlanId", planId) })
    }

    fun logPlanTerminate(planId: String) {
        logEvent("V2_Plan_Terminate", buildMap { put("PlanId", planId) })
    }

    fun logPlanCompleteV3(planId: String) {
        logEvent("V3_Plan_Complete", buildMap { put("PlanId", planId) })
    }

    fun logCustomPlanStart(days: Int, chapters: Int) {
        logEvent("V2_Custom_Plan_Start", buildMap {
            // Packs days, chapters and the rounded time into one string; 30 days and 89 chapters
            // give "30|89|1700000100". The four custom-plan events use this layout under different
            // keys.
            put("PlanStartTime", "$days|$chapters|${getRoundedTimestamp()}")
        })
    }

    fun logCustomPlanTerminate(days: Int, chapters: Int) {
        logEvent("V2_Custom_Plan_Terminate", buildMap {
            put("PlanTerminateTime", "$days|$chapters|${getRoundedTimestamp()}")
        })
    }

    fun logCustomPlanComplete(days: Int, chapters: Int) {
        logEvent("V3_Custom_Plan_Complete", buildMap {
            put("PlanCompleteTime", "$days|$chapters|${getRoundedTimestamp()}")
        })
    }

    fun logCustomPlanCreate(days: Int, chapters: Int) {
        logEvent("V2_Custom_Plan_Create", buildMap {
            put("PlanCreateTime", "$days|$chapters|${getRoundedTimestamp()}")
        })
    }

    // ==================== Bible / Read Bible ====================

    fun logViewReadBibleScreen() {
        // Listed in eventParamKeys, so this empty map is filled with whichever of book_name,
        // chapter, version and source are stored; with nothing stored, the event goes out with no
        // parameters.
        logEvent("view_readbible", emptyMap())
    }

    fun logViewReadBibleCatalog(source: String) {
        // view_readbible_catalog is not in eventParamKeys, so only this source is sent.
        logEvent("view_readbible_catalog", buildMap { put("source", source) })
    }

    fun logReadBibleFirst(source: String) {
        logEvent("readbible_first", buildMap { put("source", source) })
    }

    fun logReadBibleVersionSwitch(fromVersion: String, toVersion: String) {
        logEvent("readbible_version_switch", buildMap {
            put("from_version", fromVersion)
            put("to_version", toVersion)
        })
    }

    fun logReadBibleModeSwitch(mode: String) {
        // Gets book_name and chapter merged in, but not version or source, per readBibleBasicKeys.
        logEvent("readbible_mode_switch", buildMap { put("mode", mode) })
    }

    fun logReadBibleEnd(durationSec: Int, chaptersRead: Int, readingMode: String) {
        // Merges all four Read Bible keys. The clamps make -5 seconds arrive as 0.
        logEvent("readbible_end", buildMap {
            put("duration_sec", durationSec.coerceAtLeast(0).toLong())
            put("chapters_read", chaptersRead.coerceAtLeast(0).toLong())
            put("reading_mode", readingMode)
        })
    }

    fun logReadBibleTextShareComplete() {
        // Carries only the stored book_name and chapter; with nothing stored, the event goes out
        // with no parameters.
        logEvent("readbible_text_share_complete", emptyMap())
    }

    fun logReadBibleCardShareComplete(source: String) {
        // Here source comes only from the caller, because readBibleBasicKeys does not include it;
        // any stored source is ignored.
        logEvent("readbible_card_share_complete", buildMap { put("source", source) })
    }

    fun logBibleChange(bibleOld: String, bibleNew: String, compareMode: Boolean, planMode: Boolean) {
        logEvent("V2_Bible_Change", buildMap {
            // The old and new versions are joined with a pipe, e.g. "KJV|NIV".
            put("FromTo", "$bibleOld|$bibleNew")
            put("CompareMode", if (compareMode) 1L else 0L)
            put("PlanMode", if (planMode) 1L else 0L)
        })
    }

    fun logBibleChapterRequest(resource: String, chapterUsfm: String, compareMode: Boolean, planMode: Boolean, duration: Int) {
        logEvent("V2_Bible_Chapter_Request", buildMap {
            put("BibleVersion", resource)
            put("ChapterUsfm", chapterUsfm)
            // Duration is not clamped here, so a negative value is sent unchanged.
            put("Duration", duration.toLong())
            put("CompareMode", if (compareMode) 1L else 0L)
            put("PlanMode", if (planMode) 1L else 0L)
        })
    }

    fun logViewBibleSearch(source: String) {
        logEvent("view_bible_search", buildMap { put("source", source) })
    }

    fun logBibleSearch(words: String, bibleVersion: String) {
        logEvent("V2_Bible_Search", buildMap {
            put("SearchWord", words)
            put("BibleVersion", bibleVersion)
        })
    }

    fun logBibleSearchNoResult(searchLanguage: String, searchContent: String, currentVersion: String, currentVersionLanguage: String) {
        logEvent("V5_Bible_Search_No_Result", buildMap {
            put("SearchLanguage", searchLanguage)
            put("SearchContent", searchContent)
            put("CurrentVersion", currentVersion)
            put("CurrentVersionLanguage", currentVersionLanguage)
        })
    }

    /**
     * bible_search_submit: the keyword is cut to its first 30 characters.
     */
    fun logBibleSearchSubmit(
        version: String,
        keyword: String,
        resultCount: Int,
        scope: String,
        inputMethod: String
    ) {
        logEvent("bible_search_submit", buildMap {
            put("version", version)
            put("keyword", keyword.take(30))
            put("result_count", resultCount.coerceAtLeast(0).toLong())
            put("scope", scope)
            put("input_method", inputMethod)
        })
    }

    fun logBibleSearchResultClick(keyword: String, position: Int) {
        logEvent("bible_search_result_click", buildMap {
            put("keyword", keyword)
            put("position", position.coerceAtLeast(0).toLong())
        })
    }

    fun logBibleSearchHit(words: String, bibleVersion: String, usfm: String, operation: Int) {
        logEvent("V2_Bible_Search_Hit", buildMap {
            // The order is version, USFM, then words, e.g. "NIV|JHN.3.16|love".
            put("HitVerse", "$bibleVersion|$usfm|$words")
            put("Operation", operation.toLong())
        })
    }

    fun logBibleSearchSwitchVersion(prevVersion: String, currentVersion: String) {
        logEvent("V5_Bible_Search_Switch_Version", buildMap {
            put("PrevVersion", prevVersion)
            put("CurrentVersion", currentVersion)
        })
    }

    // ==================== Verse operations ====================

    fun logVerseCopy(usfm: String, bCompare: Boolean, bPlan: Boolean) {
        logEvent("V2_Verse_Copy", buildMap {
            put("BibleVerseUsfm", usfm)
            put("CompareMode", if (bCompare) 1L else 0L)
            put("PlanMode", if (bPlan) 1L else 0L)
        })
    }

    fun logVerseHighlight(usfm: String, bCompare: Boolean, bPlan: Boolean) {
        logEvent("V2_Verse_Highlight", buildMap {
            put("BibleVerseUsfm", usfm)
            put("CompareMode", if (bCompare) 1L else 0L)
            put("PlanMode", if (bPlan) 1L else 0L)
        })
    }

    fun logVerseNote(firstVerseUsfm: String, verseCount: Int, bCompare: Boolean, bPlan: Boolean) {
        // Built by buildVerseParams, which also sends a clamped VerseCount; logVerseCopy and
        // logVerseHighlight do not send one.
        logEvent("V2_Verse_Note", buildVerseParams(firstVerseUsfm, verseCount, bCompare, bPlan))
    }

    // ==================== Read options ====================

    fun logReadOption(type: Int, value: Int) {
        // Type and value travel as one string; 2 and 18 give "2|18".
        logEvent("V2_Read_Option", buildMap { put("Status", "$type|$value") })
    }

    // ==================== Audio ====================

    fun logAudioPlayStart(contentType: String) {
        // audio_play_start is in eventParamKeys, so stored book_name, chapter and source are
        // added, but not a stored version.
        logEvent("audio_play_start", buildMap { put("content_type", contentType) })
    }

    fun logVideoPlayStart() {
        // content_type is fixed, so the video start and end events always send the same value for
        // it.
        logEvent("video_play_start", buildMap { put("content_type", "devotion_video") })
    }

    /**
     * Stores the current Read Bible context; it is merged only into the events listed in eventParamKeys.
     */
    fun setReadBibleState(bookName: String, chapter: Int, version: String) {
        // Leaves any stored source in place, so a source from an earlier setReadBibleContext is
        // still merged until it is overwritten or cleared.
        synchronized(sharedParams) {
            sharedParams["book_name"] = bookName
            // Stored as Long so Firebase reads it through the Long branch.
            sharedParams["chapter"] = chapter.toLong()
            sharedParams["version"] = version
        }
    }

    fun setReadBibleContext(bookName: String, chapter: Int, version: String, source: String) {
        synchronized(sharedParams) {
            sharedParams["book_name"] = bookName
            sharedParams["chapter"] = chapter.toLong()
            sharedParams["version"] = version
            sharedParams["source"] = source
        }
    }

    fun clearReadBibleState() {
        synchronized(sharedParams) {
            // Removes every key, so later Read Bible events carry only their own parameters.
            sharedParams.clear()
        }
    }

    fun logAudioPlayDuration(id: Long, duration: Long, online: Boolean, clamped: Boolean) {
        logEvent("V2_Audio_Play_Duration", HashMap<String, Any?>().apply {
            // The suffix is 0 for online and 1 for offline; logAudioPlayFailed uses the same rule.
            put("AudioId", "$id|${if (online) "0" else "1"}")
            put("Duration", duration)
            // putClamped needs a mutable HashMap, which is why this event is built with apply
            // instead of buildMap.
            putClamped(this, clamped)
        })
    }

    fun logAudioPlayEnd(
        contentType: String,
        durationSec: Long,
        endReason: String,
        playbackSpeed: Float,
        clamped: Boolean
    ) {
        logEvent("audio_play_end", HashMap<String, Any?>().apply {
            put("content_type", contentType)
            // Clamped to 0 while staying a Long.
            put("duration_sec", durationSec.coerceAtLeast(0))
            put("end_reason", endReason)
            // Widened to Double here; logEvent would widen a Float the same way.
            put("playback_speed", playbackSpeed.toDouble())
            putClamped(this, clamped)
        })
    }

    fun logVideoPlayEnd(durationSec: Long, endReason: String) {
        logEvent("video_play_end", buildMap {
            put("content_type", "devotion_video")
            put("duration_sec", durationSec.coerceAtLeast(0))
            put("end_reason", endReason)
        })
    }

    fun logAudioPlay(audioId: Long, type: Int, download: Boolean) {
        logEvent("V2_Audio_Play", buildMap {
            // Here the suffix is 1 for a downloaded file, so the meaning of the AudioId suffix
            // differs between events.
            put("AudioId", "$audioId|${if (download) "1" else "0"}")
            put("PlayStartEntry", type.toLong())
        })
    }

    fun logAudioPlayFailed(audioId: Long, online: Boolean) {
        logEvent("V2_Audio_Play_Failed", buildMap {
            put("AudioId", "$audioId|${if (online) "0" else "1"}")
        })
    }

    // ==================== Download ====================

    fun logStartDownload(fileId: String, bUpdate: Boolean) {
        logEvent("V2_Start_Download", buildMap {
            put("FileId", fileId)
            // IsNew is the inverse of bUpdate: an update sends 0 and a first download sends 1.
            // buildFileParams and the episode download events follow the same rule.
            put("IsNew", if (bUpdate) 0L else 1L)
        })
    }

    fun logDownloadFinished(fileId: String, bUpdate: Boolean, status: String, errorCode: Int) {
        logEvent("V2_Finish_Download", buildFileParams(fileId, bUpdate, status, errorCode))
    }

    // ==================== Notes ====================

    fun logNoteCreate(bookName: String, chapter: Int) {
        logEvent("note_create", buildBookChapterParams(bookName, chapter))
    }

    // ==================== Highlights ====================

    fun logHighlightAdd(bookName: String, chapter: Int) {
        logEvent("highlight_add", buildBookChapterParams(bookName, chapter))
    }

    // ==================== Resources ====================

    fun logViewResourceToday() {
        logEvent("view_resourcetoday", emptyMap())
    }

    fun logViewResource() {
        logEvent("view_resource", emptyMap())
    }

    fun logViewMyNotes() {
        logEvent("view_my_notes", emptyMap())
    }

    fun logViewResourceChannel(channelName: String, source: String?) {
        logEvent("view_resource_channel", buildMap {
            put("channel_name", channelName)
            // normalizeSource maps every value except "following", null included, to "all".
            put("source", normalizeSource(source))
        })
    }

    fun logResourceContentEnd(channelName: String, contentType: String, durationSec: Long) {
        logEvent("resource_content_end", buildMap {
            put("channel_name", channelName)
            put("content_type", contentType)
            put("duration_sec", durationSec.coerceAtLeast(0L))
        })
    }

    fun logViewResourceChannelContent(channelName: String, contentType: String) {
        logEvent("view_resource_channel_content", buildMap {
            put("channel_name", channelName)
            put("content_type", contentType)
        })
    }

    /**
     * Only "following" passes through; anything else, including null, returns "all", so the result
     * is never null.
     */
    private fun normalizeSource(source: String?): String? {
        return if (source == "following") source else "all"
    }

    // ==================== Resource Search ====================

    fun logResourceSearchClick() {
        logEvent("resource_search_click", emptyMap())
    }

    fun logResourceSearchSuggestionClick(suggestionValue: String) {
        logEvent("resource_search_suggestion_click", buildMap {
            put("suggestion_value", suggestionValue)
        })
    }

    fun logResourceSearchHistoryClick(keyword: String) {
        logEvent("resource_search_history_click", buildMap { put("keyword", keyword) })
    }

    fun logResourceSearchHistoryDelete(keyword: String) {
        logEvent("resource_search_history_delete", buildMap { put("keyword", keyword) })
    }

    fun logResourceSearchHistoryClear() {
        logEvent("resource_search_history_clear", emptyMap())
    }

    fun logResourceSearchSubmit(keyword: String, hasTrad: Boolean) {
        logEvent("resource_search_submit", HashMap<String, Any?>().apply {
            put("keyword", keyword)
            // Shared with logResourceSearchNoResult, so both send has_trad in the same 1/0 form.
            putHasTrad(this, hasTrad)
        })
    }

    fun logResourceSearchResultClick(resourceId: String) {
        logEvent("resource_search_result_click", buildMap { put("resource_id", resourceId) })
    }

    fun logResourceSearchRecommendClick(resourceId: String) {
        logEvent("resource_search_recommend_click", buildMap { put("resource_id", resourceId) })
    }

    fun logResourceSearchZeroResultGuideClick(keyword: String, guideValue: String) {
        logEvent("resource_search_zero_result_guide_click", buildMap {
            put("keyword", keyword)
            put("guide_value", guideValue)
        })
    }

    fun logResourceSearchNoResult(keyword: String, hasTrad: Boolean) {
        logEvent("resource_search_no_result", HashMap<String, Any?>().apply {
            put("keyword", keyword)
            putHasTrad(this, hasTrad)
        })
    }

    fun logResourceSearchSortClick(sortType: String) {
        logEvent("resource_search_sort_click", buildMap { put("sort_type", sortType) })
    }

    fun logResourceSearchFilterClick(filterValue: String) {
        logEvent("resource_search_filter_click", buildMap { put("filter_value", filterValue) })
    }

    // ==================== Verse menu ====================

    fun logVerseMenuClick(id: Int) {
        logEvent("V5_Verse_Menu_Click", buildMap { put("MenuId", id.toLong()) })
    }

    // ==================== Offline ====================

    fun logOfflineEntry() {
        logEvent("V4_Offline_Entry", HashMap())
    }

    fun logOfflineResource(type: Int) {
        logEvent("V4_Offline_Resource", buildMap { put("ResourceType", type.toLong()) })
    }

    fun logOfflineStart() {
        logEvent("V4_Offline_Start", HashMap())
    }

    fun logResourceUsage(resId: String, pageFile: String, bibleVersion: String, usfm: String) {
        logEvent("V2_Resource_Usage", buildMap {
            put("ResourceId", resId)
            put("ResourcePageFile", "$resId|$pageFile")
            put("ResourceEntry", "$resId|$bibleVersion|$usfm")
        })
    }

    fun logResourceEvent(event: String, resource: String) {
        // Sends a caller-chosen event name. If that name is a key of eventParamKeys, the stored
        // Read Bible context is merged in too.
        logEvent(event, buildMap { put("ResourceId", resource) })
    }

    fun logVerseMenuPopped() {
        logEvent("V5_Bible_Verse_Menu_Popped", HashMap())
    }

    // ==================== Episodes ====================

    fun logEpisodeReadDuration(episodeId: Long, duration: Int, percent: Int) {
        logEvent("V4_Episode_Read_Duration", buildMap {
            // Ids are sent as strings, so neither sink receives them as numbers.
            put("EpisodeId", episodeId.toString())
            put("Duration", duration.toLong())
            put("Percentage", percent.toLong())
        })
    }

    fun logEpisodeRead(episodeId: Long) {
        logEvent("V4_Episode_Read", buildMap { put("EpisodeId", episodeId.toString()) })
    }

    fun logEpisodeAudioPlay(
        audioId: Long,
        episodeId: Long,
        offline: Boolean,
        subscribed: Boolean,
        embed: Boolean
    ) {
        logEvent("V4_Episode_Audio_Play", buildMap {
            put("AudioId", audioId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Subscribed", if (subscribed) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
        })
    }

    fun logEpisodeAudioPlayFailed(
        audioId: Long,
        episodeId: Long,
        offline: Boolean,
        embed: Boolean
    ) {
        logEvent("V4_Episode_Audio_Play_Failed", buildMap {
            put("AudioId", audioId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
        })
    }

    /**
     * Adds Clamped = 1 when clamped is set; otherwise the key is absent.
     */
    fun logEpisodeAudioPlayDuration(
        audioId: Long,
        episodeId: Long,
        offline: Boolean,
        subscribed: Boolean,
        embed: Boolean,
        duration: Long,
        clamped: Boolean
    ) {
        logEvent("V4_Episode_Audio_Play_Duration", HashMap<String, Any?>().apply {
            put("AudioId", audioId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Subscribed", if (subscribed) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
            // Duration is sent as an unclamped Long.
            put("Duration", duration)
            putClamped(this, clamped)
        })
    }

    fun logEpisodeAudioPlayComplete(
        audioId: Long,
        episodeId: Long,
        offline: Boolean,
        embed: Boolean
    ) {
        logEvent("V4_Episode_Audio_Play_Complete", buildMap {
            put("AudioId", audioId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
        })
    }

    fun logEpisodeVideoPlay(
        videoId: Long,
        episodeId: Long,
        offline: Boolean,
        subscribed: Boolean,
        embed: Boolean
    ) {
        logEvent("V4_Episode_Video_Play", buildMap {
            put("VideoId", videoId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Subscribed", if (subscribed) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
        })
    }

    fun logEpisodeVideoPlayDuration(
        videoId: Long,
        episodeId: Long,
        offline: Boolean,
        subscribed: Boolean,
        embed: Boolean,
        duration: Long
    ) {
        logEvent("V4_Episode_Video_Play_Duration", buildMap {
            put("VideoId", videoId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Subscribed", if (subscribed) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
            put("Duration", duration)
        })
    }

    fun logEpisodeVideoPlayComplete(
        videoId: Long,
        episodeId: Long,
        offline: Boolean,
        embed: Boolean
    ) {
        logEvent("V4_Episode_Video_Play_Complete", buildMap {
            put("VideoId", videoId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
        })
    }

    fun logEpisodeVideoPlayFailed(
        videoId: Long,
        episodeId: Long,
        offline: Boolean,
        embed: Boolean
    ) {
        logEvent("V4_Episode_Video_Play_Failed", buildMap {
            put("VideoId", videoId.toString())
            put("EpisodeId", episodeId.toString())
            put("Offline", if (offline) 1L else 0L)
            put("Embed", if (embed) 1L else 0L)
        })
    }

    fun logEpisodeDownloadStart(fileId: String, episodeId: Long, bUpdate: Boolean) {
        logEvent("V4_Start_Download", buildMap {
            put("FileId", fileId)
            put("IsNew", if (bUpdate) 0L else 1L)
            put("EpisodeId", episodeId.toString())
        })
    }

    fun logEpisodeDownloadFinish(fileId: String, episodeId: Long, bUpdate: Boolean) {
        logEvent("V4_Finish_Download", buildMap {
            put("FileId", fileId)
            put("IsNew", if (bUpdate) 0L else 1L)
            put("EpisodeId", episodeId.toString())
        })
    }

    fun logEpisodeFavourite(episodeId: Long) {
        logEvent("V4_Episode_Favourite", buildMap { put("EpisodeId", episodeId.toString()) })
    }

    fun logEpisodeFavouriteCancel(episodeId: Long) {
        logEvent("V4_Episode_Favourite_Cancel", buildMap { put("EpisodeId", episodeId.toString()) })
    }

    // ==================== Dictionary ====================

    fun logDictionaryEntry(from: Int) {
        logEvent("V4_Dictionary_Entry", buildMap { put("From", from.toLong()) })
    }

    fun logDictionaryReading(resourceId: String, edition: Int, usfm: String) {
        logEvent("V4_Dictionary_Reading", buildMap {
            put("ResourceId", resourceId)
            put("Editions", edition.toLong())
            put("ChapterUsfm", usfm)
        })
    }

    fun logDictionarySearch(resourceId: String, keyword: String) {
        logEvent("V4_Dictionary_Search", buildMap {
            put("ResourceId", resourceId)
            put("SearchWord", keyword)
        })
    }

    fun logDictionaryDuration(resourceId: String, duration: Long, edition: Int) {
        logEvent("V4_Dictionary_Duration", buildMap {
            put("ResourceId", resourceId)
            put("Duration", duration)
            put("Editions", edition.toLong())
        })
    }

    // ==================== Online audio/video playback ====================

    fun logOnlineAudioPlayFailed(
        episodeId: Long,
        audioId: Long,
        url: String,
        isCftOn: Boolean,
        isVpnOn: Boolean,
        netStatus: String,
        duration: Long,
        errorMsg: String
    ) {
        logEvent("V5_Online_Audio_Play_Failed", buildMap {
            put("EpisodeId", episodeId.toString())
            put("AudioId", audioId.toString())
            // The URL is cut to its first 100 characters by truncateUrl before it goes into the
            // map.
            put("Url", truncateUrl(url))
            put("IsCftOn", if (isCftOn) 1L else 0L)
            put("IsVpnOn", if (isVpnOn) 1L else 0L)
            put("NetStatus", netStatus)
            put("Duration", duration)
            put("ErrorMsg", errorMsg)
        })
    }

    fun logOnlineAudioPlayFirstSound(
        episodeId: Long,
        audioId: Long,
        url: String,
        isCftOn: Boolean,
        isVpnOn: Boolean,
        netStatus: String,
        buildConnectionDuration: Long,
        playFirstSoundDuration: Long
    ) {
        logEvent("V5_Online_Audio_Play_First_Sound", buildMap {
            put("EpisodeId", episodeId.toString())
            put("AudioId", audioId.toString())
            put("Url", truncateUrl(url))
            put("IsCftOn", if (isCftOn) 1L else 0L)
            put("IsVpnOn", if (isVpnOn) 1L else 0L)
            put("NetStatus", netStatus)
            put("BuildConnectionDuration", buildConnectionDuration)
            put("PlayFirstSoundDuration", playFirstSoundDuration)
        })
    }

    fun logOnlineVideoPlayFailed(
        episodeId: Long,
        videoId: Long,
        url: String,
        isCftOn: Boolean,
        isVpnOn: Boolean,
        netStatus: String,
        duration: Long,
        errorMsg: String
    ) {
        logEvent("V5_Online_Video_Play_Failed", buildMap {
            put("EpisodeId", episodeId.toString())
            put("VideoId", videoId.toString())
            put("Url", truncateUrl(url))
            put("IsCftOn", if (isCftOn) 1L else 0L)
            put("IsVpnOn", if (isVpnOn) 1L else 0L)
            put("NetStatus", netStatus)
            put("Duration", duration)
            put("ErrorMsg", errorMsg)
        })
    }

    fun logOnlineVideoPlayFirstFrame(
        episodeId: Long,
        videoId: Long,
        url: String,
        isCftOn: Boolean,
        isVpnOn: Boolean,
        netStatus: String,
        buildConnectionDuration: Long,
        playFirstFrameDuration: Long
    ) {
        logEvent("V5_Online_Video_Play_First_Frame", buildMap {
            put("EpisodeId", episodeId.toString())
            put("VideoId", videoId.toString())
            put("Url", truncateUrl(url))
            put("IsCftOn", if (isCftOn) 1L else 0L)
            put("IsVpnOn", if (isVpnOn) 1L else 0L)
            put("NetStatus", netStatus)
            put("BuildConnectionDuration", buildConnectionDuration)
            put("PlayFirstFrameDuration", playFirstFrameDuration)
        })
    }

    // ==================== Ad entry ====================

    fun logAdContainerEntry(containerId: Long, widgetId: Long, viewId: String, imagePath: String) {
        // Both ids go out as strings, while the view id and image path are passed unchanged.
        logEvent("V4_Entry_AdContainer", buildMap {
            put("ContainerId", containerId.toString())
            put("WidgetId", widgetId.toString())
            put("ViewId", viewId)
            put("ImgName", imagePath)
        })
    }

    // ==================== Devotionals ====================

    fun logDevotionalEntry(entrance: Int) {
        logEvent("V4_Entry_Devotional", buildMap { put("Entrance", entrance.toLong()) })
    }

    fun logDevotionalDuration(duration: Long) {
        logEvent("V4_Devotional_Duration", buildMap { put("Duration", duration) })
    }

    // ==================== App Open ====================

    fun logAppOpen() {
        logEvent("V3_App_Open", HashMap())
    }

    // ==================== Channel ====================

    fun logChannelSubscribe(channelId: Long) {
        logEvent("V4_Channel_Subscribe", buildMap { put("ChannelId", channelId.toString()) })
    }

    fun logChannelSubscribeCancel(channelId: Long) {
        logEvent("V4_Channel_Subscribe_Cancel", buildMap { put("ChannelId", channelId.toString()) })
    }

    fun logChannelStar(channelId: Long) {
        logEvent("V4_Channel_Star", buildMap { put("ChannelId", channelId.toString()) })
    }

    fun logChannelStarCancel(channelId: Long) {
        logEvent("V4_Channel_Star_Cancel", buildMap { put("ChannelId", channelId.toString()) })
    }

    // ==================== Helpers ====================

    fun buildBookChapterParams(bookName: String, chapter: Int): HashMap<String, Any?> {
        // Clamps a negative chapter to 0; an empty book name becomes "Unknown" later, in
        // sanitizeParams.
        return hashMapOf(
            "book_name" to bookName,
            "chapter" to chapter.coerceAtLeast(0).toLong()
        )
    }

    fun putClamped(params: HashMap<String, Any?>, clamped: Boolean) {
        // Mutates the passed map in place and returns nothing, so callers must build with a
        // mutable HashMap.
        if (clamped) params["Clamped"] = 1L
    }

    /**
     * Sends status and error code alongside IsNew inverted from bUpdate; an empty status becomes
     * "Unknown" during sanitizing.
     */
    fun buildFileParams(fileId: String, bUpdate: Boolean, status: String, errorCode: Int): HashMap<String, Any?> {
        return hashMapOf(
            "FileId" to fileId,
            "IsNew" to (if (bUpdate) 0L else 1L),
            "Status" to status,
            "ErrorCode" to errorCode.toLong()
        )
    }

    /** Sends has_trad as 1/0 rather than as a boolean. */
    fun putHasTrad(params: HashMap<String, Any?>, hasTrad: Boolean) {
        params["has_trad"] = if (hasTrad) 1L else 0L
    }

    fun truncateUrl(url: String): String {
        // Keeps the first 100 characters and returns shorter strings unchanged.
        return url.take(100)
    }

    fun buildVerseParams(firstVerseUsfm: String, verseCount: Int, bCompare: Boolean, bPlan: Boolean): HashMap<String, Any?> {
        // Maps an empty first verse to "Unknown" before sanitizing does, and clamps a negative
        // count to 0.
        return hashMapOf(
            "FirstVerseUsfm" to firstVerseUsfm.ifEmpty { "Unknown" },
            "VerseCount" to verseCount.coerceAtLeast(0).toLong(),
            "CompareMode" to if (bCompare) 1L else 0L,
            "PlanMode" to if (bPlan) 1L else 0L
        )
    }

    private fun getRoundedTimestamp(): String {
        // Integer division drops the seconds within the minute before scaling back. Example:
        // 1,700,000,123,456 ms / 60000 = 28,333,335, times 60 = 1,700,000,100.
        return ((System.currentTimeMillis() / 60000) * 60).toString() // seconds, rounded down to the minute
    }


    // Analytics' events that have no member above, written from its calls.
    fun logAuthTrigger(triggerHook: String, triggerType: String) =
        logEvent("auth_trigger", buildMap { put("trigger_hook", triggerHook); put("trigger_type", triggerType) })

    fun logBibleSearchZh(useZh: String) = logEvent("bible_search_zh", buildMap { put("use_zh", useZh) })

    /**
     * tracked is a raw Boolean: Firebase receives 1 or 0 through the Boolean branch, while
     * EventLogger receives "true" or "false".
     */
    fun logDownloadTaskStart(fileId: String, size: Long, tracked: Boolean) =
        logEvent("download_task_start", buildMap { put("file_id", fileId); put("size", size); put("tracked", tracked) })

    /**
     * first behaves like tracked above: numeric in Firebase, text in EventLogger.
     */
    fun logFinishDownload(fileId: String, durationSec: Long, first: Boolean) =
        logEvent("download_finish", buildMap { put("file_id", fileId); put("duration_sec", durationSec); put("first", first) })

    /**
     * The shared base map is joined with the event-specific keys using Map plus, which builds a
     * new map; on a key clash the right-hand value wins.
     */
    fun logOnlineVideoPlayStop(episodeId: Long, videoId: Long, source: String, loggedIn: Boolean, online: Boolean, netStatus: String, durationMs: Long, reason: String) =
        logEvent("online_video_play_stop", onlineVideoParams(episodeId, videoId, source, loggedIn, online, netStatus) + mapOf("duration_ms" to durationMs, "reason" to reason))

    /**
     * buffer_ms and position_ms are passed as Long without clamping.
     */
    fun logOnlineVideoBuffering(episodeId: Long, videoId: Long, source: String, loggedIn: Boolean, online: Boolean, netStatus: String, bufferMs: Long, positionMs: Long) =
        logEvent("online_video_buffering", onlineVideoParams(episodeId, videoId, source, loggedIn, online, netStatus) + mapOf("buffer_ms" to bufferMs, "position_ms" to positionMs))

    /**
     * Unlike the V5 playback events, logged_in and online stay raw Booleans and no URL is sent;
     * the ids are strings.
     */
    private fun onlineVideoParams(episodeId: Long, videoId: Long, source: String, loggedIn: Boolean, online: Boolean, netStatus: String): Map<String, Any?> =
        mapOf("episode_id" to episodeId.toString(), "video_id" to videoId.toString(), "source" to source, "logged_in" to loggedIn, "online" to online, "net_status" to netStatus)
}
