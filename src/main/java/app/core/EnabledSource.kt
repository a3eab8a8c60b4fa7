package app.core

import kotlinx.coroutines.flow.Flow

/** Source of an enabled state. */
interface EnabledSource {
    /** Flow of the enabled state. */
    val enabledFlow: Flow<Boolean>

    /** Refreshes the enabled state. */
    suspend fun refresh()
}
