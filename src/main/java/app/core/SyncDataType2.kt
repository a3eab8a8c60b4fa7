package app.core

/** The kinds of user data a sync is asked for (SyncTrigger passes one to the Sdk's sync task). */
enum class SyncDataType2 {
    Note,
    Highlight,
    Plan,
    StartedPlan,
}
