/*
 * Enables biometric login for the signed-in account, reports and removes that setting, and signs
 * in from a login-history entry by answering a server challenge with a device-held key. Each flow
 * obtains an AuthOperationState from AuthOperationRegistry and binds it to a user id and the
 * host's session generation; canUseBiometric re-checks that binding after every step that may
 * wait, so a logout or account switch aborts the flow. The enable flow stores its progress in an
 * EnableState on state.result, so completeEnableWithPassword and completeEnableWithTicket can
 * resume it after the caller collects a password or a verification ticket. Registration makes a
 * key, signs a payload, sends both to the server and saves the returned credential id locally.
 * Release paths finish the registry entry and the native operation. Keys and server credentials
 * that are no longer wanted are removed by scheduleCleanup, which runs in the background.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.BiometricCredentialEntity
import com.beltelix.app.wedevotebible.model.BiometricSetting
import com.beltelix.app.wedevotebible.model.BiometricSettingState
import com.beltelix.app.wedevotebible.model.BiometricVerificationTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import kotlinx.coroutines.launch

/**
 * Holds the target to verify first and the targets the user may switch to; buildVerificationPlan
 * fills it with email first and mobile as the only alternative.
 */
private class VerificationPlan(
    val primary: BiometricVerificationTarget,
    val alternatives: List<BiometricVerificationTarget>,
)

/**
 * Holds no per-flow data in fields. Each flow's progress lives on the AuthOperationState that the
 * registry returns for the caller's SessionAuthOperation, so a flow can only be resumed by passing
 * the same operation handle back in.
 */
