/*
 * Implements SessionBl as a holder of twelve collaborators supplied at construction (stores, data
 * sources, state holders, event channels, biometric and SSO services), plus an API client assigned
 * afterwards.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.BiometricSetting
import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Each collaborator is a public val, so it is fixed at construction and readable by any caller;
 * two parameters share the StateHolder type, so their order at the call site alone decides which
 * is the session holder and which the account holder.
 */
class SessionBlImpl(
    val sessionStore2: SessionStore,
    val userDataSource: UserDataSource,
    val tokenDataSource: TokenDataSource,
    val preferenceDataSource: PreferenceDataSource,
    val deviceDataSource: DeviceDataSource,
    val sessionStateHolder: StateHolder,
    val eventReporter: EventReporter,
    val eventBus: AuthEventBus,
    val accountStateHolder: StateHolder,
    val eventListener: AuthEventListener,
    val biometric: BiometricService,
    val sso: SsoService
) : SessionBl {
    /**
     * Being lateinit, this has no value until something assigns it; reading it earlier throws
     * UninitializedPropertyAccessException, so assignment must come before any use.
     */
    lateinit var belteLixApi: BelteLixApi
}
