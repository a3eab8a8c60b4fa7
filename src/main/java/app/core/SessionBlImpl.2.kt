/*
 * Implements SessionBl over the injected store, preferences, client info, scope and event bus, and
 * keeps an atomic counter plus an API handle that callers assign after construction.
 */
package app.core

import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.encodeToString

/**
 * App-layer session business implementation.
 */
internal class SessionBlImpl(
    private val sessionStore: SessionStore,
    preferences: PreferenceManager,
    private val clientInfoAdapter: ClientInfoAdapter,
    private val scope: CoroutineScope,
    private val callbackCenter: SessionEventBus,
    accountRepository: Lazy<AccountRepository>
) : SessionBl {

    /**
     * The unchecked cast throws ClassCastException during construction unless the preferences
     * object also implements SdkConfig.
     */
    private val sdkConfig: SdkConfig = preferences as SdkConfig

    /**
     * Starts at 0 and is read and updated atomically through atomicfu.
     */
    private val generation = atomic(0L)

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var belteLixApi: BelteLixApi
}