internal class BiometricAuthService(
    private val host: SsoHost,
    private val operations: AuthOperationRegistry,
    private val startup: StartupSequencer,
) {
    // ---- 启用生物识别 ----
    fun wasRecentlyLoggedIn(userId: String): Boolean {
        // Any failure reading the login history counts as "no login" (0), which makes the check
        // below return false.
        val lastLoginTime = try { host.preferences.getLoginHistory(userId)?.lastLoginTime ?: 0L } catch (_: Throwable) { 0L }
        val currentTime = host.timestamp
        // The stored time must be positive, not in the future, and at most 270 * 1000 units old in
        // host.timestamp's unit. For example, last = 1,000,000 and now = 1,200,000 gives 200,000 ≤
        // 270,000, so true. If the clock went backwards, now < last and the result is false.
        return lastLoginTime > 0L && currentTime >= lastLoginTime && currentTime - lastLoginTime <= 270 * 1000L
    }

    /**
     * Starts the enable flow and returns one of three kinds of result: a final one (Succeeded or
     * Failed), PasswordRequired or VerificationRequired (the operation waits for a completeEnable*
     * call), or BindEmailRequired.
     */
    suspend fun enableBiometricLogin(operation: SessionAuthOperation): SessionAuthResult {
        // A null state means the registry refused this handle for this kind, so there is no
        // operation to release.
        val state = operations.start(operation, SessionAuthOperationKind.EnableBiometricLogin)
            ?: return invalidOperationResult()
        // Refused until the StartupSequencer reports ready.
        if (!startup.isReady()) return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.NotReady, "启动扫描尚未结束"))
        val userId = host.userId
        // Needs a real signed-in user; an empty id or the literal "Anonymous" counts as signed
        // out.
        if (!host.isAuthenticated || userId.isEmpty() || userId == "Anonymous") {
            return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.NotLoggedIn))
        }
        // Binding to the user id and current session generation is what canUseBiometric later
        // checks against. A handle already bound to another account is refused.
        if (!operations.bind(state, userId, host.sessionGeneration)) {
            return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "句柄已绑定其他账号"))
        }
        val existing = try { host.preferences.getBiometricCredential(userId) }
            catch (error: Throwable) { return failOperation(state, AuthErrorFactory.storageError(error)) }
        // A stored credential means the feature is already on. The call still switches to the user
        // and succeeds. Only the registry entry is finished, because no native preparation has
        // happened yet at this point.
        if (existing != null) {
            host.switchUser(userId)
            operations.finish(state)
            return SessionAuthResult(SessionAuthStatus.Succeeded, userId)
        }
        // Stored on state.result so that the completion methods and cancelOperation can find this
        // flow's progress.
        val enable = EnableState(userId)
        state.result = enable
        // On iOS this also runs native preparation and records it in enable.nativePrepared, so
        // registerWithCandidate can skip preparing a second time.
        checkBiometricAvailability(state, enable)?.let { error -> return failOperation(state, error) }
        return startEnable(state, enable)
    }

    private suspend fun startEnable(state: AuthOperationState, enable: EnableState): SessionAuthResult {
        // A login within the recent window registers with no extra proof (kind None). If the
        // server still demands verification, it answers errno 5005, which handleRegistrationError
        // turns into a password or ticket step.
        return if (wasRecentlyLoggedIn(enable.userId)) {
            enable.kind = VerificationKind.None
            registerWithCandidate(state, enable)
        } else {
            routeEnrollmentVerification(state, enable)
        }
    }

    /**
     * Resumes an enable flow that returned PasswordRequired, using the password the user typed.
     */
    suspend fun completeEnableWithPassword(
        operation: SessionAuthOperation,
        password: String,
    ): SessionAuthResult {
        val state = operations.start(operation, SessionAuthOperationKind.EnableBiometricLogin)
            ?: return invalidOperationResult()
        val enable = state.result as? EnableState
        // A wrong or finished step returns Failed without releasing anything, so a live flow in
        // another step is left as it was.
        if (enable == null || state.state != AuthStep.WaitingPassword) {
            return SessionAuthResult(
                SessionAuthStatus.Failed,
                error = listOf(AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "当前不在等待密码状态")),
            )
        }
        if (!canUseBiometric(state)) return abortInvalidOperation(state, enable)

        // The account string sent with the proof comes from displayNameOf. An empty value means
        // the profile offers no identifier to send.
        val account = displayNameOf(host.account?.basicEntity)
        if (account.isEmpty()) {
            return failOperationWith(
                state,
                AuthError(AuthErrorSource.Database, AuthErrorReason.ProfileUnavailable),
                enable,
            )
        }
        val proof = SessionProof(
            account,
            host.buildCredentials(account, password),
        )
        enable.kind = VerificationKind.Password
        enable.proof = proof
        // Moving back to Active before the network call makes a second password submission fail
        // the WaitingPassword check above while this one is in flight.
        operations.transition(state, AuthStep.Active)
        return registerWithCandidate(state, enable)
    }

    /**
     * Resumes an enable flow that returned VerificationRequired, using a ticket obtained from the
     * primary or an alternative target.
     */
    suspend fun completeEnableWithTicket(
        operation: SessionAuthOperation,
        verificationTicket: String,
    ): SessionAuthResult {
        val state = operations.start(operation, SessionAuthOperationKind.EnableBiometricLogin)
            ?: return invalidOperationResult()
        val enable = state.result as? EnableState
        if (enable == null || state.state != AuthStep.WaitingTicket) {
            return SessionAuthResult(
                SessionAuthStatus.Failed,
                error = listOf(AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "当前不在等待验证码票据状态")),
            )
        }
        if (!canUseBiometric(state)) return abortInvalidOperation(state, enable)
        // A blank ticket fails without a transition, so the operation stays in WaitingTicket and
        // the caller can retry with a real ticket.
        if (verificationTicket.isBlank()) {
            return SessionAuthResult(
                SessionAuthStatus.Failed,
                enable.userId,
                listOf(AuthErrorFactory.operationError(AuthErrorReason.VerificationTicketInvalid, "票据为空")),
            )
        }

        enable.kind = VerificationKind.Ticket
        enable.ticket = verificationTicket
        operations.transition(state, AuthStep.Active)
        return registerWithCandidate(state, enable)
    }

    /**
     * Chooses how to verify a user who has not logged in recently. Password accounts reuse the
     * host's stored proof when there is one and otherwise ask for the password. Accounts without a
     * password need an email or mobile target to receive a ticket.
     */
    private suspend fun routeEnrollmentVerification(state: AuthOperationState, enable: EnableState): SessionAuthResult {
        val basic = host.account?.basicEntity
            ?: return failOperation(state, AuthError(AuthErrorSource.Database, AuthErrorReason.ProfileUnavailable))
        if (basic.hasPassword) {
            val proof = host.proof
            if (proof != null) {
                enable.kind = VerificationKind.Password
                enable.proof = proof
                return registerWithCandidate(state, enable)
            }
            enable.kind = VerificationKind.Password
            operations.transition(state, AuthStep.WaitingPassword)
            return SessionAuthResult(SessionAuthStatus.PasswordRequired, enable.userId)
        }

        // Neither an email nor a mobile number is on file, so the flow ends with BindEmailRequired
        // instead of Failed.
        val plan = buildVerificationPlan(basic)
            ?: run {
                releaseOperation(state, enable)
                return SessionAuthResult(SessionAuthStatus.BindEmailRequired, enable.userId)
            }
        enable.kind = VerificationKind.Ticket
        // The primary target is remembered on the EnableState; the alternatives are only returned
        // to the caller.
        enable.verificationTarget = plan.primary
        operations.transition(state, AuthStep.WaitingTicket)
        return SessionAuthResult(
            SessionAuthStatus.VerificationRequired,
            enable.userId,
            primaryTarget = plan.primary,
            alternativeTargets = plan.alternatives,
        )
    }

    /**
     * Makes the key and signature once and reuses them. A candidate kept from an earlier attempt
     * (for example after errno 5005 led to a password prompt) skips straight to sendRegistration
     * with the same key, public key and signature.
     */
    private suspend fun registerWithCandidate(state: AuthOperationState, enable: EnableState): SessionAuthResult {
        if (!canUseBiometric(state)) return abortInvalidOperation(state, enable)
        if (enable.candidate == null) {
            // Preparation is consumed by signing and reset by releaseOperation. So on iOS a fresh
            // preparation is needed unless checkBiometricAvailability has just done one for this
            // attempt.
            if (host.platform == AppPlatform.IOS && !enable.nativePrepared) {
                checkBiometricAvailability(state, enable)?.let { error -> return failOperationWith(state, error, enable) }
            }
            // The alias comes from the current session id, so one session reuses the same alias
            // for each new key.
            val keyAlias = ChallengeCodec.buildKeyAlias(host.sessionId)
            val keyResult = host.localStore.generateKey(keyAlias, AuthKeyPurpose.Biometric)
            if (!keyResult.isSuccess) {
                // The key may have been partly created, so it is deleted before failing.
                deleteAuthKey(keyAlias, AuthKeyPurpose.Biometric)
                return failOperationWith(
                    state,
                    keyResult.error ?: AuthErrorFactory.operationError(AuthErrorReason.ProtocolFailed, "公钥为空"),
                    enable,
                )
            }

            // The signed text binds the user id, language, base URL, hashed client id and the new
            // public key. The server receives this signature together with the public key.
            val text = ChallengeCodec.buildRegistrationPayload(
                enable.userId,
                host.language,
                host.baseUrl,
                ChallengeCodec.hashClientId(host.clientId),
                keyResult.publicKey,
            )
            val signResult = signWithKey(
                host.localStore,
                state.operation.id,
                keyAlias,
                AuthKeyPurpose.Biometric,
                text,
            )
            // Signing uses up the native preparation whatever the outcome, so the next attempt on
            // iOS must prepare again.
            enable.nativePrepared = false
            if (!signResult.isSuccess) {
                deleteAuthKey(keyAlias, AuthKeyPurpose.Biometric)
                val error = signResult.error ?: AuthErrorFactory.operationError(AuthErrorReason.ProtocolFailed, "签名为空")
                // A user cancellation returns Cancelled with the error attached instead of Failed;
                // the new key has already been deleted.
                if (error.isCancellation) {
                    releaseOperation(state, enable)
                    return SessionAuthResult(SessionAuthStatus.Cancelled, enable.userId, listOf(error))
                }
                return failOperationWith(state, error, enable)
            }
            // Signing can wait on the user, so the session is checked again. The key is deleted
            // here directly because it was never stored as a candidate.
            if (!canUseBiometric(state)) {
                deleteAuthKey(keyAlias, AuthKeyPurpose.Biometric)
                return abortInvalidOperation(state, enable)
            }
            // Kept so that a retry after a verification step sends the same key material without
            // asking the user to sign again.
            enable.candidate = BiometricCandidate(
                keyAlias,
                keyResult.publicKey,
                keyResult.protection,
                signResult.signature,
                signResult.biometryDomainState,
            )
        }
        return sendRegistration(state, enable)
    }

    /**
     * Sends the candidate to the server. On success it stores the credential locally, saves the
     * password proof if one was used, switches to the user and releases the operation.
     */
    private suspend fun sendRegistration(state: AuthOperationState, enable: EnableState): SessionAuthResult {
        val candidate = checkNotNull(enable.candidate)
        val sessionToken = host.loadSessionToken()
        // Without a session token the server cannot be called. The candidate is dropped, which
        // deletes its key in the background.
        if (sessionToken.isEmpty()) {
            clearPendingRegistration(enable, null)
            return failOperationWith(state, AuthErrorFactory.operationError(AuthErrorReason.NotLoggedIn, "无可用登录态"), enable)
        }
        // At most MAX_CREDENTIAL_ATTEMPTS sends per flow. For example, the first send raises
        // attempts 0→1; a 5005 retry raises it 1→2; a third call sees 2 ≥ 2 and fails with
        // ReauthenticationRequired.
        if (enable.attempts >= MAX_CREDENTIAL_ATTEMPTS) {
            clearPendingRegistration(enable, null)
            return failOperationWith(state, AuthErrorFactory.operationError(AuthErrorReason.ReauthenticationRequired, "注册已达最大次数"), enable)
        }
        enable.attempts++

        val proof = if (enable.kind == VerificationKind.Password) enable.proof else null
        val response = try {
            host.userSession.registerBiometricCredential(
                candidate.publicKey,
                candidate.protection.value,
                candidate.signature,
                proof?.account.orEmpty(),
                proof?.proof.orEmpty(),
                if (enable.kind == VerificationKind.Ticket) enable.ticket.orEmpty() else "",
                host.buildAuthHeaders(sessionToken),
                host.networkClient,
            )
        } catch (error: Throwable) {
            // The request failed in transport. There is no credential id, so cleanup can only
            // delete the local key.
            clearPendingRegistration(enable, null)
            return failOperationWith(state, AuthErrorFactory.fromTransportError(error), enable)
        }
        // Any errno other than 0 or 200 goes to handleRegistrationError, which may turn it into
        // another verification step.
        if (!isSuccessResponse(response)) return handleRegistrationError(state, enable, response.errno, response.msg)

        val credentialId = response.data?.credentialId.orEmpty()
        // A success without a credential id cannot be stored, so the key is discarded.
        if (credentialId.isEmpty()) {
            clearPendingRegistration(enable, null)
            return failOperationWith(
                state,
                AuthError(AuthErrorSource.Protocol, AuthErrorReason.ProtocolFailed, message = "注册响应缺少 credentialId"),
                enable,
            )
        }
        // The server now holds a credential but the session has changed. Passing the credentialId
        // lets scheduleCleanup revoke it, provided the same user is still signed in.
        if (!canUseBiometric(state)) {
            clearPendingRegistration(enable, credentialId)
            return abortInvalidOperation(state, enable)
        }

        val now = host.timestamp
        // The credential and a fresh login-history entry are saved in one call, stamped with the
        // time taken above.
        try {
            host.preferences.saveBiometricCredentialEntry(
                BiometricCredentialEntity(
                    enable.userId,
                    credentialId,
                    candidate.keyAlias,
                    candidate.biometryDomainState,
                ),
                buildLoginHistoryEntry(enable.userId, now),
            )
        } catch (error: Throwable) {
            // The local save failed after the server registered the credential, so cleanup also
            // tries to revoke the server side.
            clearPendingRegistration(enable, credentialId)
            return failOperationWith(state, AuthErrorFactory.storageError(error), enable)
        }
        // A proof that worked is handed back to the host. Failing to do so is only logged and does
        // not undo the enable.
        if (enable.kind == VerificationKind.Password) {
            enable.proof?.let { current ->
                try { host.applyProof(current) }
                catch (error: Throwable) { host.logStageError("auth.savePasswordProof", error) }
            }
        }
        // The key now belongs to the stored credential. Clearing the candidate stops a later
        // cancelOperation or clearPendingRegistration on this state from deleting it.
        enable.candidate = null
        host.switchUser(enable.userId)
        releaseOperation(state, enable)
        return SessionAuthResult(SessionAuthStatus.Succeeded, enable.userId)
    }

    /**
     * Maps a registration error and decides between escalating verification, re-asking for the
     * password, and failing. The candidate is discarded on every path except the escalation paths
     * that keep a reusable key.
     */
    private suspend fun handleRegistrationError(
        state: AuthOperationState,
        enable: EnableState,
        errno: Int,
        message: String,
    ): SessionAuthResult {
        val error = AuthErrorFactory.mapSessionError(errno, message)
        // Only the first unverified send answers errno 5005 by escalating; the candidate is kept
        // for reuse. Example: a recent login sets kind None and attempts = 1. A password account
        // with a stored host proof then resends at once, making attempts = 2.
        if (errno == 5005 && enable.kind == VerificationKind.None && enable.attempts == 1) {
            val basic = host.account?.basicEntity
                ?: run {
                    clearPendingRegistration(enable, null)
                    return failOperationWith(
                        state,
                        AuthError(AuthErrorSource.Database, AuthErrorReason.ProfileUnavailable),
                        enable,
                    )
                }

            if (basic.hasPassword) {
                host.proof?.let { proof ->
                    enable.kind = VerificationKind.Password
                    enable.proof = proof
                    return sendRegistration(state, enable)
                }
                // No stored proof: the flow waits for completeEnableWithPassword, which will reuse
                // the kept candidate.
                enable.kind = VerificationKind.Password
                operations.transition(state, AuthStep.WaitingPassword)
                return SessionAuthResult(SessionAuthStatus.PasswordRequired, enable.userId)
            }

            // No password and no email or mobile: the key is discarded and the flow ends with
            // BindEmailRequired.
            val plan = buildVerificationPlan(basic)
                ?: run {
                    clearPendingRegistration(enable, null)
                    releaseOperation(state, enable)
                    return SessionAuthResult(SessionAuthStatus.BindEmailRequired, enable.userId)
                }
            enable.kind = VerificationKind.Ticket
            enable.verificationTarget = plan.primary
            operations.transition(state, AuthStep.WaitingTicket)
            return SessionAuthResult(
                SessionAuthStatus.VerificationRequired,
                enable.userId,
                primaryTarget = plan.primary,
                alternativeTargets = plan.alternatives,
            )
        }
        // On errno 2002 the proof that was sent is passed to host.storeCipherInfo before the
        // candidate is dropped.
        if (errno == 2002) enable.proof?.let { host.storeCipherInfo(it.proof) }

        // From here on the key is discarded, so any retry generates a new one.
        clearPendingRegistration(enable, null)
        // For password verification, errno 2002 or rate limiting asks for the password again.
        // Proof and attempts are reset so the new password gets the full two sends.
        if (enable.kind == VerificationKind.Password && (errno == 2002 || error.reason == AuthErrorReason.RateLimited)) {
            enable.proof = null
            enable.attempts = 0
            operations.transition(state, AuthStep.WaitingPassword)
            return SessionAuthResult(SessionAuthStatus.PasswordRequired, enable.userId, listOf(error))
        }
        return failOperationWith(state, error, enable)
    }

    // ---- 查询启用状态 / 关闭 ----
    suspend fun getBiometricSetting(): BiometricSetting {
        // Reports the toggle state for the current user: Hidden when signed out, Unavailable when
        // storage cannot be read or a stale credential cannot be removed, Disabled when no
        // credential exists, and otherwise Enabled, possibly with a non-fatal error attached.
        val userId = host.userId
        if (!host.isAuthenticated || userId.isEmpty() || userId == "Anonymous") {
            return BiometricSetting(BiometricSettingState.Hidden)
        }
        val credential = try { host.preferences.getBiometricCredential(userId) }
            catch (error: Throwable) {
                return BiometricSetting(BiometricSettingState.Unavailable, listOf(AuthErrorFactory.storageError(error)))
            }
        return when {
            credential == null -> BiometricSetting(BiometricSettingState.Disabled)
            host.platform == AppPlatform.Android -> {
                // On Android the key store is asked about the stored alias. A missing or
                // invalidated key makes the credential useless, so it is deactivated and shown as
                // Disabled.
                val error = host.localStore.keyError(credential.keyAlias)
                val reason = error?.reason
                when {
                    error == null || reason == null -> BiometricSetting(BiometricSettingState.Enabled)
                    reason == AuthErrorReason.KeyMissing || reason == AuthErrorReason.KeyInvalidated -> {
                        if (deactivateCredential(credential, reason)) BiometricSetting(BiometricSettingState.Disabled, listOf(error))
                        else BiometricSetting(BiometricSettingState.Unavailable, listOf(error))
                    }
                    else -> BiometricSetting(BiometricSettingState.Enabled, listOf(error))
                }
            }
            host.platform == AppPlatform.IOS -> {
                val nativeState = host.localStore.biometricState()
                // On iOS the stored biometric domain state is compared with the current one; a
                // difference means the enrolled biometrics changed. If either value is null, no
                // comparison is made and the setting counts as Enabled.
                val currentState = nativeState.biometryDomainState
                val storedState = credential.biometryDomainState
                if (
                    currentState != null && storedState != null &&
                    !currentState.contentEquals(storedState)
                ) {
                    val reason = AuthErrorReason.BiometryChanged
                    if (deactivateCredential(credential, reason)) {
                        BiometricSetting(
                            BiometricSettingState.Disabled,
                            listOf(AuthErrorFactory.operationError(reason, "生物识别状态已变化，需重新开启")),
                        )
                    } else {
                        BiometricSetting(
                            BiometricSettingState.Unavailable,
                            listOf(AuthErrorFactory.operationError(AuthErrorReason.StorageFailed, "停用失效凭据失败")),
                        )
                    }
                } else {
                    BiometricSetting(BiometricSettingState.Enabled, listOfNotNull(nativeState.error))
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Turns the feature off for the current user. A missing credential counts as success.
     * Otherwise the local record is removed, and the key and server credential are cleaned up in
     * the background.
     */
    suspend fun disableBiometricLogin(): SessionAuthResult {
        val userId = host.userId
        if (!host.isAuthenticated || userId.isEmpty() || userId == "Anonymous") {
            return SessionAuthResult(
                SessionAuthStatus.Failed,
                error = listOf(AuthErrorFactory.operationError(AuthErrorReason.NotLoggedIn)),
            )
        }
        // Any enable flow bound to this user is cancelled first, with reason Superseded.
        operations.cancelMatching(AuthCancelReason.Superseded) {
            it.token == userId && it.operation.kind == SessionAuthOperationKind.EnableBiometricLogin
        }
        val credential = try { host.preferences.getBiometricCredential(userId) }
            catch (error: Throwable) {
                return SessionAuthResult(SessionAuthStatus.Failed, userId, listOf(AuthErrorFactory.storageError(error)))
            }
        return if (credential == null || deactivateCredential(credential, AuthErrorReason.Unknown)) {
            SessionAuthResult(SessionAuthStatus.Succeeded, userId)
        } else {
            SessionAuthResult(
                SessionAuthStatus.Failed,
                userId,
                listOf(AuthErrorFactory.operationError(AuthErrorReason.StorageFailed, "本地删除凭据失败")),
            )
        }
    }

    /**
     * Removes the stored credential for the given account and deletes its key. Failures are only
     * logged and nothing is returned. A failed read counts as no credential.
     */
    fun removeBiometricCredentialForAccount(userId: String) {
        if (userId.isEmpty() || userId == "Anonymous") return
        operations.cancelMatching(AuthCancelReason.Superseded) { it.token == userId }
        val credential = runCatching { host.preferences.getBiometricCredential(userId) }.getOrNull() ?: return
        try {
            host.preferences.removeBiometricCredential(credential.userId, credential.keyAlias)
        } catch (error: Throwable) {
            host.logStageError("biometric.deleteOnAccountDeleted", error)
            return
        }
        // Only the local key is removed here; the server credential is not revoked.
        host.requestFactory.launch {
            deleteAuthKey(credential.keyAlias, AuthKeyPurpose.Biometric)
        }
    }

    /**
     * Unlike disableBiometricLogin, this cancels every operation bound to the user and does not
     * need that user to be signed in. It clears the key alias even when no credential is stored
     * (passing a null alias), then schedules key deletion and a server revoke.
     */
    suspend fun revokeBiometricLogin(userId: String): SessionAuthResult {
        if (userId.isEmpty() || userId == "Anonymous") {
            return SessionAuthResult(
                SessionAuthStatus.Failed,
                error = listOf(AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "userId 无效")),
            )
        }
        operations.cancelMatching(AuthCancelReason.Superseded) { it.token == userId }
        val credential = try { host.preferences.getBiometricCredential(userId) }
            catch (error: Throwable) {
                return SessionAuthResult(SessionAuthStatus.Failed, userId, listOf(AuthErrorFactory.storageError(error)))
            }
        try {
            host.preferences.clearKeyAlias(userId, credential?.keyAlias)
        } catch (error: Throwable) {
            return SessionAuthResult(SessionAuthStatus.Failed, userId, listOf(AuthErrorFactory.storageError(error)))
        }
        credential?.let { scheduleCleanup(it.userId, it.keyAlias, it.credentialId) }
        return SessionAuthResult(SessionAuthStatus.Succeeded, userId)
    }

    /**
     * True only while the registry still considers the operation valid for the current user id and
     * session generation captured at bind time.
     */
    fun canUseBiometric(state: AuthOperationState): Boolean =
        operations.isValid(state, host.userId, host.sessionGeneration)

    /**
     * Drops any pending registration key and ends the native operation for a cancelled flow. It
     * does not finish the registry entry.
     */
    fun cancelOperation(state: AuthOperationState, reason: AuthCancelReason) {
        (state.result as? EnableState)?.let { clearPendingRegistration(it, null) }
        finishNativeOperation(state)
        host.logMessage("auth operation cancelled id=${state.operation.id} kind=${state.operation.kind} reason=$reason")
    }

    /**
     * Ends a flow whose binding no longer matches the session. It reports Cancelled with an
     * InvalidOperation error under the bound user id (state.token).
     */
    private fun abortInvalidOperation(state: AuthOperationState, enable: EnableState?): SessionAuthResult {
        enable?.let { clearPendingRegistration(it, null) }
        releaseOperation(state, enable)
        return SessionAuthResult(
            SessionAuthStatus.Cancelled,
            state.token,
            listOf(AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "操作已失效")),
        )
    }

    /**
     * Defaults enable to the flow's EnableState, if any, so that releaseOperation also resets
     * nativePrepared.
     */
    private fun failOperation(
        state: AuthOperationState,
        error: AuthError,
        enable: EnableState? = state.result as? EnableState,
    ): SessionAuthResult = failOperationWith(state, error, enable)

    private fun failOperationWith(
        state: AuthOperationState,
        error: AuthError,
        enable: EnableState?,
    ): SessionAuthResult {
        // Released before building the result; the user id reported is whatever the state was
        // bound to, possibly none.
        releaseOperation(state, enable)
        return SessionAuthResult(SessionAuthStatus.Failed, state.token, listOf(error))
    }

    /**
     * The registry entry is finished first, then nativePrepared is reset so an iOS retry prepares
     * again, and finally the native side is told the operation ended.
     */
    private fun releaseOperation(state: AuthOperationState, enable: EnableState?) {
        operations.finish(state)
        enable?.nativePrepared = false
        finishNativeOperation(state)
    }

    private fun finishNativeOperation(state: AuthOperationState) {
        // Errors here are logged only, so releasing never throws.
        try { host.localStore.finishNative(state.operation.id) }
        catch (error: Throwable) { host.logStageError("auth.finishNative", error) }
    }

    /**
     * Does nothing without a candidate. The candidate is nulled before scheduling, so repeated
     * calls schedule cleanup only once.
     */
    private fun clearPendingRegistration(enable: EnableState, credentialId: String?) {
        val candidate = enable.candidate ?: return
        enable.candidate = null
        scheduleCleanup(enable.userId, candidate.keyAlias, credentialId)
    }

    /**
     * Runs in the host's requestFactory scope. The local key is always deleted. The server
     * credential is revoked only when a credential id is given, the same user is still signed in
     * and a session token exists. Revoke errors are logged.
     */
    private fun scheduleCleanup(userId: String, keyAlias: String, credentialId: String?) {
        host.requestFactory.launch {
            deleteAuthKey(keyAlias, AuthKeyPurpose.Biometric)
            val cleanupCredentialId = credentialId
            if (
                cleanupCredentialId.isNullOrEmpty() ||
                !host.isAuthenticated ||
                host.userId != userId
            ) return@launch
            val token = host.loadSessionToken()
            if (token.isEmpty()) return@launch
            try {
                host.userSession.revokeBiometricCredential(
                    cleanupCredentialId,
                    host.buildAuthHeaders(token),
                )
            } catch (error: Throwable) {
                host.logStageError("biometric.revoke", error)
            }
        }
    }

    /**
     * Never throws: an error returned by deleteKey and a thrown exception are both only logged.
     */
    private fun deleteAuthKey(keyAlias: String, purpose: AuthKeyPurpose) {
        try {
            host.localStore.deleteKey(keyAlias, purpose)
                ?.let { error ->
                    host.logMessage(
                        "delete auth key failed alias=$keyAlias reason=${error.reason}",
                    )
                }
        } catch (error: Throwable) {
            host.logStageError("auth.deleteKey", error)
        }
    }

    /**
     * Returns false only when removing the local record throws. On success it logs the reason and
     * schedules deletion of the key and revocation of the credential id.
     */
    private fun deactivateCredential(credential: BiometricCredentialEntity, reason: AuthErrorReason): Boolean {
        try {
            host.preferences.removeBiometricCredential(credential.userId, credential.keyAlias)
        } catch (error: Throwable) {
            host.logStageError("biometric.deactivate", error)
            return false
        }
        host.logMessage("biometric credential deactivated userId=${credential.userId} reason=$reason")
        scheduleCleanup(credential.userId, credential.keyAlias, credential.credentialId)
        return true
    }

    /**
     * Returns null when biometrics can be used now, and otherwise the platform's error or
     * TemporarilyUnavailable.
     */
    private fun checkBiometricAvailability(
        state: AuthOperationState,
        enable: EnableState,
    ): AuthError? {
        when (host.platform) {
            AppPlatform.Android -> {
                val nativeState = host.localStore.biometricState()
                if (nativeState.canAuthenticate) return null
                return nativeState.error
                    ?: AuthErrorFactory.operationError(AuthErrorReason.TemporarilyUnavailable)
            }

            AppPlatform.IOS -> {
                val result = host.localStore.preparation(state.operation.id)
                // nativePrepared records whether a native state came back, even when preparation
                // did not succeed, so a failed preparation that still holds a state is not
                // repeated.
                enable.nativePrepared = result.state != null
                if (result.isSuccess) return null
                return result.error
                    ?: AuthErrorFactory.operationError(AuthErrorReason.TemporarilyUnavailable)
            }
        }
    }

    /**
     * Used when no state exists; it carries no user id because nothing was bound.
     */
    private fun invalidOperationResult(): SessionAuthResult =
        SessionAuthResult(
            status = SessionAuthStatus.Failed,
            error = listOf(AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "句柄种类不匹配或已结束")),
        )

    // ---- 历史记录生物识别登录 ----
    suspend fun loginFromHistory(
        operation: SessionAuthOperation,
        entry: LoginHistoryEntity,
        trigger: LoginTrigger,
    ): SessionAuthResult {
        // Signs in as a history entry's user in three steps: get a challenge, sign it with the
        // stored key, and have the server verify the signature. A manual trigger falls back to a
        // prefilled password login where possible; an automatic one just reports Skipped or
        // Failed.
        val state = operations.start(operation, SessionAuthOperationKind.HistoryLogin)
            ?: return invalidOperationResult()
        if (trigger == LoginTrigger.Unknown) {
            return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "trigger 无效"))
        }
        if (!startup.isReady()) {
            return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.NotReady, "启动扫描尚未结束"))
        }
        if (entry.userId.isEmpty() || entry.userId == "Anonymous") {
            return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "历史条目无效"))
        }
        // The generation captured here is passed to completeLogin, so the login can be tied to the
        // session state at the start.
        val generation = host.sessionGeneration
        if (!operations.bind(state, entry.userId, generation)) {
            return failOperation(state, AuthErrorFactory.operationError(AuthErrorReason.InvalidOperation, "句柄已绑定其他账号"))
        }

        state.result = LoginAttempt(entry, trigger)
        val manualTrigger = trigger == LoginTrigger.Manual
        // Profile data is used only when the host's current account is the same user as the entry;
        // otherwise fallbacks are built from the entry alone.
        val basic = host.account?.takeIf { it.userId == entry.userId }?.basicEntity
        val credential = try { host.preferences.getBiometricCredential(entry.userId) }
            catch (error: Throwable) {
                return failHistoryLogin(state, AuthErrorFactory.storageError(error), manualTrigger, entry, basic)
            }
        // No credential for this user. A manual tap gets FallbackRequired with the account
        // prefilled; an automatic trigger gets Skipped.
        if (credential == null) {
            operations.finish(state)
            return if (manualTrigger) {
                SessionAuthResult(
                    SessionAuthStatus.FallbackRequired,
                    entry.userId,
                    prefillAccount = AccountIdentityResolver.buildFallback(entry, basic),
                )
            } else {
                SessionAuthResult(SessionAuthStatus.Skipped, entry.userId)
            }
        }

        // iOS must return a prepared native state. A biometric enrollment change since enabling
        // deactivates the credential and fails the login.
        if (host.platform == AppPlatform.IOS) {
            val prepared = host.localStore.preparation(state.operation.id)
            val nativeState = prepared.state
                ?: return failHistoryLogin(
                    state,
                    prepared.error ?: AuthErrorFactory.operationError(AuthErrorReason.TemporarilyUnavailable),
                    manualTrigger,
                    entry,
                    basic,
                )
            val currentState = nativeState.biometryDomainState
            val storedState = credential.biometryDomainState
            if (
                currentState != null && storedState != null &&
                !currentState.contentEquals(storedState)
            ) {
                val reason = AuthErrorReason.BiometryChanged
                deactivateCredential(credential, reason)
                return failHistoryLogin(
                    state,
                    AuthErrorFactory.operationError(reason, "生物识别状态已变化"),
                    manualTrigger,
                    entry,
                    basic,
                )
            }
        }

        // The challenge and verify calls are authorized with the refreshed session token. An empty
        // token fails with the host's code and message.
        val refreshed = host.refreshSession()
        if (refreshed.accessToken.isEmpty()) {
            return failHistoryLogin(
                state,
                AuthError(AuthErrorSource.Network, AuthErrorReason.TransportFailed, refreshed.code, "无法取得匿名令牌：${refreshed.msg}"),
                manualTrigger,
                entry,
                basic,
            )
        }

        val challengeResponse = try {
            host.userSession.biometricLogin(
                credential.credentialId,
                host.buildAuthHeaders(refreshed.accessToken),
                host.networkClient,
            )
        } catch (error: Throwable) {
            return failHistoryLogin(state, AuthErrorFactory.fromTransportError(error), manualTrigger, entry, basic)
        }
        // The time is taken right after the challenge arrives, so the local expiry is measured
        // from receipt. A missing expiresIn is passed as 0.
        val responseTime = host.timestamp
        if (!isSuccessResponse(challengeResponse)) {
            val error = AuthErrorFactory.mapSessionError(challengeResponse.errno, challengeResponse.msg)
            // The server says the credential is unusable, so the local record is removed as well.
            if (error.reason == AuthErrorReason.CredentialUnavailable) {
                deactivateCredential(credential, error.reason)
            }
            return failHistoryLogin(state, error, manualTrigger, entry, basic)
        }
        val challenge = challengeResponse.data
        val challengeId = challenge?.challengeId.orEmpty()
        val challengeText = challenge?.challenge.orEmpty()
        if (challengeId.isEmpty() || challengeText.isEmpty()) {
            return failHistoryLogin(
                state,
                AuthError(AuthErrorSource.Protocol, AuthErrorReason.ProtocolFailed, message = "挑战响应缺少字段"),
                manualTrigger,
                entry,
                basic,
            )
        }
        val expiresAt = ChallengeCodec.challengeExpiry(responseTime, challenge?.expiresIn ?: 0L)

        // The signed text binds the challenge id and text, language, base URL, credential id and
        // hashed client id.
        val text = ChallengeCodec.buildSignature(
            challengeId,
            challengeText,
            host.language,
            host.baseUrl,
            credential.credentialId,
            ChallengeCodec.hashClientId(host.clientId),
        )
        val signResult = signWithKey(
            host.localStore,
            state.operation.id,
            credential.keyAlias,
            AuthKeyPurpose.Biometric,
            text,
        )
        if (!signResult.isSuccess) {
            val error = signResult.error
                ?: AuthErrorFactory.operationError(AuthErrorReason.ProtocolFailed, "签名为空")
            // A missing or invalidated key can never sign again, so the credential is deactivated
            // before reporting either Cancelled or the failure.
            if (error.reason == AuthErrorReason.KeyMissing || error.reason == AuthErrorReason.KeyInvalidated) {
                deactivateCredential(credential, error.reason)
            }
            // A user cancellation returns Cancelled without a fallback prefill.
            if (error.isCancellation) {
                releaseOperation(state, null)
                return SessionAuthResult(SessionAuthStatus.Cancelled, entry.userId, listOf(error))
            }
            return failHistoryLogin(state, error, manualTrigger, entry, basic)
        }
        // The operation ended or the session changed while the user was signing, so the flow stops
        // quietly with Cancelled and no error.
        if (state.isTerminal || state.timestamp != host.sessionGeneration) {
            releaseOperation(state, null)
            return SessionAuthResult(SessionAuthStatus.Cancelled, entry.userId)
        }
        // A challenge past its local expiry is not sent for verification.
        if (host.timestamp >= expiresAt) {
            return failHistoryLogin(
                state,
                AuthErrorFactory.operationError(AuthErrorReason.ChallengeExpired, "本地挑战已到期"),
                manualTrigger,
                entry,
                basic,
            )
        }

        val verifyResponse = try {
            host.userSession.verifyBiometricSignature(
                credential.credentialId,
                challengeId,
                challengeText,
                signResult.signature,
                host.buildAuthHeaders(refreshed.accessToken),
                host.networkClient,
            )
        } catch (error: Throwable) {
            return failHistoryLogin(state, AuthErrorFactory.fromTransportError(error), manualTrigger, entry, basic)
        }
        if (!isSuccessResponse(verifyResponse)) {
            val error = AuthErrorFactory.mapSessionError(verifyResponse.errno, verifyResponse.msg)
            // Credentials the server no longer accepts, or whose signatures it rejected, are
            // deactivated so they are not offered again.
            if (
                error.reason == AuthErrorReason.CredentialUnavailable ||
                error.reason == AuthErrorReason.SignatureRejected
            ) {
                deactivateCredential(credential, error.reason)
            }
            return failHistoryLogin(state, error, manualTrigger, entry, basic)
        }

        val verifiedUserId = verifyResponse.data?.userId.orEmpty()
        // The server verified a different user than the one chosen, so the credential is
        // deactivated and the login fails.
        if (verifiedUserId != entry.userId) {
            val reason = AuthErrorReason.AccountMismatch
            deactivateCredential(credential, reason)
            return failHistoryLogin(
                state,
                AuthError(AuthErrorSource.Server, reason, message = "返回账号与选中账号不符"),
                manualTrigger,
                entry,
                basic,
            )
        }

        // The host completes the session, asking shouldContinue whether the registry still has
        // this operation active. Its result is returned unchanged after release.
        val loginResult = host.completeLogin(
            verifyResponse,
            entry.userId,
            LoginMethod.Biometric,
            generation,
            shouldContinue = { operations.isActive(state) },
        )
        releaseOperation(state, null)
        return loginResult
    }

    /**
     * Builds the failure result for history login. A manual trigger whose error is not an
     * authorization denial gets FallbackRequired with a prefilled account; anything else,
     * including a null prefill, is reported as Failed.
     */
    private fun failHistoryLogin(
        state: AuthOperationState,
        error: AuthError,
        manualTrigger: Boolean,
        entry: LoginHistoryEntity,
        basic: UserBasicEntity?,
    ): SessionAuthResult {
        releaseOperation(state, null)
        val prefill = if (manualTrigger && !AuthErrorFactory.isAuthorizationDenied(error)) {
            AccountIdentityResolver.buildFallback(entry, basic)
        } else {
            null
        }
        return SessionAuthResult(
            if (prefill != null) SessionAuthStatus.FallbackRequired else SessionAuthStatus.Failed,
            entry.userId,
            listOf(error),
            prefillAccount = prefill,
        )
    }

    // ---- 数据构造助手 ----
    private fun buildVerificationPlan(basic: UserBasicEntity): VerificationPlan? {
        // Both values are trimmed, so blank fields count as absent.
        val email = buildVerificationTarget(AccountType.Email, basic.email)
        val mobile = buildVerificationTarget(AccountType.Mobile, basic.mobile)
        val primary = email ?: mobile ?: return null
        // Email is primary when present. Mobile becomes the single alternative only when both
        // exist: email + mobile → primary email, [mobile]; mobile only → primary mobile, [].
        val alternatives = if (email != null && mobile != null) listOf(mobile) else emptyList()
        return VerificationPlan(primary, alternatives)
    }

    private fun buildVerificationTarget(type: AccountType, rawAccount: String): BiometricVerificationTarget? {
        val account = rawAccount.trim()
        return if (account.isEmpty()) null else BiometricVerificationTarget(type, account)
    }

    /**
     * Both 0 and 200 are treated as success codes.
     */
    private fun isSuccessResponse(response: ApiResponse<*>): Boolean = response.errno == 0 || response.errno == 200

    /**
     * Fields not set here are zero or empty, and the login time is the last argument. The display
     * name is the nickname; userName is used only when the nickname is an empty string, and a null
     * nickname gives "".
     */
    private fun buildLoginHistoryEntry(userId: String, timestamp: Long): LoginHistoryEntity {
        val basic = host.account?.basicEntity
        val identity = AccountIdentityResolver.identityOf(basic)
        return LoginHistoryEntity(
            userId,
            identity.accountType,
            identity.account,
            basic?.let { it.nickname?.ifEmpty { it.userName } }.orEmpty(),
            identity.countryCode,
            basic?.avatarPath.orEmpty(),
            0L,
            0,
            "",
            "",
            timestamp,
        )
    }

    private fun displayNameOf(basic: UserBasicEntity?): String {
        val identity = AccountIdentityResolver.identityOf(basic)
        // Country code and account are joined. For example, "+1" and "5550100" give "+15550100".
        // When both are empty, the trimmed userName or "" is used.
        val fullAccount = "${identity.countryCode}${identity.account}"
        return fullAccount.ifEmpty { basic?.userName?.trim().orEmpty() }
    }

    companion object {
        /**
         * Caps the registration sends per enable flow, counted in EnableState.attempts and reset
         * only after a password retry in handleRegistrationError.
         */
        private const val MAX_CREDENTIAL_ATTEMPTS = 2
    }
}
