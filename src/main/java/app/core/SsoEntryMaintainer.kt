/*
 * Keeps one device SSO entry in a local store up to date by queueing verify, replace and remove
 * requests and running them one at a time in a lazily started drain coroutine. enqueue and drain
 * share the queue, activeKind, job and drainSignal under one lock. enqueue starts a drain only
 * when no uncompleted job exists, and drain clears job and completes drainSignal once the queue is
 * empty. Verify and replace both call create, which makes a key, signs a request, registers the
 * credential remotely and then publishes an entry. Before registering and before publishing,
 * create compares the epoch and session user with their values at the start and drops stale work;
 * every failure path in create deletes the key it made.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.SsoProduct
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// SSO 条目维护：入队的校验 / 替换 / 移除请求由单个 drain 协程依次执行。
class SsoEntryMaintainer(
    private val host: SsoHost,
    private val startup: StartupGate
) {
    /**
     * Guards queue, activeKind, job, epoch and drainSignal; lastResult is written by drain outside
     * this lock.
     */
    private val lock = SyncLock()
    private val queue = ArrayDeque<SsoEntryKind>()
    private var job: Job? = null
    /**
     * The kind drain is running right now; while it is non-null, new Verify requests are dropped.
     */
    private var activeKind: SsoEntryKind? = null
    /**
     * Generation counter: create checks it against the value drain captured before the request, so
     * a nextEpoch call during a run makes that run delete its key instead of publishing.
     */
    private var epoch = 0L
    var lastResult = ""
        private set
    /**
     * Starts completed so an idle maintainer reads as drained; enqueue swaps in a fresh deferred
     * when work is added, and drain completes it when the queue runs empty.
     */
    private var drainSignal: CompletableDeferred<Unit> = CompletableDeferred<Unit>().also { it.complete(Unit) }

    /**
     * 按当前账户构建 SSO 条目。
     *
     * 账户描述优先取该 userId 的登录历史；历史缺失或类型为 None / Unknown 时由账户缓存推导。
     */
    private fun buildEntry(
        userId: String,
        credentialId: String,
        keyAlias: String
    ): NativeSsoEntry {
        val basicEntity = host.account?.basicEntity
        // Any exception while reading history becomes null, which falls through to the
        // account-cache branch.
        val loginHistory = runCatching { host.preferences.loginHistoryFor(userId) }.getOrNull()
        val accountIdentity = if (loginHistory != null &&
            loginHistory.accountTypeEnum != LoginContactType.None &&
            loginHistory.accountTypeEnum != LoginContactType.Unknown
        ) {
            AccountIdentity(loginHistory.accountType, loginHistory.account, loginHistory.countryCode)
        } else {
            AccountIdentityResolver.resolve(basicEntity)
        }
        // appId comes from host.language, the same value product() uses to pick the SsoProduct.
        val appId = host.language
        val nickname = basicEntity?.nickname.orEmpty()
        // An empty or missing avatar path yields an empty string without calling resolveUrl.
        val avatarUrl = basicEntity?.avatarPath
            ?.takeIf { it.isNotEmpty() }
            ?.let { host.resolveUrl(it) }
            .orEmpty()
        return NativeSsoEntry(
            appId,
            userId,
            credentialId,
            keyAlias,
            nickname,
            avatarUrl,
            accountIdentity.accountType,
            accountIdentity.account,
            accountIdentity.countryCode
        )
    }

    /**
     * 创建密钥、签名并注册设备凭证，成功后发布 SSO 条目。
     *
     * 本地失败时必须清理已经创建的密钥，否则后续无法通过身份条目找到该密钥。
     */
    private suspend fun create(
        epochAtStart: Long,
        userId: String
    ): Boolean {
        if (startup.isBlocked) startup.awaitReady()
        // The alias is built from language and session id, so the same alias is reused for one
        // session.
        val keyAlias = SsoCrypto.buildAlias(host.language, host.sessionId)
        val keyResult = host.localStore.createKey(keyAlias, AuthKeyPurpose.Sso)
        if (!keyResult.isSuccess) {
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logMessage("sso create key failed reason=${keyResult.error?.reason}")
            return false
        }
        val requestPlain = SsoCrypto.buildSignedRequest(
            userId = userId,
            language = host.language,
            apiVersion = host.baseUrl,
            clientId = SsoCrypto.encodeClient(host.clientId),
            publicKeyDer = keyResult.publicKey
        )
        // Deriving the request id from the alias ties the signature registration to the key it
        // signs.
        val requestId = "sso-maintenance-$keyAlias"
        val signatureResult = SignatureRegistrar.registerSignature(
            localStore = host.localStore,
            requestId = requestId,
            keyAlias = keyAlias,
            purpose = AuthKeyPurpose.Sso,
            payload = requestPlain
        )
        if (!signatureResult.isSuccess) {
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logMessage("sso register signature failed reason=${signatureResult.error?.reason}")
            return false
        }
        // The token must stay valid for at least 270 000 ms, that is 4.5 minutes.
        val accessToken = host.getAccessToken(minValidMs = 270_000L)
        // 取不到有效期内的访问令牌则跳过注册。
        if (accessToken.isEmpty()) {
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logMessage("sso register skipped: no access token within fresh window")
            return false
        }
        // 取令牌期间代际或会话用户变化则放弃。
        if (currentEpoch() != epochAtStart || host.userId != userId) {
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logMessage("sso register skipped: session changed while acquiring token")
            return false
        }
        // The return inside getOrElse leaves create itself, so a thrown network error returns
        // false after the key is deleted.
        val response = runCatching {
            host.userSession.registerDeviceCredential(
                publicKeyDer = keyResult.publicKey,
                secureAreaType = keyResult.protection.value,
                keySignature = signatureResult.signature,
                headers = host.buildAuthHeaders(accessToken),
                client = host.networkClient
            )
        }.getOrElse { error ->
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logStageError("sso.register", error)
            return false
        }
        val credentialId = response.data?.credentialId.orEmpty()
        // Both errno 0 and 200 count as success. For example, errno 200 with credentialId "c1"
        // goes on to publish, while errno 0 with an empty id is rejected.
        if ((response.errno != 0 && response.errno != 200) || credentialId.isEmpty()) {
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logMessage("sso register rejected errno=${response.errno}")
            return false
        }
        // 注册期间代际或会话用户变化则不发布。
        if (currentEpoch() == epochAtStart && host.userId == userId) {
            val publishError = host.localStore.createEntry(buildEntry(userId, credentialId, keyAlias))
            if (publishError != null) {
                host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
                host.logMessage("sso create entry failed reason=${publishError.reason}")
                return false
            }
        } else {
            host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            host.logMessage("sso publish skipped: session changed during registration")
            return false
        }
        return true
    }

    fun enqueueVerify() {
        enqueue(SsoEntryKind.Verify)
    }

    fun enqueueReplace() {
        enqueue(SsoEntryKind.Replace)
    }

    fun enqueueRemove() {
        enqueue(SsoEntryKind.Remove)
    }

    /** 读取 SSO 更新代际。 */
    fun currentEpoch(): Long = lock.withLock { epoch }

    /** 代际加一并返回新值。 */
    fun nextEpoch(): Long = lock.withLock {
        epoch += 1
        epoch
    }

    private suspend fun drain() {
        while (true) {
            // Taking the next kind and, when none is left, clearing job and completing drainSignal
            // happen in one locked step. An enqueue after that step sees no live job and launches
            // a new drain.
            val kind = lock.withLock {
                val next = queue.removeFirstOrNull()
                activeKind = next
                if (next == null) {
                    job = null
                    drainSignal.complete(Unit)
                }
                next
            } ?: return
            // The epoch is captured per request, so nextEpoch only affects requests that were
            // already running when it was called.
            val epochAtStart = currentEpoch()
            // Exceptions from a request become lastResult "failed:<ClassName>" and the loop goes
            // on to the next request.
            lastResult = runCatching {
                when (kind) {
                    SsoEntryKind.Verify -> verify(epochAtStart)
                    SsoEntryKind.Replace -> replace(epochAtStart)
                    SsoEntryKind.Remove -> removeEntry()
                }
            }.getOrElse { error ->
                host.logStageError("sso.maintenance.$kind", error)
                "failed:${error::class.simpleName}"
            }
            host.logMessage("sso entry maintenance $kind -> $lastResult")
            // activeKind is cleared only after lastResult is set, so a Verify enqueued during a
            // run is still ignored until the run finishes.
            lock.withLock {
                activeKind = null
            }
        }
    }

    private fun enqueue(kind: SsoEntryKind) {
        val shouldLaunch = lock.withLock {
            when (kind) {
                // 已有进行中或排队的任务时，校验请求直接忽略。
                SsoEntryKind.Verify -> {
                    // Returning null here skips both the launch and the drainSignal reset, so an
                    // ignored Verify leaves the signal unchanged.
                    if (activeKind != null || queue.isNotEmpty()) return@withLock null
                    queue.addLast(kind)
                }
                SsoEntryKind.Replace -> queue.addLast(kind)
                SsoEntryKind.Remove -> {
                    // Remove discards pending work: a queue of [Replace, Verify] becomes [Remove].
                    // A request that drain is already running still completes.
                    queue.clear()
                    queue.addLast(kind)
                }
            }
            if (drainSignal.isCompleted) drainSignal = CompletableDeferred()
            // An uncompleted job means a drain is running or waiting to start, and it will pick up
            // the new item.
            if (job?.isCompleted == false) return@withLock null
            // The coroutine is created LAZY inside the lock and started after the lock is
            // released.
            host.requestFactory.launch(start = CoroutineStart.LAZY) { drain() }.also { job = it }
        }
        // job is assigned inside the lock before the drain starts, so a concurrent enqueue sees
        // the pending drain and does not launch another.
        shouldLaunch?.start()
    }

    /** 已发布条目属于当前用户时，按最新资料刷新条目。 */
    fun updateProfileIfPublished() {
        // Runs on its own coroutine outside the queue, so it can overlap with a drain that is
        // replacing the same entry.
        host.requestFactory.launch {
            try {
                val userId = host.userId
                if (!host.isAuthenticated || userId.isEmpty()) return@launch
                // A read error leaves entry null and ends quietly.
                val entry = host.localStore.readSsoEntry(product()).entry ?: return@launch
                if (entry.userId != userId) return@launch
                val keyAlias = entry.keyAlias
                if (keyAlias.isNullOrEmpty()) return@launch
                val updated = buildEntry(userId, entry.credentialId, keyAlias)
                val error = host.localStore.updateEntry(updated)
                if (error != null) host.logMessage("update sso entry profile failed reason=${error.reason}")
            } catch (e: Throwable) {
                host.logStageError("sso.updateProfile", e)
            }
        }
    }

    /**
     * Ends without changes on a read error, removes the entry when the user is logged out, and
     * recreates it when the owner, key alias or credential id does not match. Otherwise it keeps
     * the entry.
     */
    private suspend fun verify(epochAtStart: Long): String {
        val requestedProduct = product()
        val entryResult = host.localStore.readSsoEntry(requestedProduct)
        val readError = entryResult.error
        if (readError != null) return "verify-skipped:${readError.reason}"
        val existing = entryResult.entry
        val currentUserId = host.userId
        // A userId of "Anonymous" is treated the same as being logged out.
        if (!host.isAuthenticated || currentUserId.isEmpty() || currentUserId == "Anonymous") {
            if (existing != null) deleteEntry(existing)
            return if (existing == null) "verify:anonymous-no-entry" else "verify:anonymous-removed"
        }
        val shouldCreate = existing == null ||
            existing.userId != currentUserId ||
            existing.keyAlias.isNullOrEmpty() ||
            existing.credentialId.isEmpty()
        if (shouldCreate) {
            // The old entry and its key are deleted before create, so a failed create leaves no
            // entry behind.
            if (existing != null) deleteEntry(existing)
            val created = create(epochAtStart, currentUserId)
            return if (created) "verify:created" else "verify:create-failed"
        }
        return "verify:kept"
    }

    /**
     * Unlike verify, this always deletes any existing entry and creates a new one, even when the
     * existing entry is valid.
     */
    private suspend fun replace(epochAtStart: Long): String {
        val userId = host.userId
        if (!host.isAuthenticated || userId.isEmpty() || userId == "Anonymous") return "replace-skipped:not-logged-in"
        val localStore = host.localStore
        val store = localStore.readSsoEntry(product())
        val readError = store.error
        if (readError != null) return "replace-skipped:${readError.reason}"
        val entry = store.entry
        // If create then fails, the device is left with no entry until a later verify or replace
        // succeeds.
        if (entry != null) deleteEntry(entry)
        return if (create(epochAtStart, userId)) {
            "replace:created"
        } else {
            "replace:create-failed"
        }
    }

    /**
     * Public and not suspending: a direct call runs right away on the caller's thread, outside the
     * queue and its ordering.
     */
    fun removeEntry(): String {
        val product = product()
        val entryResult = host.localStore.readSsoEntry(product)
        val readError = entryResult.error
        if (readError != null) return "remove-skipped:${readError.reason}"
        val entry = entryResult.entry ?: return "remove:no-entry"
        deleteEntry(entry)
        return "remove:done"
    }

    /**
     * A failure to delete the entry is only logged, and the key is still deleted afterwards;
     * entries with no alias skip key deletion.
     */
    fun deleteEntry(entry: NativeSsoEntry) {
        val error = host.localStore.deleteEntry(entry)
        if (error != null) host.logMessage("delete sso entry failed reason=${error.reason}")
        val keyAlias = entry.keyAlias
        if (!keyAlias.isNullOrEmpty()) {
            val keyError = host.localStore.deleteKey(keyAlias, AuthKeyPurpose.Sso)
            if (keyError != null) host.logMessage("delete sso key failed reason=${keyError.reason}")
        }
    }

    /**
     * The product is recomputed from host.language on each call, so a language change affects
     * which entry is read.
     */
    private fun product(): SsoProduct = SsoProduct.fromAppId(host.language)

    companion object
}
