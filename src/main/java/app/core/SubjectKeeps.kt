package app.core

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Keeps of other members' wall requests on my prayer list while they are being written: a keep is
 * provisional from start until finish, which on success puts the request on my list.
 */
class SubjectKeeps {
    /** How a wall request's keep stands for the page. */
    enum class KeepState { None, Provisional }

    data class KeepTicket(val subjectId: String, val ownerGroup: String)

    private val pending = mutableMapOf<String, KeepTicket>()
    private var revision = 0L
    private val changed = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    val changes: SharedFlow<Unit> get() = changed

    /** Null when a keep of [subjectId] is already running. */
    @Synchronized
    fun start(subjectId: String, owner: String): KeepTicket? {
        if (pending.containsKey(subjectId)) return null
        return KeepTicket(subjectId, owner).also { pending[subjectId] = it; revision++; changed.tryEmit(Unit) }
    }

    /** Ends the keep; on success the request goes on my prayer list. */
    fun finish(ticket: KeepTicket, succeeded: Boolean, @Suppress("UNUSED_PARAMETER") listSyncedFrom: Long, ownerGroup: String) {
        synchronized(this) {
            if (pending[ticket.subjectId] !== ticket) return
            pending.remove(ticket.subjectId)
            revision++
        }
        if (succeeded && ownerGroup == SignInState.userId()) ServiceLocator.prayStore().keepOnMyList(ticket.subjectId)
        changed.tryEmit(Unit)
    }

    @Synchronized
    fun beginLoad(@Suppress("UNUSED_PARAMETER") owner: String): Long = revision

    /** Drops keeps of requests that are no longer on the wall when nothing changed since [loadRevision]. */
    @Synchronized
    fun reconcileLoad(loadRevision: Long, present: Set<String>, @Suppress("UNUSED_PARAMETER") syncPending: Set<String>) {
        if (loadRevision == revision) pending.keys.retainAll(present)
    }

    @Synchronized
    fun keepState(subjectId: String, isSyncPending: Boolean, owner: String): KeepState =
        if (!isSyncPending && pending[subjectId]?.ownerGroup == owner) KeepState.Provisional else KeepState.None

    /** Watches a removal by [owner]: once removed, a keep of the request by that owner is over. */
    class KeepListener(val owner: String)

    fun addListener(owner: String): KeepListener = KeepListener(owner)

    fun removeListener(subjectId: String, listener: KeepListener) {
        synchronized(this) { if (pending[subjectId]?.ownerGroup == listener.owner) { pending.remove(subjectId); revision++ } }
        changed.tryEmit(Unit)
    }

    companion object {
        private val instance = SubjectKeeps()
        fun getInstance(): SubjectKeeps = instance
    }
}
