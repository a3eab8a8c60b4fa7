/*
 * Caches the type names of four user record kinds and logs sync errors by name under one fixed
 * tag.
 */
package app.core

val noteType = UserRecordType.Note.typeName()
val highlightType = UserRecordType.Highlight.typeName()
val planType = UserRecordType.Plan.typeName()
val startedPlanType = UserRecordType.StartedPlan.typeName()

fun logReason(reason : SyncError) {
    AppLogger.error(reason.name, tag = "UserRecordsSyncModule")
}
