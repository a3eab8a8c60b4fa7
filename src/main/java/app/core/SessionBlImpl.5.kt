/*
 * Defines the internal SessionBl implementation, which holds its collaborators as constructor
 * properties and takes a BelteLixApi reference only after construction.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.VerificationScene
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The five constructor dependencies are public read-only vals, so they are fixed for the object's
 * lifetime, unlike belteLixApi below.
 */
internal class SessionBlImpl(
    val platformDeps: PlatformDeps,
    val userProfile: UserProfile,
    val authCancelSource: AuthCancelSource,
    val authApi: AuthApi,
    val clientInfo: ClientInfo,
) : SessionBl {

    /**
     * This must be assigned after construction and before first use, because reading a lateinit
     * property early throws UninitializedPropertyAccessException; being a var, it can also be
     * replaced later.
     */
    lateinit var belteLixApi: BelteLixApi
}
