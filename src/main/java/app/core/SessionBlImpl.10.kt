/*
 * Implements SessionBl with biometric and storage collaborators passed to the constructor, and
 * keeps per-instance state: an API reference assigned after construction, an account map keyed by
 * string, and one cancel source.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoExchangeResult
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.ThirdPartyProviderProfile
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.model.toAccountEntity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString

class SessionBlImpl(
    private val biometricAuth: BiometricAuth,
    private val store: SessionStore,
) : SessionBl {

    /**
     * Not set by the constructor, so it must be assigned before its first read or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var belteLixApi: BelteLixApi

    /**
     * Keeps entries in insertion order, and writing an existing key replaces its value.
     */
    private val accountCache = mutableMapOf<String, AccountState>()
    private val authCancelSource: AuthCancelSource = AuthCancelSource()
}
