/*
 * Maps a DraftRecord to a DraftEntity, turning null strings into "" and null numbers into 0L, and
 * builds the draft file path for a user.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DraftEntity

internal val draftTypes: Set<String> = setOf("draft")

internal fun DraftRecord.asDraftEntity(): DraftEntity = toDraftEntity()

internal fun draftFilePath(
    sdkConfig: SdkConfig,
    userId: String,
): String {
    // Trailing slashes or backslashes are trimmed so that "/data/" becomes "/data" and the path
    // gets no doubled separator.
    val root = sdkConfig.environment().dataDir().trimEnd('/', '\\')
    // An empty userId or "Anonymous" gives "/data/Users/draft.wd", and "u1" gives
    // "/data/Users/u1/draft.wd".
    return "$root/Users" + if (userId.isEmpty() || userId == "Anonymous") "/draft.wd" else "/$userId/draft.wd"
}

internal fun DraftRecord.toDraftEntity() = DraftEntity(
    draftId()
        .orEmpty(),
    workspaceId().orEmpty(),
    projectId().orEmpty(),
    manuscriptId().orEmpty(),
    sectionId().orEmpty(),
    appType().orEmpty(),
    content().orEmpty(),
    timelineIndex() ?: 0L,
    authorId() ?: 0L,
    createdAt() ?: 0L,
)
