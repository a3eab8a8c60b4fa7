package app.core

import com.beltelix.app.wedevotebible.model.CloudSyncRecord
import com.beltelix.app.wedevotebible.model.HighlightSyncRecord
import com.beltelix.app.wedevotebible.model.NoteSyncRecord
import com.beltelix.app.wedevotebible.model.PlanItem
import com.beltelix.app.wedevotebible.model.PlanSyncRecord
import com.beltelix.app.wedevotebible.model.StartedPlanSyncRecord
import com.beltelix.app.wedevotebible.model.UserRecordsDownloadRecord
import com.beltelix.app.wedevotebible.model.UserRecordsUploadResult
import com.beltelix.app.wedevotebible.network.model.ResponseUserRecordsDownload
import com.beltelix.app.wedevotebible.network.model.ResponseUserRecordsUpload
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * 云同步记录与服务端上传/下载数据之间的编解码工具。
 */
object CloudSyncMapper {
    /**
     * Lenient mode lets parsing accept JSON that is not strictly valid, such as unquoted keys or
     * string values. The same instance parses downloaded payloads and encodes uploads, so any
     * setting added here affects both directions.
     */
    private val json = Json {
        isLenient = true
    }

    /**
     * Form-URL-encodes a field value as UTF-8, and null is treated as empty. For example, "a b&c"
     * becomes "a+b%26c". Every String field in the encode methods passes through here before
     * syncObjectOf, while Int and Long values go in unencoded.
     */
    fun jsonString(value: String?): String {
        return java.net.URLEncoder.encode(value ?: "", "UTF-8")
    }

    /**
     * Reads the key as text and runs it through urlDecode. A missing key, an object or array, or
     * JSON null gives an empty string, and any exception from decoding is also turned into an
     * empty string, so one bad field never stops the rest of a record from being read. A number
     * primitive yields its textual content.
     */
    fun JsonObject.getString(
        key: String
    ): String {
        val element = this[key]
        return element
            ?.let { (it as? JsonPrimitive)?.contentOrNull.orEmpty() }
            ?.let { runCatching { it.urlDecode() }.getOrDefault("") }
            .orEmpty()
    }

    /**
     * Returns the value as an Int, or 0 when the key is missing, is not a primitive, or its
     * content does not parse as an Int (including numbers beyond Int range).
     */
    fun JsonObject.getInt(
        key: String
    ): Int {
        return (this[key] as? JsonPrimitive)?.intOrNull ?: 0
    }

    /**
     * Follows the same fallback rule as getInt but returns 0L, and the readers use it for the time
     * fields.
     */
    fun JsonObject.getLong(
        key: String
    ): Long {
        return (this[key] as? JsonPrimitive)?.longOrNull ?: 0L
    }

    // 仅支持 String、Int、Long 类型的同步值
    fun syncObjectOf(vararg values: Pair<String, Any>): JsonObject {
        // LinkedHashMap keeps keys in argument order, so the encoded object lists fields as given.
        // A repeated key keeps its first position but takes the later value.
        val map = LinkedHashMap<String, JsonElement>()
        for ((key, value) in values) {
            // Any other value type, such as Boolean, Double or a nested object, throws
            // IllegalStateException naming the key and aborts the whole encode call.
            map[key] = when (value) {
                is String -> JsonPrimitive(value)
                is Int -> JsonPrimitive(value)
                is Long -> JsonPrimitive(value)
                else -> throw IllegalStateException("不支持的同步值: $key")
            }
        }
        return JsonObject(map)
    }

