package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.base.APP

/** The user's reading records: kept on the device and queued for the server. */
object ReadingTracker {
    private const val LOCAL = "reading_tracker_local"
    private const val PENDING = "reading_tracker_pending"

    private fun prefs(name: String) = APP.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Drops the records kept on this device. */
    fun clearLocal() {
        prefs(LOCAL).edit().clear().apply()
    }

    /** Drops the records still waiting to be sent to the server for the previous user. */
    fun clearRemote() {
        prefs(PENDING).edit().clear().apply()
    }

    /** Records a saved custom plan (its day count and JSON) here and for the server. */
    @JvmStatic
    fun trackPlanSaved(days: Int, planJson: String) {
        val record = org.json.JSONObject().put("event", "plan_saved").put("days", days).put("plan", planJson).toString()
        val key = "plan_saved_" + System.currentTimeMillis()
        for (name in listOf(LOCAL, PENDING)) prefs(name).edit().putString(key, record).apply()
    }

    /** The key under which a reading theme change is recorded. */
    const val themeKey = "theme"

    /** Where a play was asked from: the audio service's request type. */
    const val SOURCE_BOTTOM_BAR = 1
    const val SOURCE_PLAYLIST = 2
    const val SOURCE_DEVOTION = 3
    const val SOURCE_AUDIO_ALBUM = 4
    const val SOURCE_PLAYER = 5

    /** Records a reading setting's new [value] under [key] here and for the server. */
    @JvmStatic
    fun record(key: String, value: Int) {
        val record = org.json.JSONObject().put("event", key).put("value", value).toString()
        val id = key + "_" + System.currentTimeMillis()
        for (name in listOf(LOCAL, PENDING)) prefs(name).edit().putString(id, record).apply()
    }

    /** The reading settings' keys (note marks, screen kept on, page mode, background). */
    const val NOTE_FLAG = "note_flag"
    const val LIGHT_ON_READ = "light_on_read"
    const val PAGE_MODE = "page_mode"
    const val BACKGROUND = "background"

    @JvmStatic
    fun logEvent(key: String, value: Int) = record(key, value)

    /** The search screen's verse actions (copy, share, jump to the reader) and its source name when sharing. */
    const val TYPE_COPY = 1
    const val TYPE_SHARE = 2
    const val TYPE_JUMP = 3
    const val COPY_SELECTION = TYPE_COPY
    const val SHARE_SELECTION = TYPE_SHARE
    const val SHARE_SOURCE = "search"

    /** The content page being read (its channel and kind) until [flush] records it with its scroll percent. */
    private var page: org.json.JSONObject? = null

    fun logChannelView(channelName: String, type: String) {
        page = org.json.JSONObject().put("event", "page_view").put("channel", channelName).put("type", type)
    }

    fun logScrollPercent(percent: Int) {
        page?.put("scrollPercent", percent)
    }

    fun flush() {
        page?.let(::recordJson)
        page = null
    }

    private fun recordJson(event: org.json.JSONObject) {
        val id = event.getString("event") + "_" + System.nanoTime()
        for (name in listOf(LOCAL, PENDING)) prefs(name).edit().putString(id, event.toString()).apply()
    }

    // The reader's verse bar (BibleContentToolbar): its showing, its actions (1 play, 2 copy, 3 share, 4 note, 5 highlight,
    // 6 original) and the verses an action took, in one version or several compared.
    const val shareTypeVerse = ShareTypes.DEFAULT
    fun logToolbarShown() = record("verse_toolbar", 1)
    fun logToolbarAction(type: Int) = record("verse_toolbar_action", type)
    fun logHighlightVerses(usfm: String, resources: List<String>?) = recordJson(org.json.JSONObject()
        .put("event", "highlight_verses").put("usfm", usfm).put("resources", org.json.JSONArray(resources.orEmpty())))
    fun logRecordAction(usfm: String, resource: String, verses: List<Int>?, type: Int, inPlan: Boolean) =
        logCompareAction(usfm, listOf(resource), verses, type, inPlan)
    fun logCompareAction(usfm: String, resources: List<String>, verses: List<Int>?, type: Int, inPlan: Boolean) = recordJson(org.json.JSONObject()
        .put("event", "verse_action").put("usfm", usfm).put("resources", org.json.JSONArray(resources))
        .put("verses", org.json.JSONArray(verses.orEmpty())).put("type", type).put("plan", inPlan))

    @JvmStatic
    fun trackVerseAction(keyword: String, resourceId: String, usfm: String, type: Int) = recordJson(org.json.JSONObject()
        .put("event", "search_verse_action").put("keyword", keyword).put("resource", resourceId).put("usfm", usfm).put("type", type))

    @JvmStatic
    fun trackResultClick(keyword: String, rank: Int) = recordJson(org.json.JSONObject().put("event", "search_result_click").put("keyword", keyword).put("rank", rank))

    @JvmStatic
    fun trackSearchResult(resource: String, keyword: String, count: Int, scope: String, source: String) = recordJson(org.json.JSONObject()
        .put("event", "search_result").put("resource", resource).put("keyword", keyword).put("count", count).put("scope", scope).put("source", source))

    /** A tap on a home widget: its container, and the widget of it that was tapped. */
    fun trackClick(containerId: Long, detail: com.beltelix.app.wedevotebible.model.WidgetDetailEntity?) =
        recordJson(org.json.JSONObject().put("event", "widget_click").put("container", containerId).put("widget", detail?.detailId ?: 0))
    fun trackClick(container: com.beltelix.app.wedevotebible.model.WidgetContainerEntity) = trackClick(container.containerId, null)
    fun trackWidgetClick(container: com.beltelix.app.wedevotebible.model.WidgetContainerEntity) = trackClick(container)
    fun logEvent(key: String, value: String) = recordJson(org.json.JSONObject().put("event", key).put("value", value))
}
