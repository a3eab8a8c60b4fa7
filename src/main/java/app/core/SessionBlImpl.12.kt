/*
 * Implements SessionBl on top of a SessionStore, exposing the device id and a changeable session
 * label, and reads the access token through the store's token store.
 */
package app.core

import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionBlImpl(
    private val sessionStore: SessionStore,
    private val biometricAuthApi: BiometricAuthApi,
    override val deviceId: String,
    override var sessionLabel: String,
) : SessionBl {

    companion object {
        private const val TAG = "SessionBlImpl"
    }

    private val accessTokenMutex = Mutex()

    /**
     * Asks the session store for its token store on each call instead of caching it here.
     */
    override fun getAccessToken(): String = sessionStore.getTokenStore().getAccessToken()
}