    /**
     * Maps every response to exactly one record, keeping input order, and drops none even when a
     * payload cannot be decoded.
     */
    fun toDownloadRecords(
        responses: List<ResponseUserRecordsDownload>,
        onError: (SyncError) -> Unit
    ): List<UserRecordsDownloadRecord> {
        return responses.map { response ->
            val conflictRemoteId = response.conflictRemoteId
            val remoteId = response.remoteId
            // When the server reports a conflict and also supplies a remoteId, the record takes
            // remoteId as its dataId; otherwise dataId passes through. For example,
            // conflictRemoteId "c1", remoteId "r9" and dataId "d3" give dataId "r9", but with
            // conflictRemoteId empty it stays "d3". remoteId and conflictRemoteId are copied
            // unchanged either way.
            UserRecordsDownloadRecord(
                cloud = CloudSyncRecord(
                    dataId = if (conflictRemoteId.isNotEmpty() && remoteId.isNotEmpty()) {
                        remoteId
                    } else {
                        response.dataId
                    },
                    remoteId = response.remoteId,
                    conflictRemoteId = response.conflictRemoteId,
                    syncId = response.syncId,
                    dataType = response.dataType,
                    deleted = response.deleted
                ),
                syncData = if (response.deleted == 1) {
                    ""
                } else {
                    // Records with deleted == 1 skip decoding and carry an empty payload. If
                    // decodeUtf8 throws IllegalArgumentException, INVALID_URL_ENCODING is reported
                    // once for that record and syncData is left empty, which parseSyncData later
                    // treats as no data.
                    try {
                        response.syncData.decodeUtf8()
                    } catch (e: IllegalArgumentException) {
                        onError(SyncError.INVALID_URL_ENCODING)
                        ""
                    }
                }
            )
        }
    }

    /**
     * Returns null for deleted records, empty payloads, and text that fails to parse, reporting
     * INVALID_JSON only in that last case. Well-formed JSON that is not an object, such as
     * "[1,2]", yields an empty JsonObject instead of null, so callers see zero-valued fields
     * rather than their null fallback.
     */
    fun parseSyncData(
        record: UserRecordsDownloadRecord,
        onError: (SyncError) -> Unit
    ): JsonObject? {
        if (record.cloud.deleted == 1 || record.syncData.isEmpty()) {
            return null
        }

        return try {
            json.parseToJsonElement(record.syncData) as? JsonObject ?: JsonObject(emptyMap())
        } catch (e: SerializationException) {
            onError(SyncError.INVALID_JSON)
            null
        }
    }

    /**
     * Produces one JSON array with one object per pair, using the fixed key order remoteId,
     * syncId, dataType, dataId, deleted, data.
     */
    fun encodeRecords(records: List<Pair<CloudSyncRecord, JsonObject>>): String {
        return json.encodeToString(
            JsonArray.serializer(),
            JsonArray(
                records.map { (record, data) ->
                    JsonObject(
                        linkedMapOf(
                            "remoteId" to JsonPrimitive(record.remoteId),
                            "syncId" to JsonPrimitive(record.syncId),
                            "dataType" to JsonPrimitive(record.dataType),
                            "dataId" to JsonPrimitive(record.dataId),
                            "deleted" to JsonPrimitive(record.deleted),
                            "data" to JsonPrimitive(
                                if (record.deleted == 0) {
                                    // The payload object is serialized to JSON text and passed
                                    // through urlEncode only when deleted is 0; any other deleted
                                    // value sends an empty data string. String fields inside were
                                    // already form-encoded by jsonString before this step.
                                    json.encodeToString(JsonObject.serializer(), data).urlEncode()
                                } else {
                                    ""
                                }
                            )
                        )
                    )
                }
            )
        )
    }

    /**
     * Drops every response whose code is 3 before mapping, so the result can be shorter than the
     * input; the remaining responses keep their order.
     */
    fun toUploadResults(
        responses: List<ResponseUserRecordsUpload>,
        detailStatuses: Map<String, String> = emptyMap()
    ): List<UserRecordsUploadResult> {
        return responses
            .filterNot { it.code == 3 }
            .map {
                // dataId/remoteId 可能为 null，这里统一归一化为空字符串。
                val dataId = it.dataId.orEmpty()
                // planDetailStatus is looked up by the normalized dataId, so a null dataId looks
                // up the key "". A key missing from detailStatuses gives an empty status.
                UserRecordsUploadResult(
                    code = it.code,
                    dataId = dataId,
                    remoteId = it.remoteId.orEmpty(),
                    conflictRemoteId = it.conflictRemoteId.orEmpty(),
                    syncId = it.syncId,
                    planDetailStatus = detailStatuses[dataId].orEmpty()
                )
            }
    }

