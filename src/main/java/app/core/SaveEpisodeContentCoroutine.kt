/*
 * Downloads a channel's episode contents from its last content sync key, saves them to the
 * repository, and flags and reports any saved rows. Steps run in order: key check, download,
 * active-repository check, save, report.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.EpisodeContentSyncInfo
import com.beltelix.app.wedevotebible.model.SaveResult

internal class SaveEpisodeContentCoroutine(
    private val info: EpisodeContentSyncInfo,
    private val module: DevotionCommonModule,
    private val repoIdentity: RepoIdentity<UserDataRepository>,
    private val repository: UserDataRepository,
    private val syncResult: SyncResult,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // When both sync keys match, the action returns without downloading or saving anything.
        if (info.lastContentSyncKey == info.lastEpisodeSyncKey) {
            return
        }
        // A null download result becomes an empty list, which skips saving.
        val contents = module.syncService().downloadEpisodeContent(
            info.channelId,
            info.lastContentSyncKey,
            false
        ) ?: emptyList()

        // The repository may have been switched while downloading.
        if (!module.isRepositoryActive(repoIdentity)) return

        if (contents.isNotEmpty()) {
            val result: SaveResult = DevotionCommonModule.runSaveEpisodeContents(
                module,
                repository,
                contents
            )
            // Changes are flagged and reported only when at least one row was saved; a zero count
            // leaves the sync result untouched.
            if (result.count > 0) {
                syncResult.status().setHasChanges(true)
                SessionManager.reportSyncedData(
                    module.syncTracker(),
                    DataType.SubscribedEpisodeContent,
                    result.count
                )
            }
        }
    }
}
