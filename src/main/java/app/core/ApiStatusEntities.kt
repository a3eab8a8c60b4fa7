/*
 * Builds the ApiStatusEntity keys that track sync state for the Pray* data types, each from an
 * ApiType value, an optional extraInfo partition and a fixed 1L. Keys for a single entity put its
 * id in extraInfo, and the extract helpers read that id back from the prefixed forms. Before keys
 * are compared, normalizeTask removes extraInfo from practice and room-report keys and passes the
 * others to mapToBase. mergeTaskResults and isSucceeded match keys against a SyncResult only
 * through these normalized forms.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.PraySyncDataType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

/**
 * 集中构造各同步数据对应的 ApiStatusEntity 状态键。
 *
 * 键名来自 [ApiType] + 可选 [ApiStatusEntity.extraInfo]。
 */
internal object ApiStatusEntities {

    fun subjectStatus(): ApiStatusEntity = ApiStatusEntity(
        ApiType.PraySubject.value, null, 1L
    )

    /**
     * The "presence" variant is a separate key, but normalizeTask drops its extraInfo, so it
     * matches the plain practice key when results are merged.
     */
    fun practiceStatus(refreshPresence: Boolean): ApiStatusEntity =
        ApiStatusEntity(ApiType.PrayPractice.value, if (refreshPresence) "presence" else null, 1L)

    fun reflectionStatus(): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayReflection.value, null, 1L
    )

    fun inviteStatus(): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayInvite.value, null, 1L
    )

    fun bringOptionStatus(language: String): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayBringOption.value, language, 1L
    )

    fun frameStatus(language: String): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayFrame.value, language, 1L
    )

    /**
     * Like practiceStatus, the "all" variant becomes the plain room-report key again after
     * normalizeTask.
     */
    fun roomReportStatus(includeBackedOff: Boolean = false): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayRoomReport.value, if (includeBackedOff) "all" else null, 1L
    )

    fun practiceMemberStatus(practiceId: String): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayPracticeMember.value, practiceId, 1L
    )

    // ==================== 按实体状态 ====================

    fun subjectDetailStatus(subjectId: String): ApiStatusEntity = ApiStatusEntity(
        ApiType.PraySubjectDetail.value, subjectId, 1L
    )

    fun topicStatus(frameId: String): ApiStatusEntity = ApiStatusEntity(
        ApiType.PrayTopic.value, frameId, 1L
    )

    fun wallStatus(groupId: String): ApiStatusEntity =
        ApiStatusEntity(ApiType.PrayWall.value, groupId, 1L)

    /**
     * 按 subject 维度的 wall 列表状态，extraInfo 形如 walls-of-subject:{subjectId}。
     */
    fun wallOfSubjectStatus(subjectId: String): ApiStatusEntity =
        ApiStatusEntity(ApiType.PrayWall.value, "walls-of-subject:$subjectId", 1L)

    /**
     * A string that fails the hasPrefix check gives null; otherwise the text after the marker is
     * returned, such as the subjectId written by wallOfSubjectStatus.
     */
    fun extractSubjectWallId(extraInfo: String): String? =
        extraInfo.takeIf { it.hasPrefix("walls-of-subject:") }?.substringAfterPrefix("walls-of-subject:")

    /**
     * 按当前用户 member 在指定 wall 上的"我的祷告"状态。
     * extraInfo 形如 mine-on-wall:{groupId}，便于反查 wall。
     */
    fun mineOnWallStatus(groupId: String): ApiStatusEntity = ApiStatusEntity(
        ApiType.PraySubjectDetail.value, "mine-on-wall:$groupId", 1L
    )

    /**
     * Reverses mineOnWallStatus, yielding the groupId after the "mine-on-wall:" marker, or null
     * when the marker is absent.
     */
    fun extractMineOnWallId(extraInfo: String): String? =
        extraInfo.takeIf { it.hasPrefix("mine-on-wall:") }?.substringAfterPrefix("mine-on-wall:")

    // ==================== 聚合语义 ====================

    /**
     * mutation 后按 [PraySyncDataType] 返回对应的状态键；不支持的类型抛出异常。
     */
    fun syncForType(type: PraySyncDataType): ApiStatusEntity = when (type) {
        // Only these three types map to a key without a partition; every other type throws
        // IllegalStateException through error().
        PraySyncDataType.Practice -> practiceStatus(refreshPresence = false)
        PraySyncDataType.Subject -> subjectStatus()
        PraySyncDataType.Reflection -> reflectionStatus()
        else -> error(
            "syncAfterMutation 不支持 $type，按分区键的类型请走对应具名同步"
        )
    }

    /**
     * 把 ApiType 枚举写到 ApiStatusEntity 的便捷构造。
     */
    fun statusOf(apiType: ApiType, extraInfo: String? = null): ApiStatusEntity = ApiStatusEntity(
        apiType.value, extraInfo, 1L
    )

    /**
     * 合并任务结果：在 result 的失败项中取最后一个归一化后属于 tasks 的条目，
     * 据此设置状态与错误。
     */
    fun mergeTaskResults(
        tasks: Collection<ApiStatusEntity>,
        result: SyncResult,
    ): SyncResult {
        // The returned object starts as a fresh round result merged with result; when result holds
        // no failures and no successes it is returned before status and error are set.
        val merged = SyncResult.RoundResults.create().merge(result)
        if (result.failures().isEmpty() && result.successes().isEmpty()) return merged
        // Normalizing both sides lets a task key and a failure key that differ only in extraInfo
        // count as the same task.
        val baseKeys = tasks.mapTo(HashSet()) { normalizeTask(it) }
        // For example, a task practiceStatus(true) and a failure keyed practiceStatus(false) both
        // normalize to PrayPractice with null, so that failure's error is used; when several
        // failures match, the last in iteration order wins.
        val failureEntry = result.failures().entries.lastOrNull { (key, _) ->
            normalizeTask(key) in baseKeys
        }
        val error = failureEntry?.value
        // Failures under keys outside tasks are ignored, so the status is still Success when only
        // unrelated keys failed.
        val status = if (error != null) ResultStatus.Error else ResultStatus.Success
        merged.status = status
        merged.error = error
        return merged
    }

    /**
     * 归一化后的 subject 状态键在 result 中成功且未失败时返回 true。
     */
    fun isSucceeded(
        result: SyncResult,
    ): Boolean {
        // Only the normalized subject key is checked: it must appear in the successes and be
        // absent from the failures.
        val normalizedTask = normalizeTask(subjectStatus())

        return normalizedTask.let { it in result.successes() && it !in result.failures() }
    }

    /**
     * PrayPractice / PrayRoomReport 归一为不带 extraInfo 的形式，其余交给 mapToBase。
     */
    fun normalizeTask(task: ApiStatusEntity): ApiStatusEntity = when (task.apiTypeEnum) {
        // For example, a key of PrayRoomReport with "all" becomes PrayRoomReport with null
        // extraInfo and 1L.
        ApiType.PrayPractice, ApiType.PrayRoomReport -> ApiStatusEntity(task.apiType, null, 1L)
        else -> task.mapToBase()
    }
}