    /**
     * Pairs each highlight's cloud metadata with its payload for encodeRecords. colorValue and
     * lastUpdateTime must remain types that syncObjectOf accepts. app_version is added to every
     * payload, though toHighlightRecords never reads it back.
     */
    fun encodeHighlights(
        records: List<HighlightSyncRecord>,
        appVersion: String
    ): String {
        return encodeRecords(
            records.map { record ->
                record.cloud to syncObjectOf(
                    "resource_id" to jsonString(record.resourceId),
                    "chapter_usfm" to jsonString(record.chapterUsfm),
                    "scripture_ids" to jsonString(record.scriptureIds),
                    "scripture_text" to jsonString(record.scriptureText),
                    "color_value" to record.colorValue,
                    "position" to jsonString(record.position),
                    "last_update_time" to record.lastUpdateTime,
                    "app_version" to jsonString(appVersion)
                )
            }
        )
    }

    /**
     * A record with no usable payload (deleted, empty or bad JSON) is read from an empty object,
     * so its text fields become "" and its numbers 0, while its cloud metadata is kept.
     */
    fun toHighlightRecords(
        records: List<UserRecordsDownloadRecord>,
        onError: (SyncError) -> Unit
    ): List<HighlightSyncRecord> {
        return records.map { record ->
            val data = parseSyncData(record, onError) ?: JsonObject(emptyMap())
            HighlightSyncRecord(
                cloud = record.cloud,
                resourceId = data.getString("resource_id"),
                chapterUsfm = data.getString("chapter_usfm"),
                scriptureIds = data.getString("scripture_ids"),
                scriptureText = data.getString("scripture_text"),
                colorValue = data.getInt("color_value"),
                position = data.getString("position"),
                lastUpdateTime = data.getLong("last_update_time")
            )
        }
    }

    /**
     * Besides the note fields, the payload repeats cloud.dataId under data_id. toNoteRecords
     * ignores data_id and app_version and takes the id from the cloud metadata instead.
     */
    fun encodeNotes(
        records: List<NoteSyncRecord>,
        appVersion: String
    ): String {
        return encodeRecords(
            records.map { record ->
                record.cloud to syncObjectOf(
                    "data_id" to jsonString(record.cloud.dataId),
                    "note_title" to jsonString(record.title),
                    "note_content" to jsonString(record.content),
                    "reference_verses" to jsonString(record.referenceVerses),
                    "verses_content" to jsonString(record.versesContent),
                    "create_time" to record.createTime,
                    "last_update_time" to record.lastUpdateTime,
                    "app_version" to jsonString(appVersion)
                )
            }
        )
    }

    /**
     * Uses the same empty-object fallback as toHighlightRecords, so a deleted or unreadable note
     * keeps its cloud metadata with blank text and zero times.
     */
    fun toNoteRecords(
        records: List<UserRecordsDownloadRecord>,
        onError: (SyncError) -> Unit
    ): List<NoteSyncRecord> {
        return records.map { record ->
            val data = parseSyncData(record, onError) ?: JsonObject(emptyMap())
            NoteSyncRecord(
                cloud = record.cloud,
                title = data.getString("note_title"),
                content = data.getString("note_content"),
                referenceVerses = data.getString("reference_verses"),
                versesContent = data.getString("verses_content"),
                createTime = data.getLong("create_time"),
                lastUpdateTime = data.getLong("last_update_time")
            )
        }
    }

    /**
     * Flattens the nested plan into one payload. plan_days, display_order, last_update_time,
     * publish_id and status go to syncObjectOf without jsonString, so they must stay String, Int
     * or Long.
     */
    fun encodePlans(
        records: List<PlanSyncRecord>,
        appVersion: String
    ): String {
        return encodeRecords(
            records.map { record ->
                val plan = record.plan
                record.cloud to syncObjectOf(
                    "plan_id" to jsonString(plan.planId),
                    "plan_name" to jsonString(plan.planName),
                    "plan_abbr_name" to jsonString(plan.planAbbrName),
                    "plan_type" to jsonString(plan.planType),
                    "plan_days" to plan.planDays,
                    "detail_rule" to jsonString(plan.detailRule),
                    "publisher" to jsonString(plan.publisher),
                    "publisher_url" to jsonString(plan.publisherUrl),
                    "copyright" to jsonString(plan.copyright),
                    "display_order" to plan.displayOrder,
                    "plan_description" to jsonString(plan.description),
                    "last_update_time" to plan.lastUpdateTime,
                    "publish_id" to plan.publishId,
                    "status" to plan.status,
                    "app_version" to jsonString(appVersion)
                )
            }
        )
    }

