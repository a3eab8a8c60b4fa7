/*
 * Stores login details, tokens, CFT configuration, search history and caches, drafts, playlists
 * and playback sync cursors in a PreferenceStore2 key-value store. Structured values are encoded
 * as JSON through JsonConfig.json. No method keeps an in-memory copy, so each getter sees the
 * latest write. Comment drafts, reflection drafts, the user flag and icon info all use keys built
 * from getUid, so they follow whichever uid was last written through setUid. A stored CFT config
 * counts only when its version is 4; otherwise the built-in defaults are used.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.CachedString
import com.beltelix.app.wedevotebible.model.CftConfig
import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchRecommendCacheEntity
import com.beltelix.app.wedevotebible.model.NewIconInfo
import com.beltelix.app.wedevotebible.model.VideoEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Holds only the store reference and keeps no state of its own, so two instances over the same
 * store see each other's writes.
 */
class AppPrefs(
    private val settings: PreferenceStore2
) {
    /**
     * Each platform reads its own key, and the result is null when that key was never written.
     */
    fun getLastUserId(appPlatform: AppPlatform): String? {
        return when (appPlatform) {
            AppPlatform.Android -> settings.getStringOrNull("lastUser_wd_2")
            AppPlatform.IOS -> settings.getStringOrNull("login_user_id")
        }
    }

    /**
     * Returns an empty string when the key is absent, which is also the state setLastLoginUserId
     * leaves after it is given an empty value.
     */
    fun getLastLoginUserId(): String = settings.getString("key_lastLoginUserId", "")

    fun setLastLoginUserId(value: String) {
        if (value.isEmpty()) settings.remove("key_lastLoginUserId") else settings.putString("key_lastLoginUserId", value)
    }

    fun getDefaultCountry(appPlatform: AppPlatform): String? {
        return when (appPlatform) {
            AppPlatform.Android -> settings.getStringOrNull("defaultCountry")
            AppPlatform.IOS -> settings.getStringOrNull("login_user_country_code")
        }
    }

    /**
     * Removes the user id and country keys for the given platform only. IsLoginEmail is removed
     * only on Android, so on iOS getLoginEmailFlag keeps any stored value.
     */
    fun clearLogin(appPlatform: AppPlatform) {
        when (appPlatform) {
            AppPlatform.Android -> settings.remove("lastUser_wd_2")
            AppPlatform.IOS -> settings.remove("login_user_id")
        }
        when (appPlatform) {
            AppPlatform.Android -> settings.remove("defaultCountry")
            AppPlatform.IOS -> settings.remove("login_user_country_code")
        }
        if (appPlatform == AppPlatform.Android) {
            settings.remove("IsLoginEmail")
        }
    }

    /**
     * Null means the flag was never stored or was cleared, which is different from a stored false.
     */
    fun getLoginEmailFlag(): Boolean? = settings.getBooleanOrNull("IsLoginEmail")

    fun getDeviceId(appPlatform: AppPlatform): String {
        return settings.getString(getDeviceIdKey(appPlatform), "")
    }

    /**
     * An empty value removes the platform key, and getDeviceId then falls back to its empty-string
     * default.
     */
    fun setDeviceId(appPlatform: AppPlatform, value: String) {
        val key = getDeviceIdKey(appPlatform)
        if (value.isEmpty()) {
            settings.remove(key)
        } else {
            settings.putString(key, value)
        }
    }

    private fun getDeviceIdKey(appPlatform: AppPlatform): String = when (appPlatform) {
        AppPlatform.Android -> "PelneTecBibleDeviceId"
        AppPlatform.IOS -> "__user_default_key_device_id__"
    }

    /**
     * Returns null when the key is missing or its JSON fails to decode. A failed decode is logged
     * only when isShowCftLog is true, and the stored text is left in place.
     */
    fun getCftConfig(): CftConfig? {
        return settings.getStringOrNull("cft.config")?.let {
            try {
                JsonConfig.json.decodeFromString<CftConfig>(it)
            } catch (e: Throwable) {
                CftLogger.error(isShowCftLog(), "Failed to get cft config", true, e)
                null
            }
        }
    }

    /**
     * Stores value as a version-4 config and keeps the current opaque verifier when one is valid,
     * otherwise DefaultOpaque. For example, with {4, "A", "X"} stored, setCftConfig("A") writes
     * and logs nothing, while setCftConfig("B") writes {4, "B", "X"}. An empty value removes the
     * key, after which getDefaultCftConfig returns DefaultConfig.
     */
    fun setCftConfig(value: String) {
        if (value.isNotEmpty()) {
            val old = getCftConfig()
            val version = 4
            val config = value
            val opaque = resolveOpaqueVerifier(old)
            // Comparing all three fields skips a write and a log line when nothing would change.
            if (old?.version == version && old.config == config && old.opaqueVerifier == opaque) {
                return
            }
            val newConfig = CftConfig(version, config, opaque)
            CftLogger.log(
                isShowCftLog(),
                describeCftConfig(
                    source = "store",
                    version = newConfig.version,
                    config = value,
                    opaqueVerifier = opaque
                )
            )
            settings.putString("cft.config", JsonConfig.json.encodeToString(newConfig))
        } else {
            settings.remove("cft.config")
        }
    }

    /**
     * Replaces only the opaque verifier, with an empty value mapped to DefaultOpaque, and keeps
     * the config text when the stored version is 4. If nothing is stored or the version differs,
     * the config becomes DefaultConfig through getDefaultCftConfig, which also logs. For example,
     * stored {3, "A", "X"} plus saveCftConfigValue("Y") writes {4, DefaultConfig, "Y"}.
     */
    fun saveCftConfigValue(value: String) {
        val opaqueVerifier = opaqueVerifierOrDefault(value)
        val old = getCftConfig()
        val version = 4
        val config = if (old?.version == 4) old.config else getDefaultCftConfig()
        if (old?.version == version && old.config == config && old.opaqueVerifier == opaqueVerifier) {
            return
        }
        val newConfig = CftConfig(version, config, opaqueVerifier)
        settings.putString("cft.config", JsonConfig.json.encodeToString(newConfig))
    }

    /**
     * Returns the cached config text only for version 4 and DefaultConfig in the other two cases,
     * no cache and version mismatch. Each case writes its own log line tagged with its source.
     */
    fun getDefaultCftConfig(): String {
        val config = getCftConfig()
        if (config == null) {
            CftLogger.log(
                isShowCftLog(),
                describeCftConfig(
                    source = "default-no-cache",
                    version = 4,
                    config = DefaultConfig,
                    opaqueVerifier = DefaultOpaque
                )
            )
            return DefaultConfig
        }
        if (config.version == 4) {
            CftLogger.log(
                isShowCftLog(),
                describeCftConfig(
                    source = "cached",
                    version = config.version,
                    config = config.config,
                    opaqueVerifier = config.opaqueVerifier
                )
            )
            return config.config
        }
        CftLogger.log(
            isShowCftLog(),
            "ignore cached cftConfig because version=${config.version}, expected=4"
        )
        CftLogger.log(
            isShowCftLog(),
            describeCftConfig(
                source = "default-version-mismatch",
                version = 4,
                config = DefaultConfig,
                opaqueVerifier = DefaultOpaque
            )
        )
        return DefaultConfig
    }

    /**
     * Logs lengths and HashUtils fingerprints instead of the raw strings, so log lines never
     * contain the config or verifier text.
     */
    private fun describeCftConfig(source: String, version: Int, config: String, opaqueVerifier: String): String {
        val length = config.length
        return "CftConfig : source=$source version=$version configLen=$length configFingerprint=" +
            "${HashUtils.fingerprint(config)} opaqueLen=${opaqueVerifier.length} opaqueFingerprint=" +
            HashUtils.fingerprint(opaqueVerifier)
    }

    /**
     * A stored verifier is used only when the config is version 4 and the verifier is non-empty;
     * every other case falls back to DefaultOpaque.
     */
    private fun resolveOpaqueVerifier(cftConfig: CftConfig?): String {
        if (cftConfig != null && cftConfig.version == 4 && cftConfig.opaqueVerifier.isNotEmpty()) {
            return cftConfig.opaqueVerifier
        }
        return DefaultOpaque
    }

    private fun opaqueVerifierOrDefault(value: String): String = value.ifEmpty { DefaultOpaque }

    fun getCurrentOpaqueVerifier(): String {
        return resolveOpaqueVerifier(getCftConfig())
    }

    /**
     * Returns null whenever a stored config has a version other than 4. A missing config does not
     * block the lookup. The cached URL counts only while expiredIn is later than
     * Clock.nowSeconds(). An expired entry stays stored but is ignored, and an entry that fails to
     * parse is removed.
     */
    fun getRandomUrl(): String? {
        val config = getCftConfig()
        if (config != null && config.version != 4) return null
        settings.getStringOrNull("cft.random_url")?.let {
            try {
                val cached = JsonConfig.json.decodeFromString(CachedString.serializer(), it)
                if (cached.expiredIn > Clock.nowSeconds()) return cached.string
            } catch (e: Throwable) {
                CftLogger.error(isShowCftLog(), "Failed to parse cached string", true, e)
                settings.remove("cft.random_url")
            }
        }
        return null
    }

    /**
     * Writes a fresh one-hour expiry, now plus 3600 seconds, only when value differs from what
     * getRandomUrl currently returns. For example, saving "u" at 1000 s sets expiredIn to 4600,
     * and saving "u" again at 2000 s writes nothing, so it still expires at 4600. A null or empty
     * value removes the entry.
     */
    fun setRandomUrl(value: String?) {
        if (!value.isNullOrEmpty()) {
            if (getRandomUrl() != value) {
                val c = CachedString(
                    Clock.nowSeconds() + 60 * 60, value
                )
                settings.putString("cft.random_url", JsonConfig.json.encodeToString(CachedString.serializer(), c))
            }
        } else {
            settings.remove("cft.random_url")
        }
    }

    /**
     * Defaults to false when never set, and every CftLogger call in this class passes this value.
     */
    fun isShowCftLog(): Boolean = settings.getBooleanOrNull("show.cft.log") ?: false

    fun setShowCftLog(value: Boolean) {
        settings.putBoolean("show.cft.log", value)
    }

    fun isUseTestCftParamConfig(): Boolean = settings.getBooleanOrNull("use.test.cft.param.config") ?: false

    /**
     * Switching the parameter config also removes the cached random URL, so no URL cached under
     * the previous setting is returned.
     */
    fun setUseTestCftParamConfig(value: Boolean) {
        settings.putBoolean("use.test.cft.param.config", value)
        setRandomUrl("")
    }

    fun getApiServer(): String? = settings.getStringOrNull("wd_2050_asu")?.trim()?.trim('/')?.takeIf { it.isNotEmpty() }

    /**
     * require throws IllegalArgumentException when nothing is left after trimming, so an empty
     * server is never stored; use clearApiServer to remove it.
     */
    fun setApiServer(apiServer: String) {
        val trimmed = apiServer.trim().trim('/')
        require(trimmed.isNotEmpty()) { "API Server 不能为空" }
        settings.putString("wd_2050_asu", trimmed)
    }

    fun clearApiServer() {
        settings.remove("wd_2050_asu")
    }

    fun getEsuServer(defaultServer: String): String = getServer("wd_2050_esu", defaultServer)

    fun getIsuServer(defaultServer: String): String = getServer("wd_2050_isu", defaultServer)

    /**
     * The stored value has only slashes trimmed, while the default also has whitespace trimmed.
     * When a non-null default is given, it never throws, which holds for both getEsuServer and
     * getIsuServer. With no default and throwException true, a missing value throws ApiException.
     */
    private fun getServer(key: String, defaultServer: String? = null, throwException: Boolean = true): String {
        var server = settings.getString(key, "")
        server = server.trim('/')
        if (server == "" && defaultServer != null) {
            return defaultServer.trim().trim('/')
        }
        if (server == "" && throwException) {
            throw ApiException("Server with key $key not configured")
        }
        return server
    }

    /**
     * Token getters return "" or 0L for absent keys, which matches the states the setters below
     * leave after an empty or zero value.
     */
    fun getAat(): String = settings.getString("wd_2050_aat", "")

    fun getArt(): String = settings.getString("wd_2050_art", "")

    fun getAp(): String = settings.getString("wd_2050_ap", "")

    fun getUid(): String = settings.getString("wd_2050_uid", "")
    fun userId(): String = getUid()

    fun getDi(): String = settings.getString("wd_2050_di", "")

    fun getTokenCreateTime(): Long = settings.getLong("wd_2050_token_create_time", 0L)

    fun getAatExpiredIn(): Long = settings.getLong("wd_2050_aat_expired_in", 0L)

    fun getArtExpiredIn(): Long = settings.getLong("wd_2050_art_expired_in", 0L)

    fun setAat(value: String) {
        if (value.isEmpty()) settings.remove("wd_2050_aat") else settings.putString("wd_2050_aat", value)
    }

    fun setArt(value: String) {
        if (value.isEmpty()) settings.remove("wd_2050_art") else settings.putString("wd_2050_art", value)
    }

    fun setUid(value: String) {
        if (value.isEmpty()) settings.remove("wd_2050_uid") else settings.putString("wd_2050_uid", value)
    }

    /**
     * The time and expiry setters write the value even when it is 0, and the getters also default
     * to 0, so a read returns 0 in both cases.
     */
    fun setTokenCreateTime(value: Long) {
        settings.putLong("wd_2050_token_create_time", value)
    }

    fun setAatExpiredIn(value: Long) {
        settings.putLong("wd_2050_aat_expired_in", value)
    }

    fun setArtExpiredIn(value: Long) {
        settings.putLong("wd_2050_art_expired_in", value)
    }

    fun setAp(value: String) {
        if (value.isEmpty()) settings.remove("wd_2050_ap") else settings.putString("wd_2050_ap", value)
    }

    fun setDiValue(value: String) {
        if (value.isEmpty()) settings.remove("wd_2050_di") else settings.putString("wd_2050_di", value)
    }

    /**
     * Clears the access token, refresh token, uid, both expiries and the create time. The ap and
     * di values are left stored.
     */
    fun clearAll() {
        setAat("")
        setArt("")
        setUid("")
        setAatExpiredIn(0L)
        setArtExpiredIn(0L)
        setTokenCreateTime(0L)
    }

    /**
     * Always false without a uid, and otherwise read from a key specific to that uid.
     */
    fun isUserFlag(): Boolean {
        if (getUid().isEmpty()) return false
        return settings.getBooleanOrNull(userFlagKey(getUid())) ?: false
    }

    /**
     * Uses whatever uid is current at call time, so call it after setUid.
     */
    fun setUserFlag(value: Boolean) {
        settings.putBoolean(userFlagKey(getUid()), value)
    }

    /**
     * Returns null with no uid, with no stored entry, or when the stored JSON is the literal null
     * allowed by the nullable serializer.
     */
    fun getNewIconInfo(): NewIconInfo? {
        if (getUid().isEmpty()) return null
        return settings.getStringOrNull(newIconInfoKey(getUid()))?.let {
            JsonConfig.json.decodeFromString(NewIconInfo.serializer().nullable, it)
        }
    }

    /**
     * Saving null stores a JSON null instead of removing the key, and getNewIconInfo reads that
     * back as null.
     */
    fun saveNewIconInfo(value: NewIconInfo?) {
        settings.putString(
            newIconInfoKey(getUid()),
            JsonConfig.json.encodeToString(NewIconInfo.serializer().nullable, value)
        )
    }

    /**
     * A value that fails to decode is logged and removed, so later reads return an empty list
     * without retrying it.
     */
    fun getSearchHistory(): List<DevotionalSearchHistoryEntity> {
        val value = settings.getStringOrNull(PrefKeys.DEVOTIONAL_SEARCH_HISTORY) ?: return emptyList()
        return runCatching {
            JsonConfig.json.decodeFromString(
                ListSerializer(DevotionalSearchHistoryEntity.serializer()),
                value
            )
        }.onFailure {
            AppLogger.error("Failed to parse devotional search history", it, "Prefs")
            settings.remove(PrefKeys.DEVOTIONAL_SEARCH_HISTORY)
        }.getOrDefault(emptyList())
    }

    /**
     * Trims the keyword, drops any entry with the same text, puts the new entry first and keeps at
     * most SearchHistoryMax entries. For example, [b, a] plus " a " gives [a with a new time, b].
     * With ten entries and a new keyword, the last and oldest entry is dropped.
     */
    fun addSearchHistory(keyword: String) {
        val normalized = keyword.trim()
        if (normalized.isEmpty()) return
        val result = getSearchHistory()
            .filterNot { it.keyword == normalized }
            .toMutableList()
        result.add(0, DevotionalSearchHistoryEntity(normalized, Clock.now()))
        saveSearchHistory(result.take(SearchHistoryMax))
    }

    /**
     * A blank keyword does nothing, and removing the last entry deletes the key through
     * saveSearchHistory.
     */
    fun removeSearchHistory(keyword: String) {
        val normalized = keyword.trim()
        if (normalized.isEmpty()) return
        saveSearchHistory(getSearchHistory().filterNot { it.keyword == normalized })
    }

    fun clearSearchHistory() {
        settings.remove(PrefKeys.DEVOTIONAL_SEARCH_HISTORY)
    }

    /**
     * An empty list removes the key instead of storing "[]", so getSearchHistory returns early
     * through its null path.
     */
    private fun saveSearchHistory(histories: List<DevotionalSearchHistoryEntity>) {
        if (histories.isEmpty()) {
            settings.remove(PrefKeys.DEVOTIONAL_SEARCH_HISTORY)
            return
        }
        settings.putString(
            PrefKeys.DEVOTIONAL_SEARCH_HISTORY,
            JsonConfig.json.encodeToString(ListSerializer(DevotionalSearchHistoryEntity.serializer()), histories)
        )
    }

    /**
     * Each language, locale and resourceType combination has its own entry. A corrupt entry is
     * logged, removed and read as null.
     */
    fun getSearchRecommendCache(
        language: String,
        locale: String,
        resourceType: String
    ): DevotionalSearchRecommendCacheEntity? {
        return settings.getStringOrNull(getSearchRecommendKey(language, locale, resourceType))?.let {
            runCatching {
                JsonConfig.json.decodeFromString(DevotionalSearchRecommendCacheEntity.serializer(), it)
            }.onFailure {
                AppLogger.error("Failed to parse devotional search recommend cache", it, "Prefs")
                settings.remove(getSearchRecommendKey(language, locale, resourceType))
            }.getOrNull()
        }
    }

    fun saveSearchRecommendCache(cache: DevotionalSearchRecommendCacheEntity) {
        // Nothing is saved when language or resourceType is empty. locale may be empty, which
        // gives a key such as "devotional.search.recommend.en..t" for language "en" and
        // resourceType "t".
        if (cache.language.isEmpty() || cache.resourceType.isEmpty()) return
        settings.putString(
            getSearchRecommendKey(cache.language, cache.locale, cache.resourceType),
            JsonConfig.json.encodeToString(DevotionalSearchRecommendCacheEntity.serializer(), cache)
        )
    }

    private fun getSearchRecommendKey(language: String, locale: String, resourceType: String): String {
        return "${PrefKeys.DEVOTIONAL_SEARCH_RECOMMEND}.$language.$locale.$resourceType"
    }

    /**
     * A resource's key is its id followed by ".installed.sha".
     */
    private fun installedShaKey(resourceId: String): String = "$resourceId.installed.sha"

    /**
     * Blank ids read as "" and are never looked up.
     */
    fun getInstalledSha(resourceId: String): String {
        if (resourceId.isBlank()) return ""
        return settings.getString(installedShaKey(resourceId), "")
    }

    /**
     * Blank ids are ignored, and a blank sha removes the stored value instead of writing it.
     */
    fun setInstalledSha(resourceId: String, sha: String) {
        if (resourceId.isBlank()) return
        val key = installedShaKey(resourceId)
        if (sha.isBlank()) {
            settings.remove(key)
        } else {
            settings.putString(key, sha)
        }
    }

    fun clearInstalledSha(resourceId: String) {
        if (resourceId.isBlank()) return
        settings.remove(installedShaKey(resourceId))
    }

    fun getCurrentDevotionalLanguage(): String? =
        settings.getStringOrNull(PrefKeys.CURRENT_DEVOTIONAL_LANGUAGE)

    /**
     * Null removes the key, so the getter returns null again; an empty string is stored as is.
     */
    fun setCurrentDevotionalLanguage(value: String?) {
        if (value != null) {
            settings.putString(PrefKeys.CURRENT_DEVOTIONAL_LANGUAGE, value)
        } else {
            settings.remove(PrefKeys.CURRENT_DEVOTIONAL_LANGUAGE)
        }
    }

    fun getCurrentPlanLanguage(): String? =
        settings.getStringOrNull(PrefKeys.CURRENT_PLAN_LANGUAGE)

    /**
     * Works like setCurrentDevotionalLanguage, with null removing the key and any other value
     * stored.
     */
    fun setCurrentPlanLanguage(value: String?) {
        if (value != null) {
            settings.putString(PrefKeys.CURRENT_PLAN_LANGUAGE, value)
        } else {
            settings.remove(PrefKeys.CURRENT_PLAN_LANGUAGE)
        }
    }

    /**
     * The key includes the current uid, so a draft saved under one user is not visible after
     * setUid changes it.
     */
    private fun reflectionDraftKey(groupId: String, activityId: String, sessionId: String): String {
        return "${PrefKeys.CT_REFLECTION_DRAFT_PREFIX}.${getUid()}.$groupId.$activityId.$sessionId"
    }

    fun getReflectionDraft(groupId: String, activityId: String, sessionId: String): String {
        return settings.getString(reflectionDraftKey(groupId, activityId, sessionId), "")
    }

    /**
     * A draft made of whitespace only counts as no draft.
     */
    fun hasReflectionDraft(groupId: String, activityId: String, sessionId: String): Boolean {
        return getReflectionDraft(groupId, activityId, sessionId).trim().isNotEmpty()
    }

    fun clearReflectionDraft(groupId: String, activityId: String, sessionId: String) {
        settings.remove(reflectionDraftKey(groupId, activityId, sessionId))
    }

    private fun prayWallWordsKey(userId: String): String {
        return "${PrefKeys.PRAY_WALL_WORDS_SEEN}.$userId"
    }

    /**
     * Returns an empty map for an empty userId, a missing entry or a failed decode. A failed
     * decode is logged but, unlike the search caches, the stored value is kept.
     */
    fun getPrayWallWordsSeen(userId: String): Map<String, Int> {
        if (userId.isEmpty()) return emptyMap()
        return settings.getStringOrNull(prayWallWordsKey(userId))?.let {
            runCatching {
                JsonConfig.json.decodeFromString(MapSerializer(String.serializer(), Int.serializer()), it)
            }.onFailure {
                AppLogger.error("Failed to parse pray wall words seen", it, "Prefs")
            }.getOrDefault(emptyMap())
        } ?: emptyMap()
    }

    /**
     * An empty userId is ignored, and an empty map is stored as "{}" instead of removing the key.
     */
    fun savePrayWallWordsSeen(userId: String, seen: Map<String, Int>) {
        if (userId.isEmpty()) return
        settings.putString(
            prayWallWordsKey(userId),
            JsonConfig.json.encodeToString(MapSerializer(String.serializer(), Int.serializer()), seen)
        )
    }

    private fun commentDraftsKey(): String {
        return "${PrefKeys.GROUP_COMMENT_DRAFTS}.${getUid()}"
    }

    /**
     * Tries three readings in order: the current map of CommentDraftDetail, then a map of plain
     * strings, and otherwise it removes the key and returns empty. The key is built from the
     * current uid.
     */
    fun getCommentDrafts(): Map<String, CommentDraftDetail> {
        val key = commentDraftsKey()
        val value = settings.getStringOrNull(key) ?: return emptyMap()
        // When the current format decodes, the function returns from inside let and the other
        // readings are skipped.
        runCatching {
            JsonConfig.json.decodeFromString(
                MapSerializer(String.serializer(), CommentDraftDetail.serializer()),
                value
            )
        }.getOrNull()?.let { return it }

        // Older builds stored the drafts as plain strings; migrate them.
        runCatching {
            JsonConfig.json.decodeFromString(
                MapSerializer(String.serializer(), String.serializer()),
                value
            )
        }.getOrNull()?.let { legacy ->
            return legacy.mapValues { CommentDraftDetail(it.value) }.also {
                // Rewrites the converted map so the next read takes the first branch. An empty
                // legacy map removes the key, because saveCommentDrafts treats empty as delete.
                saveCommentDrafts(it)
            }
        }

        // Removes the value when neither format decodes, so later reads return empty without
        // parsing it again.
        settings.remove(key)
        return emptyMap()
    }

    /**
     * An empty map removes the key, so it never stores "{}".
     */
    fun saveCommentDrafts(drafts: Map<String, CommentDraftDetail>) {
        val key = commentDraftsKey()
        if (drafts.isEmpty()) {
            settings.remove(key)
        } else {
            settings.putString(
                key,
                JsonConfig.json.encodeToString(
                    MapSerializer(String.serializer(), CommentDraftDetail.serializer()),
                    drafts
                )
            )
        }
    }

    /**
     * Reads, edits and writes the whole map. Removing the only draft deletes the key.
     */
    fun removeCommentDraft(feedId: String) {
        if (feedId.isEmpty()) return
        val drafts = getCommentDrafts().toMutableMap()
        drafts.remove(feedId)
        saveCommentDrafts(drafts)
    }

    fun getPlaybackSyncCursor(databasePath: String): Long =
        settings.getLong(playbackSyncCursorKey(databasePath), 0L)

    fun getPlaybackHistoryId(databasePath: String): String =
        settings.getString(playbackHistoryIdKey(databasePath), "")

    /**
     * require throws IllegalArgumentException for a negative cursor. A cursor of 0 clears both
     * keys whatever historyId is. Otherwise the cursor is stored, and a blank historyId removes
     * the id key. For example, (5, "") keeps cursor 5 with no id, so getPlaybackHistoryId returns
     * "".
     */
    fun setPlaybackSync(databasePath: String, syncKey: Long, historyId: String) {
        require(syncKey >= 0) { "播放历史同步游标不能小于 0" }

        if (syncKey == 0L) {
            settings.remove(playbackSyncCursorKey(databasePath))
            settings.remove(playbackHistoryIdKey(databasePath))
            return
        }

        settings.putLong(playbackSyncCursorKey(databasePath), syncKey)
        if (historyId.isBlank()) {
            settings.remove(playbackHistoryIdKey(databasePath))
        } else {
            settings.putString(playbackHistoryIdKey(databasePath), historyId)
        }
    }

    fun isSeedPending(databasePath: String): Boolean =
        settings.getBoolean(seedPendingKey(databasePath), false)

    /**
     * Passing false removes the key instead of storing false, which reads the same because
     * isSeedPending defaults to false.
     */
    fun setSeedPending(databasePath: String, pending: Boolean) {
        val key = seedPendingKey(databasePath)
        if (pending) {
            settings.putBoolean(key, true)
        } else {
            settings.remove(key)
        }
    }

    /**
     * A stored JSON null decodes to null, as does a missing key. Decoding errors are not caught
     * here and reach the caller.
     */
    fun getAudioPlaylist(): List<AudioEntity>? =
        settings.getStringOrNull("audio.playlist")?.let {
            JsonConfig.json.decodeFromString(ListSerializer(AudioEntity.serializer()).nullable, it)
        }

    /**
     * Null removes the key, while an empty list is stored as "[]" and reads back as an empty list,
     * not null.
     */
    fun setAudioPlaylist(value: List<AudioEntity>?) {
        if (value != null) {
            settings.putString(
                "audio.playlist",
                JsonConfig.json.encodeToString(ListSerializer(AudioEntity.serializer()), value)
            )
        } else {
            settings.remove("audio.playlist")
        }
    }

    fun getVideoPlaylist(): List<VideoEntity>? =
        settings.getStringOrNull("video.playlist")?.let {
            JsonConfig.json.decodeFromString(ListSerializer(VideoEntity.serializer()).nullable, it)
        }

    /**
     * Works like setAudioPlaylist, with null removing the key and an empty list stored as "[]".
     */
    fun setVideoPlaylist(value: List<VideoEntity>?) {
        if (value != null) {
            settings.putString(
                "video.playlist",
                JsonConfig.json.encodeToString(ListSerializer(VideoEntity.serializer()), value)
            )
        } else {
            settings.remove("video.playlist")
        }
    }

    private fun seedPendingKey(databasePath: String): String {
        return "userrecords.system_message.seed.pending.${databasePath.replace('\\', '/')}"
    }

    private fun userFlagKey(uid: String): String = "user.flag.$uid"

    private fun newIconInfoKey(uid: String): String = "new.icon.info.$uid"

    /**
     * Uses the same backslash-to-slash rule as seedPendingKey, and playbackHistoryIdKey does too,
     * so the cursor and id of one database stay paired.
     */
    private fun playbackSyncCursorKey(databasePath: String): String {
        return "userhistory.playback.sync.cursor.${databasePath.replace('\\', '/')}"
    }

    private fun playbackHistoryIdKey(databasePath: String): String {
        return "userhistory.playback.after.history.id.${databasePath.replace('\\', '/')}"
    }

    companion object {
        /**
         * The largest number of entries addSearchHistory keeps, with the newest entries first.
         */
        private const val SearchHistoryMax = 10

        /**
         * Base names for keys. Several are extended with a uid, a userId or cache dimensions in
         * the key builders above.
         */
        private object PrefKeys {
            const val CT_REFLECTION_DRAFT_PREFIX: String = "reflectionDraft"
            const val PRAY_WALL_WORDS_SEEN: String = "pray.wall.wordsSeen"
            const val CURRENT_DEVOTIONAL_LANGUAGE: String = "current_devotional_language"
            const val CURRENT_PLAN_LANGUAGE: String = "current_plan_language"
            const val GROUP_COMMENT_DRAFTS: String = "commentDrafts"
            const val DEVOTIONAL_SEARCH_HISTORY: String = "devotional.search.history"
            const val DEVOTIONAL_SEARCH_RECOMMEND: String = "devotional.search.recommend"
        }

        /**
         * Config text returned by getDefaultCftConfig when no version-4 config is stored, and
         * written by saveCftConfigValue in that case.
         */
        private const val DefaultConfig: String = "ciWPA8t5c1ByKIrFarm/6HIxuawutyGvfGDWWq+5/bJM6//rMzJ9xzcs2KfKLuXNtSjVjHajZzKSz3w9n2JZCmDggwBF2Bel3WzlJzfhecSJUT1ru+Z41S83A+BBE9BsddDgi/qxFcxg3LXNYrW3jXVALLIoCgede0J5OnFhxkTagZwICmDW8hX0uztm4SNDOxADn8w3sSr9bVpupxWrJLdO/QaEqLaBmvpHTV4DRausAyZ/iDq28mwUY6A2G7t+9dwPoCyzLoLDdeyUDqUWrRFTdIKZRLak+82z/7BWaf09pOjOl3+ZP7Y6LWJRKzeSxXNR83/w/UcLEQu0iuch1Z38dHGaqE5Thz9Cz08NQbqMmf+P00Yump/z1y1NyTZHlViRdY7UFKuen8e6uZSGXTTxV/c+1n1XV2RPkbWnd/TxgtlAO6/bD4ZXd4fUKSrDPdXCJUs3BQjLzNh0id/XXk9No/99FoC4q1ZUOddXEcF9Y22qzE4e/zvfF+fZbmJ+FjNRQW7pdhvzd3marBhg7PQ6z8ehYe/WircZcwoElmiXeWJCf0LUJVLPiWLwNfDvX3AF7wQ9eeAmY5A19I8MTJOvzl80ee1heDpsiC6XjdHN1nnF9FdoacHyBN/wsaPtT8tgb5Nc33r2fD3yuXYh6yHBKCB2VB8R5W9Z8QCCdMtwWcztA/EdATs4fqNnT/GdZvJf9KVA2F3hZoKNm2rvREyq9RKbxcLwKJrlMPf0OM0S6uLO4Z2kzvmOYJZqXKdVwp2t+/wLjrSTXZbHhRMJQ+krkS4PvikCdf5vGkANL+LfA9GA6/2OuAyVTVi5fILSGtShT5lhO1mG3gBA7MmVE3ZqoM6AZm40iouVJV7t5YpYa4mvtSOxCRqBhL2g9CrZm0ygsLCb4BWaS70b9r0doQIz+GERShlBR+kwZz7iZx8deXvvGMgWfVxs3y8A210NlPlg7FX2UO8LYQO+HRgUMG5WO5c/BGPYDeDXfE89JXdMWkbU1DKKBqbSXV7nAdWxiZs4djbslmKO4xmf8ngu2gwb7dC3nCl3NpEa61UAtFzwbzcw8OOOMb8bKmRDR2Yg0up35ujj6WlXa/ehmBJzGQ54Qve9ppTfJN2+hZU2O3pgR1w9ERdHrkHCDla8QDXYK2F0R7Nu3vkzh977we1JECI69TLNaG//MTc1d8W8ElAqYTQkJ5TIntiwIbhr4lPnj0bU23lpm5jnZ3kDBCjVViI0ds5BIzQdo6Vhfn2mp6ZQ9AFOlME9xWGWa1DkIfzgKRM3oWwqrtybtGRIM2RrQ4O5T2syxC5PeU0w7m3W89PxitFSYTXb/oKLsZKhuvw9fOoTHn4pZMJOdUbhCGcaalOIM3TcleDZCO+e2ux0v6lqbJuoroTKhBpZgbKMI5P+3+U8i3EWyHnmx+c3lbJBTMA9eEZuVnNrl4kq38RUR0VtdBeqL+1ZtD7fmuXkmzqnReMClXFTCF7fVvY5QcP7qNKah25YRxI6pGQCcS24CRJrcAYrzifE5jVCte4odwfvy372rP55JmrxKWi05KV/PGC+yHxoM25/mJ532lRLdCLZJsGKrdm3UaaAIoAWT1ml4vEnSEC/xJ+ReIw8zNRGkPw+Vp2XoN9n5Prc/PVsWuRnwW4wPfDUxnIVLeFMhl10XgvyOlhCciGXgXjC9zmH1xBfYeOSC5LO9bXtFkpDcVKOS1oLFwFI/NIhaBPweUp1K3LMnPsQD1uBQOi62xRAIEP9Pv3BbhRSs8fECJkgWmKX0Tt4hYG2utZ4rQcQXZEDqQv9Rj6c4ffmkJnb6Aogsa1hCvmQyDkgzoiyYhbuZbTwfrXSgIyLJ/4tjkNkt/SxCVqMJYQQYUVQfz7mqs8c51CAnjkSuLRWRr4mLnftI6F8wQKV2eqflJHFdiRwNRRaWTPBFgSXpTmTGFLTxYngSSkIKAb5EqOzTwwP/Xr1TzbuHQZf+ixaJTkplLboYbh8mbAmWtZTnI8bUmU221qLGXqma6FULYDGclo1LoHDdyRAV+zgAx9UspMRufLBgBZ0ViODhn4J1Ad1Ds/+SN5lIsEucBz4C/EO4e7jr3eqTBpM+IttrEzoL4Jgc6wuW1Qc0Sv5CkzaNVqNCx8i2eA6geNrjuWVFM5WC9qoNnOvL27+W+J6VXnam6x58D0VCcU0T31ZXKd22fYD2gfZiA9ecLGfMdjMPD+VwNcFY7eiI0FXyqx0amraMzN8JkfKpQv3IGU5Afvo/rMbngxVa0A3wztPBdtupD1Y5i8gBV40nHqdGy0="
        /**
         * Verifier used by resolveOpaqueVerifier and opaqueVerifierOrDefault when no non-empty
         * version-4 verifier, or no non-empty value, is available.
         */
        private const val DefaultOpaque: String = "CiBHyrHiJlwq/GGm4Wn5nUZ6vXs1mXjvbQ7y02CZzDA9VRIgcHnu/a7seQHGbs+9LQUFufpUAWl6OQhcyHk7dDx1ToE="
    }
}
