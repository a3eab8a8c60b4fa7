/*
 * Keeps one challenge context per identity key and whitespace-stripped mobile number, and lets
 * only one caller run the create request per key while other callers await its result. getOrCreate
 * fills the cache under a mutex. isUsable checks a context against the current identity, its
 * expiry time and the cached challenge id. exchange sends a context and maps the response errno to
 * a status. The mutex guards both the cache and the pending map, and a context is evicted after a
 * verified exchange, on errno 2043, or when its identity key no longer matches.
 */
package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoChallengeEntity
import com.beltelix.app.wedevotebible.model.MoExchangeResult
import com.beltelix.app.wedevotebible.model.MoExchangeStatus
import com.beltelix.app.wedevotebible.model.MoPasswordResetCredentialEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import io.ktor.util.date.getTimeMillis
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class MoPasswordResetService(
    private val identityKey: () -> String,
    private val create: suspend (String) -> ApiResponse<MoChallengeEntity>,
    private val exchange: suspend (MoChallengeContext) -> ApiResponse<MoPasswordResetCredentialEntity>,
    private val now: () -> Long = ::getTimeMillis,
) {
    private val mutex = Mutex()
    /**
     * Keyed by the pair of identity key and normalized mobile, and changed only while holding the
     * mutex.
     */
    private val cache = linkedMapOf<Pair<String, String>, MoChallengeContext>()
    private val pending = linkedMapOf<Pair<String, String>, CompletableDeferred<MoChallengeContext>>()

    suspend fun getOrCreate(mobile: String): MoChallengeContext {
        // For example, "555 123 4567" becomes "5551234567", so inputs that differ only in spacing
        // share one entry.
        val normalized = mobile.filterNot { it.isWhitespace() }
        val key = identityKey() to normalized
        // Only the caller that registers the pending request performs it; others wait for its result.
        var isOwner = false
        val deferred = mutex.withLock {
            cache[key]?.let { context ->
                if (context.expiresAt > now()) return context
                cache.remove(key)
            }
            pending[key] ?: CompletableDeferred<MoChallengeContext>().also {
                pending[key] = it
                isOwner = true
            }
        }
        // A waiter gets the owner's context, or await rethrows the exception the owner failed
        // with.
        if (!isOwner) return deferred.await()
        return try {
            val response = create(normalized)
            // Both 0 and 200 count as success.
            if (response.errno != 0 && response.errno != 200) {
                if (response.errno == 2043) mutex.withLock { cache.remove(key) }
                throw DisplayableException(response.errno, response.msg, fromServer = true)
            }
            val challenge = response.data
            if (challenge == null || challenge.challengeId.isBlank() || challenge.challenge.isBlank() ||
                challenge.targetNumber.isBlank() || challenge.expireIn <= 0
            ) {
                throw DisplayableException(997, "Invalid MO challenge response", fromServer = true)
            }
            // The identity may have changed while create was suspended; in that case nothing is
            // cached and the waiters receive the same cancellation.
            if (identityKey() != key.first) throw CancellationException("MO identity changed")
            MoChallengeContext(
                mobile = normalized,
                challenge = challenge,
                expiresAt = now() + challenge.expireIn * 1_000,
                identityKey = key.first,
            ).also { result ->
                mutex.withLock { cache[key] = result }
                deferred.complete(result)
            }
        } catch (error: Throwable) {
            deferred.completeExceptionally(error)
            throw error
        } finally {
            // Drop the pending entry even if the caller was cancelled, unless a newer request replaced it.
            withContext(NonCancellable) {
                mutex.withLock {
                    if (pending[key] === deferred) pending.remove(key)
                }
            }
        }
    }

    /**
     * A context fails the id check once a newer challenge has replaced it under the same key.
     */
    suspend fun isUsable(context: MoChallengeContext): Boolean = mutex.withLock {
        context.identityKey == identityKey() && context.expiresAt > now() &&
            cache[context.identityKey to context.mobile]?.challenge?.challengeId == context.challenge.challengeId
    }

    suspend fun exchange(context: MoChallengeContext): MoExchangeResult {
        // A context from another identity is evicted without a network call and reported as errno
        // 2043.
        if (context.identityKey != identityKey()) {
            evict(context)
            return MoExchangeResult(MoExchangeStatus.ServerFailure, errorCode = 2043)
        }
        return try {
            val response = exchange.invoke(context)
            if (response.errno == 2043) evict(context)
            when (response.errno) {
                0, 200 -> {
                    val credential = response.data
                    if (credential == null || !credential.isValid) {
                        MoExchangeResult(MoExchangeStatus.ServerFailure, errorCode = 997)
                    } else {
                        // A verified exchange uses up the challenge; the identity is checked again
                        // because it may have changed during the call.
                        evict(context)
                        if (context.identityKey != identityKey()) {
                            return MoExchangeResult(MoExchangeStatus.ServerFailure, errorCode = 2043)
                        }
                        MoExchangeResult(MoExchangeStatus.Verified, credential)
                    }
                }
                2041 -> MoExchangeResult(MoExchangeStatus.RateLimited)
                2042 -> MoExchangeResult(MoExchangeStatus.Pending)
                else -> MoExchangeResult(MoExchangeStatus.ServerFailure, errorCode = response.errno)
            }
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (error: Exception) {
            if (error is DisplayableException && error.fromServer && error.code == 2043) evict(context)
            // A server-originated DisplayableException gives ServerFailure; any other exception
            // gives TransportFailure, keeping a DisplayableException's code and otherwise using
            // 997.
            MoExchangeResult(
                status = if (error is DisplayableException && error.fromServer) MoExchangeStatus.ServerFailure else MoExchangeStatus.TransportFailure,
                errorCode = if (error is DisplayableException) error.code else 997,
            )
        }
    }

    private suspend fun evict(context: MoChallengeContext) {
        mutex.withLock {
            val key = context.identityKey to context.mobile
            // The id comparison leaves a newer challenge cached under the same key untouched.
            if (cache[key]?.challenge?.challengeId == context.challenge.challengeId) {
                cache.remove(key)
            }
        }
    }
}
