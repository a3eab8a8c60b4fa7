/*
 * Runs single sign-on between sibling products: it lists the entries other products left in local
 * storage, picks the login or register entry screen, and logs in by having a selected entry sign a
 * server challenge. loginFromSsoCard begins and claims an operation through AuthCancelSource,
 * waits on StartupGate, refreshes an anonymous token, fetches a challenge, signs it locally,
 * submits the signature and hands the response to host.completeLogin. Every exit after a
 * successful beginOperation passes through finishNative, which releases the operation and closes
 * the native session. signSsoChallenge is the other side: it signs a challenge on behalf of
 * another product with this product's own entry and key. Failures showing that an entry or its key
 * is gone or changed discard that entry.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginEntryTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.RegisterEntryResult
import com.beltelix.app.wedevotebible.model.RegisterEntryTarget
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.model.SsoAccountListResult
import com.beltelix.app.wedevotebible.model.SsoInstallationState
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType
import com.beltelix.app.wedevotebible.network.model.ApiResponse

/**
 * The host supplies storage, network, identity and platform values, operations tracks cancellable
 * login operations, and startup gates logins until the startup scan has finished.
 */
internal class SsoAuthService(
    private val host: SsoHost,
    private val operations: AuthCancelSource,
    private val startup: StartupGate
) {
    /**
     * Unknown types are dropped, and any exception is logged and turned into an empty list, which
     * loginEntry and registerEntry read as no third-party sources.
     */
    fun listThirdPartyLoginTypes(): List<ThirdPartyLoginType> =
        runCatching {
            host.localStore.thirdPartyLoginTypes()
                .filter { it != ThirdPartyLoginType.Unknown }
        }.getOrElse { failure ->
            host.logStageError("thirdPartyLoginTypes", failure)
            emptyList()
        }

    fun discardSsoAccount(entry: SsoAccountEntity) {
        discardNativeEntry(entry.toNativeEntry())
    }

    /**
     * deleteEntry reports failure either by throwing or by returning an error object, so both
     * paths are logged separately.
     */
    private fun discardNativeEntry(entry: NativeSsoEntry) {
        val deleteResult = runCatching {
            host.localStore.deleteEntry(entry)
        }
        deleteResult.getOrNull()?.let { error ->
            host.logMessage("discard sso entry failed reason=${error.reason}")
        }
        deleteResult.exceptionOrNull()?.let { failure ->
            host.logStageError("sso.discardEntry", failure)
        }
        // Deletion counts as done only when the call returned normally with null, and only then is
        // the key removed, so a failed delete never leaves an entry whose key is already gone.
        val deleteOk = deleteResult.isSuccess && deleteResult.getOrNull() == null
        clearOwnedKey(entry, deleteOk)
    }

    private fun clearOwnedKey(entry: NativeSsoEntry, deleteOk: Boolean) {
        // Only iOS stores a per-entry key under keyAlias (see signChallenge), and a null or empty
        // alias means there is nothing to delete.
        if (!deleteOk || host.platform != AppPlatform.IOS) return
        entry.keyAlias?.takeIf { it.isNotEmpty() }?.let { alias ->
            runCatching {
                host.localStore.deleteKey(alias, AuthKeyPurpose.Sso)
            }.onFailure { failure -> host.logStageError("sso.discardKey", failure) }
        }
    }

    /**
     * The operation is released first; a failure to close the native session is only logged, so
     * callers always get their result back.
     */
    fun finishNative(state: AuthOperationState) {
        operations.release(state)
        runCatching { host.localStore.closeSession(state.operation.id) }
            .onFailure { host.logStageError("sso.finishNative", it) }
    }

    /**
     * Fails without touching the stored entry, unlike failAndDiscardIfUnavailable.
     */
    fun failResult(
        state: AuthOperationState,
        entry: SsoAccountEntity,
        error: AuthError
    ): SessionAuthResult {
        finishNative(state)
        return SessionAuthResult(
            status = SessionAuthStatus.Failed,
            userId = entry.userId,
            error = listOf(error)
        )
    }

    /**
     * Only CredentialUnavailable removes the card, and sourceEntryDiscarded tells the caller
     * whether that happened.
     */
    private fun failAndDiscardIfUnavailable(
        state: AuthOperationState,
        entry: SsoAccountEntity,
        error: AuthError
    ): SessionAuthResult {
        val discard = error.reason == AuthErrorReason.CredentialUnavailable
        if (discard) discardSsoAccount(entry)
        finishNative(state)
        return SessionAuthResult(
            status = SessionAuthStatus.Failed,
            userId = entry.userId,
            error = listOf(error),
            sourceEntryDiscarded = discard
        )
    }

    /**
     * Password login is chosen only when sources, history and SSO accounts are all empty; for
     * example, no sources and no history but one stored account still gives AccountList.
     */
    fun loginEntry(
        history: List<LoginHistoryEntity>
    ): LoginEntryResult {
        val sources = listThirdPartyLoginTypes()
        // listAccounts can delete stale entries on iOS as a side effect.
        val accounts = listAccounts()
        val target = if (
            sources.isEmpty() &&
            history.isEmpty() &&
            accounts.accounts.isEmpty()
        ) LoginEntryTarget.PasswordLogin else LoginEntryTarget.AccountList
        return LoginEntryResult(
            target = target,
            localHistory = history,
            ssoAccounts = accounts,
            availableThirdPartySources = sources
        )
    }

    /**
     * Any available third-party source sends registration to the third-party entry; otherwise to
     * plain account registration.
     */
    fun registerEntry(): RegisterEntryResult {
        val sources = listThirdPartyLoginTypes()
        val target = if (sources.isEmpty()) {
            RegisterEntryTarget.AccountRegister
        } else {
            RegisterEntryTarget.ThirdPartyEntry
        }
        return RegisterEntryResult(target, sources)
    }

    /**
     * The product is resolved by passing host.language to SsoProduct.fromAppId.
     */
    fun currentProduct(): SsoProduct = SsoProduct.fromAppId(host.language)

    /**
     * Walks SsoProduct.ORDERED minus the current product, so accounts and the insertion-ordered
     * storageErrors follow that order, and each product yields at most one account or one error
     * because every failure path continues.
     */
    fun listAccounts(): SsoAccountListResult {
        val accounts = mutableListOf<SsoAccountEntity>()
        val storageErrors = linkedMapOf<SsoProduct, AuthError>()
        val activeUserId = host.userId
        for (product in SsoProduct.ORDERED.filter { it != currentProduct() }) {
            // A throwing read is recorded as StorageFailed carrying the exception class name.
            val result = try {
                host.localStore.readEntry(product)
            } catch (error: Throwable) {
                storageErrors[product] = error.toStorageError()
                continue
            }
            if (result.error != null) {
                storageErrors[product] = result.error
                continue
            }
            // A product with no entry is skipped without recording an error.
            val entry = result.entry ?: continue
            // An entry is usable only with both userId and credentialId, since loginFromSsoCard
            // needs both.
            if (entry.userId.isEmpty() || entry.credentialId.isEmpty()) {
                storageErrors[product] = AuthError(
                    source = AuthErrorSource.SsoStorage,
                    reason = AuthErrorReason.StorageFailed,
                    detail = "来源条目缺少 userId 或 credentialId"
                )
                continue
            }

            if (host.platform == AppPlatform.IOS) {
                val installation = host.localStore.readInstallation(product)
                // NotInstalled removes the entry and its key; an inconclusive check only logs and
                // keeps the account.
                if (installation.state == SsoInstallationState.NotInstalled) {
                    // 来源应用未安装，清除残留条目
                    discardNativeEntry(entry)
                    continue
                }
                installation.error?.let {
                    host.logMessage("sso installation check inconclusive product=$product reason=${it.reason}")
                }
            }
            // Marks the card of the signed-in user; an empty active id never matches.
            val same = activeUserId.isNotEmpty() && activeUserId == entry.userId
            accounts += SsoAccountEntity(
                sourceAppId = entry.sourceAppId,
                sourceProduct = product,
                userId = entry.userId,
                credentialId = entry.credentialId,
                displayName = entry.displayName,
                avatarUrl = entry.avatarUrl,
                accountType = entry.accountType,
                account = entry.account,
                countryCode = entry.countryCode,
                lastLoginUserId = same,
                keyAlias = entry.keyAlias
            )
        }
        return SsoAccountListResult(
            accounts = accounts,
            storageErrors = storageErrors
        )
    }

    /**
     * Returned before any operation state exists, so there is nothing to release and no userId to
     * report.
     */
    private fun invalidOperationResult() = SessionAuthResult(
        status = SessionAuthStatus.Failed,
        error = listOf(
            AuthErrorFactory.operationError(
                AuthErrorReason.InvalidOperation,
                "句柄种类不匹配或已结束"
            )
        )
    )

    /**
     * Each failure is converted into a SessionAuthResult rather than thrown, and cancellation or a
     * session switch during signing yields Cancelled.
     */
    internal suspend fun loginFromSsoCard(
        operation: SessionAuthOperation,
        entry: SsoAccountEntity
    ): SessionAuthResult {
        // A null result from beginOperation ends the call with invalidOperationResult.
        val state = operations.beginOperation(operation, SessionAuthOperationKind.SsoLogin)
            ?: return invalidOperationResult()
        // awaitReady suspends until startup finishes; false fails with NotReady.
        if (!startup.awaitReady()) {
            return failResult(
                state,
                entry,
                AuthErrorFactory.operationError(AuthErrorReason.NotReady, "启动扫描尚未结束")
            )
        }
        if (entry.userId.isEmpty() || entry.credentialId.isEmpty()) {
            return failResult(
                state,
                entry,
                AuthErrorFactory.operationError(
                    AuthErrorReason.InvalidOperation,
                    "来源条目无效"
                )
            )
        }
        // The generation captured here is compared after signing and passed to completeLogin, so a
        // session switch anywhere in the flow is detected.
        val generation = host.sessionGeneration
        // claim binds the operation to this user and generation; a refusal fails with
        // InvalidOperation.
        if (!operations.claim(state, entry.userId, generation)) {
            return failResult(
                state,
                entry,
                AuthErrorFactory.operationError(
                    AuthErrorReason.InvalidOperation,
                    "句柄已绑定其他账号"
                )
            )
        }

        // An empty accessToken fails as TransportFailed with the refresh code and message.
        val refresh = host.refreshSession()
        if (refresh.accessToken.isEmpty()) {
            return failResult(
                state,
                entry,
                AuthError(
                    AuthErrorSource.Network,
                    AuthErrorReason.TransportFailed,
                    code = refresh.code,
                    detail = "无法取得匿名令牌：${refresh.msg}"
                )
            )
        }

        // The return inside getOrElse leaves loginFromSsoCard directly, so transport exceptions
        // become a failed result.
        val challengeResponse = runCatching {
            host.belteLixApi.requestDeviceChallenge(
                entry.credentialId,
                host.buildAuthHeaders(refresh.accessToken),
                host.networkClient
            )
        }.getOrElse { return failResult(state, entry, AuthErrorFactory.fromTransportError(it)) }
        // The expiry is anchored to local time taken once the challenge response has arrived, with
        // expiresIn treated as 0 when missing.
        val now = host.timestamp
        // Server errors are mapped, and the entry is discarded only when the mapping gives
        // CredentialUnavailable.
        if (!challengeResponse.isSuccessResponse()) {
            return failAndDiscardIfUnavailable(
                state,
                entry,
                AuthErrorFactory.mapChallengeError(challengeResponse.errno, challengeResponse.msg)
            )
        }
        val challenge = challengeResponse.data
        val challengeId = challenge?.challengeId.orEmpty()
        val challengeText = challenge?.challenge.orEmpty()
        // Both challengeId and challenge text are required, since both go into the signed payload
        // and the submission.
        if (challengeId.isEmpty() || challengeText.isEmpty()) {
            return failResult(
                state,
                entry,
                AuthError(
                    AuthErrorSource.Protocol,
                    AuthErrorReason.ProtocolFailed,
                    detail = "挑战响应缺少字段"
                )
            )
        }
        val expiresAt = SsoChallenge.calcExpiry(now, challenge?.expiresIn ?: 0L)
        // The hash of this client's id is bound into the payload that gets signed.
        val targetInstanceHash = SsoChallenge.hashInstance(host.clientId)

        val signed = signChallenge(
            state = state,
            entry = entry,
            challengeId = challengeId,
            challenge = challengeText,
            targetInstanceHash = targetInstanceHash
        )
        if (!signed.isSuccess) {
            // A non-success result without an error is reported as ProtocolFailed.
            val error = signed.error ?: AuthErrorFactory.operationError(
                AuthErrorReason.ProtocolFailed,
                "签名为空"
            )
            // A cancelled signing ends as Cancelled and keeps the entry.
            if (error.isCancellation) {
                finishNative(state)
                return SessionAuthResult(
                    status = SessionAuthStatus.Cancelled,
                    userId = entry.userId,
                    error = listOf(error)
                )
            }
            // These four reasons mean the source entry or its key is missing or changed, so the
            // card is dropped; other signing failures keep it.
            val discard = error.reason == AuthErrorReason.SourceEntryMissing ||
                error.reason == AuthErrorReason.SourceEntryChanged ||
                error.reason == AuthErrorReason.KeyMissing ||
                error.reason == AuthErrorReason.KeyInvalidated
            if (discard) discardSsoAccount(entry)
            finishNative(state)
            return SessionAuthResult(
                status = SessionAuthStatus.Failed,
                userId = entry.userId,
                error = listOf(error),
                sourceEntryDiscarded = discard
            )
        }

        // 签名期间操作已取消或会话已切换，则按取消处理
        if (state.isCancelled || state.generation != host.sessionGeneration) {
            // Cancelled here carries no error list.
            finishNative(state)
            return SessionAuthResult(
                status = SessionAuthStatus.Cancelled,
                userId = entry.userId
            )
        }
        // Checked after signing because signChallenge suspends and the challenge may lapse
        // meanwhile.
        if (host.timestamp >= expiresAt) {
            return failResult(
                state,
                entry,
                AuthErrorFactory.operationError(
                    AuthErrorReason.ChallengeExpired,
                    "本地挑战已到期"
                )
            )
        }

        // The submission reuses the token obtained by the earlier refresh.
        val response = runCatching {
            host.belteLixApi.submitDeviceSignature(
                entry.credentialId,
                challengeId,
                challengeText,
                signed.signature,
                host.buildAuthHeaders(refresh.accessToken),
                host.networkClient
            )
        }.getOrElse { return failResult(state, entry, AuthErrorFactory.fromTransportError(it)) }
        if (!response.isSuccessResponse()) {
            return failAndDiscardIfUnavailable(
                state,
                entry,
                AuthErrorFactory.mapChallengeError(response.errno, response.msg)
            )
        }
        val returnedUserId = response.data?.userId.orEmpty()
        // An empty returned id also fails here, because entries with an empty userId were rejected
        // earlier.
        if (returnedUserId != entry.userId) {
            return failResult(
                state,
                entry,
                AuthError(
                    AuthErrorSource.Server,
                    AuthErrorReason.AccountMismatch,
                    detail = "返回账号与选中账号不符"
                )
            )
        }
        // completeLogin receives the generation captured before the network calls and a check that
        // the operation is still current.
        val result = host.completeLogin(
            response = response,
            requestedLoginHint = entry.userId,
            loginMethod = LoginMethod.Sso,
            operationGeneration = generation
        ) { operations.isCurrent(state) }
        finishNative(state)
        return result
    }

    /**
     * Closes the native session without releasing the operation, unlike finishNative.
     */
    internal fun closeNativeSession(state: AuthOperationState) {
        runCatching { host.localStore.closeSession(state.operation.id) }
            .onFailure { host.logStageError("sso.finishNative", it) }
    }

    private suspend fun signChallenge(
        state: AuthOperationState,
        entry: SsoAccountEntity,
        challengeId: String,
        challenge: String,
        targetInstanceHash: String
    ): NativeSignatureResult {
        // On Android the payload is built but not used; that branch passes the request fields
        // instead.
        val payload = SsoChallenge.buildPayload(
            challengeId = challengeId,
            challenge = challenge,
            targetAppId = host.language,
            targetClientId = currentProduct().clientId(host.platform, host.isSyncEnabled),
            credentialId = entry.credentialId,
            targetInstanceHash = targetInstanceHash
        )
        return when (host.platform) {
            AppPlatform.IOS -> {
                val keyAlias = entry.keyAlias.orEmpty()
                // A missing alias is reported as SourceEntryMissing, which loginFromSsoCard treats
                // as a reason to discard the card.
                if (keyAlias.isEmpty()) {
                    NativeSignatureResult(
                        error = AuthError(
                            AuthErrorSource.SsoStorage,
                            AuthErrorReason.SourceEntryMissing,
                            detail = "来源条目缺少 keyAlias"
                        )
                    )
                } else {
                    NativeSignature.signWithKeyAlias(
                        host.localStore,
                        state.operation.id,
                        keyAlias,
                        AuthKeyPurpose.Sso,
                        payload
                    )
                }
            }
            // Android signs from the whole native entry plus an SsoSignRequest naming the current
            // product as target.
            AppPlatform.Android -> NativeSignature.signWithEntry(
                host.localStore,
                state.operation.id,
                entry.toNativeEntry(),
                SsoSignRequest(
                    entry.credentialId,
                    challengeId,
                    challenge,
                    currentProduct(),
                    targetInstanceHash
                )
            )
        }
    }

    /**
     * Copies every field except sourceProduct and lastLoginUserId, which NativeSsoEntry does not
     * take.
     */
    private fun SsoAccountEntity.toNativeEntry() = NativeSsoEntry(
        sourceAppId = sourceAppId,
        userId = userId,
        credentialId = credentialId,
        keyAlias = keyAlias,
        displayName = displayName,
        avatarUrl = avatarUrl,
        accountType = accountType,
        account = account,
        countryCode = countryCode
    )

    /**
     * Source side of SSO: the checks run in order, and the first failing one returns its error
     * without signing anything.
     */
    internal suspend fun signSsoChallenge(request: SsoSignRequest): NativeSignatureResult {
        val activeUserId = host.userId
        // A signed-out, empty or "Anonymous" user reports SourceEntryMissing, so the requesting
        // product discards its card.
        if (!host.isAuthenticated || activeUserId.isEmpty() ||
            activeUserId == "Anonymous"
        ) {
            return NativeSignatureResult(
                error = AuthErrorFactory.operationError(
                    AuthErrorReason.SourceEntryMissing,
                    "来源未登录"
                )
            )
        }
        // Signing for Unknown or for this same product is refused as CallerRejected.
        if (request.targetProduct == SsoProduct.Unknown ||
            request.targetProduct == currentProduct()
        ) {
            return NativeSignatureResult(
                error = AuthErrorFactory.operationError(
                    AuthErrorReason.CallerRejected,
                    "目标产品无效"
                )
            )
        }
        val native = host.localStore.readEntry(currentProduct())
        native.error?.let { return NativeSignatureResult(error = it) }
        val entry = native.entry
            ?: return NativeSignatureResult(
                error = AuthErrorFactory.operationError(
                    AuthErrorReason.SourceEntryMissing,
                    "来源没有条目"
                )
            )
        // An entry left by another account is also reported as SourceEntryMissing.
        if (entry.userId != activeUserId) {
            return NativeSignatureResult(
                error = AuthErrorFactory.operationError(
                    AuthErrorReason.SourceEntryMissing,
                    "条目不属于当前账号"
                )
            )
        }
        // A different credentialId means the entry was replaced since the requester read it,
        // reported as SourceEntryChanged.
        if (entry.credentialId != request.credentialId) {
            return NativeSignatureResult(
                error = AuthErrorFactory.operationError(
                    AuthErrorReason.SourceEntryChanged,
                    "凭据编号不一致"
                )
            )
        }
        val keyAlias = entry.keyAlias.orEmpty()
        // StorageFailed is not one of the requester's discard reasons, so its card survives this
        // error.
        if (keyAlias.isEmpty()) {
            return NativeSignatureResult(
                error = AuthError(
                    AuthErrorSource.SsoStorage,
                    AuthErrorReason.StorageFailed,
                    detail = "自身条目缺少 keyAlias"
                )
            )
        }
        // Unlike signChallenge, the target app id and client id come from the requesting product,
        // not from this one.
        val payload = SsoChallenge.buildPayload(
            challengeId = request.challengeId,
            challenge = request.challenge,
            targetAppId = request.targetProduct.appId,
            targetClientId = request.targetProduct.clientId(host.platform, host.isSyncEnabled),
            credentialId = request.credentialId,
            targetInstanceHash = request.targetInstanceHash
        )
        // The native session id comes from the host session, prefixed with sso-source-.
        val sessionId = "sso-source-${host.sessionId}"
        val signed = NativeSignature.signWithKeyAlias(
            host.localStore,
            sessionId,
            keyAlias,
            AuthKeyPurpose.Sso,
            payload
        )
        // Only KeyMissing deletes the own entry; other signing errors are returned unchanged.
        if (signed.error?.reason == AuthErrorReason.KeyMissing) {
            host.localStore.deleteEntry(entry)
        }
        return signed
    }

}

/**
 * Either 0 or 200 counts as success; for example, errno 404 gives false.
 */
internal fun <T> ApiResponse<T>.isSuccessResponse() =
    errno == 0 || errno == 200

/**
 * The detail is the exception's simple class name, or empty when the class has none, and the
 * exception is kept as cause.
 */
private fun Throwable.toStorageError() = AuthError(
    source = AuthErrorSource.SsoStorage,
    reason = AuthErrorReason.StorageFailed,
    detail = this::class.simpleName.orEmpty(),
    cause = this
)
