package app.core

import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import kotlinx.coroutines.CoroutineScope

/** The user's settings layer of the business SDK (SettingsStoreImpl). */
interface SettingsStore {
    fun updateSubscribedChannelStatus(statuses: List<SubscribedChannelStatusEntity>)
}

class SettingsStoreImpl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val entityMapper: EntityMapper,
    private val belteLixApi: BelteLixApi,
    private val sessionBl: SessionBl,
    private val bibleRepository: BibleRepository,
    private val devotionalBl: DevotionalBl,
    private val downloadBl: DownloadBl,
    private val channelDao: DevotionalChannelDao,
    private val syncBl: SyncBusinessLogic,
    private val notificationCenter: NotificationCenter,
    private val webSocketAgent: WebSocketAgent,
    private val scope: CoroutineScope,
) : SettingsStore {
    /** New-episode marks of subscribed channels changed: the screens listening for subscribed channels reload. */
    override fun updateSubscribedChannelStatus(statuses: List<SubscribedChannelStatusEntity>) {
        if (statuses.isNotEmpty()) notificationCenter.dataChanged(DataType.SubscribedChannel, statuses.size)
    }
}
