package app.core

/**
 * Play and pause suspend, while the state queries return at once.
 */
interface PlaybackSource {fun isPlaying(): Boolean

fun sourceId(): String

suspend fun play()

/**
 * Reports the current state as a GroupsStartState value.
 */
fun state(): GroupsStartState

suspend fun pause()}