    /**
     * Carries its own copy of the plan descriptors plus progress fields. These keys must match
     * those read in toStartedPlanRecords; for example, detailStatus travels as plan_detail_status
     * and fileId as plan_file_id.
     */
    fun encodeStartedPlans(
        records: List<StartedPlanSyncRecord>,
        appVersion: String
    ): String {
        return encodeRecords(
            records.map { record ->
                record.cloud to syncObjectOf(
                    "instance_id" to jsonString(record.instanceId),
                    "plan_id" to jsonString(record.planId),
                    "plan_name" to jsonString(record.planName),
                    "plan_abbr_name" to jsonString(record.planAbbrName),
                    "plan_type" to jsonString(record.planType),
                    "plan_days" to record.planDays,
                    "publisher" to jsonString(record.publisher),
                    "publisher_url" to jsonString(record.publisherUrl),
                    "copyright" to jsonString(record.copyright),
                    "display_order" to record.displayOrder,
                    "plan_description" to jsonString(record.description),
                    "pic_url" to jsonString(record.picUrl),
                    "start_date" to record.startDate,
                    "status" to record.status,
                    "create_time" to record.createTime,
                    "end_time" to record.endTime,
                    "last_update_time" to record.lastUpdateTime,
                    "plan_detail_status" to jsonString(record.detailStatus),
                    "plan_detail_rule" to jsonString(record.detailRule),
                    "plan_file_id" to jsonString(record.fileId),
                    "app_version" to jsonString(appVersion)
                )
            }
        )
    }

    fun toPlanRecords(
        records: List<UserRecordsDownloadRecord>,
        onError: (SyncError) -> Unit
    ): List<PlanSyncRecord> {
        return records.map { record ->
            val data = parseSyncData(record, onError)
            // Unlike the other readers, a null parse result (deleted, empty or invalid JSON)
            // produces PlanItem(status = 1) with its other fields at their defaults. Valid JSON
            // that is not an object is not null, so it yields a PlanItem read from an empty
            // object, with status 0.
            PlanSyncRecord(
                cloud = record.cloud,
                plan = data?.let {
                    PlanItem(
                        planId = it.getString("plan_id"),
                        planName = it.getString("plan_name"),
                        planAbbrName = it.getString("plan_abbr_name"),
                        planType = it.getString("plan_type"),
                        planDays = it.getInt("plan_days"),
                        detailRule = it.getString("detail_rule"),
                        publisher = it.getString("publisher"),
                        publisherUrl = it.getString("publisher_url"),
                        copyright = it.getString("copyright"),
                        displayOrder = it.getInt("display_order"),
                        description = it.getString("plan_description"),
                        lastUpdateTime = it.getLong("last_update_time"),
                        publishId = it.getLong("publish_id"),
                        status = it.getInt("status")
                    )
                } ?: PlanItem(status = 1)
            )
        }
    }

    /**
     * Uses the same empty-object fallback as the highlight and note readers. The keys mirror
     * encodeStartedPlans, but app_version is not read.
     */
    fun toStartedPlanRecords(
        records: List<UserRecordsDownloadRecord>,
        onError: (SyncError) -> Unit
    ): List<StartedPlanSyncRecord> {
        return records.map { record ->
            val data = parseSyncData(record, onError) ?: JsonObject(emptyMap())
            StartedPlanSyncRecord(
                cloud = record.cloud,
                instanceId = data.getString("instance_id"),
                planId = data.getString("plan_id"),
                planName = data.getString("plan_name"),
                planAbbrName = data.getString("plan_abbr_name"),
                planType = data.getString("plan_type"),
                planDays = data.getInt("plan_days"),
                publisher = data.getString("publisher"),
                publisherUrl = data.getString("publisher_url"),
                copyright = data.getString("copyright"),
                displayOrder = data.getInt("display_order"),
                description = data.getString("plan_description"),
                picUrl = data.getString("pic_url"),
                startDate = data.getLong("start_date"),
                status = data.getInt("status"),
                createTime = data.getLong("create_time"),
                endTime = data.getLong("end_time"),
                lastUpdateTime = data.getLong("last_update_time"),
                detailRule = data.getString("plan_detail_rule"),
                fileId = data.getString("plan_file_id"),
                detailStatus = data.getString("plan_detail_status")
            )
        }
    }
}
