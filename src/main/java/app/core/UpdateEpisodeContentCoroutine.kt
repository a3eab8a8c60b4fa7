/*
 * Suspend action that overwrites the holder's value with the repository's episode sync infos on
 * every invocation.
 */
package app.core

import com.beltelix.app.wedevotebible.model.EpisodeContentSyncInfo

internal class UpdateEpisodeContentCoroutine(
    private val holder: ValueHolder<MutableList<EpisodeContentSyncInfo?>>,
    private val repository: UserDataRepository,
) : suspend () -> Unit {

    override suspend fun invoke() {
        holder.value = repository.getEpisodeSyncInfos()
    }
}
