package app.core

/**
 * These names are computed once, when this file's top-level properties are first used.
 */
val noteType = SyncDataType2.Note.typeName()
val highlightType = SyncDataType2.Highlight.typeName()
val planType = SyncDataType2.Plan.typeName()
val startedPlanType = SyncDataType2.StartedPlan.typeName()

fun logReason(reason : SyncError) {
    // Only the reason's name is logged, at error level, under a fixed tag.
    AppLogger.error(reason.name, tag = "UserRecordsSyncModule")
}
