package app.core

/**
 * The syncs suspend, while the state queries return at once.
 */
interface PlaybackSource {fun isSignedIn(): Boolean

fun userId(): String

suspend fun syncFullGroupList()

/**
 * Reports the current state as a GroupsStartState value.
 */
fun localGroups(): GroupsStartState

suspend fun syncGroupListOnly()}
