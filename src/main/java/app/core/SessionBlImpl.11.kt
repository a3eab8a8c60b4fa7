/*
 * Declares a session business-logic class that receives its collaborators, a coroutine scope and a
 * set of listeners at construction, keeps a late-set API handle, and carries a fixed JSON list of
 * weighted URLs.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.CftReloadStatus
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.CftParam
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.WeightedUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString

/**
 * The internal constructor limits creation to this module, and every collaborator is a private
 * val, so none can be replaced after construction.
 */
class SessionBlImpl internal constructor(
    private val sessionStore: SsoEntryMaintainer,
    private val authHost: SsoHost,
    private val sessionStore2: SdkConfig,
    private val settingsStore: UserDatabasePreparer,
    private val accountProvider: NotificationCenter,
    private val cftFetcher: CftFetcher,
    private val preferences: DBCache,
    private val scope: CoroutineScope,
    private val listeners: Set<RefreshRecoveryKey>,
    private val accountRepository: StartupGate,
) : SessionBl {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var belteLixApi: BelteLixApi

    companion object {
        /**
         * A raw string avoids quote escaping; it holds a JSON array of two weight-and-url objects,
         * weighted 100 and 80.
         */
        private const val REMOTE_CFT_PARAM_CONFIG =
            """[{"weight":100,"url":"https://cdn1.example/bdw-v3.json"},{"weight":80,"url":"https://cdn2.example/bdw-v3.json"}]"""
    }
}
