/*
 * Suspend action that, when invoked, stores the repository's episode content channels in the
 * holder, replacing whatever it held before.
 */
package app.core

import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity

internal class LoadSubscribedChannelsAltCoroutine(
    private val holder: ValueHolder<MutableList<SubscribedChannelEntity?>>,
    private val repository: UserDataRepository,
) : suspend () -> Unit {

    override suspend fun invoke() {
        holder.value = repository.getEpisodeContentChannels()
    }
}
