/*
 * Holds comment deletions and edits that were confirmed locally, and overlays them on loaded
 * comments until the loaded data catches up. recordSynced stores a deletion (null editedContent)
 * and recordEdit stores an edit, both keyed by comment id in the shared entries flow. reconcile
 * evicts entries from other sessions and entries whose comment is missing or conflicting. It keeps
 * the rest for later calls and rewrites the list for one feed.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GeneralStatus
import kotlinx.coroutines.flow.update

class CommentSyncTracker {

    class PendingEntry(
        val session: Any,
        val feedId: String,
        val baseSyncKey: Long,
        val editedContent: String?,
        val confirmedAt: Long,
        val baseFeedSyncKey: Long = 0L,
        val hiddenIds: Set<String> = emptySet(),
    )

    val entries = kotlinx.coroutines.flow.MutableStateFlow<Map<String, PendingEntry>>(emptyMap())

    fun putEntry(base: Comment, entry: PendingEntry) {
        /**
         * Comments with an empty id are never tracked.
         */
        if (base.commentId.isEmpty()) return
        entries.update { it + (base.commentId to entry) }
    }

    fun recordSynced(
        session: Any?,
        base: Comment,
        baseFeedSyncKey: Long,
        local: List<Comment>,
        confirmedAt: Long,
    ) {
        session ?: return
        // hiddenIds are the deleted comment and its descendants that are still Normal at this
        // moment; e.g. base A with Normal child B and an already deleted grandchild C gives {A,
        // B}.
        val normalIds = local.filter { it.commentStatusEnum == GeneralStatus.Normal }
            .mapTo(HashSet()) { it.commentId }
        val hiddenIds = collectDescendantIds(setOf(base.commentId), local)
            .filterTo(HashSet()) { it in normalIds }
        putEntry(
            base,
            PendingEntry(session, base.feedId, base.syncKey, null, confirmedAt, baseFeedSyncKey, hiddenIds),
        )
    }

    fun recordEdit(session: Any?, base: Comment, content: String, confirmedAt: Long) {
        session ?: return
        putEntry(base, PendingEntry(session, base.feedId, base.syncKey, content, confirmedAt))
    }

    class SyncResult(val comments: List<Comment>, val hiddenCount: Int)

    fun reconcile(session: Any?, feed: Feed, local: List<Comment>): SyncResult {
        val feedId = feed.feedId
        val currentEntries = entries.value
        if (currentEntries.isEmpty()) return SyncResult(local, 0)

        val localById = local.associateBy { it.commentId }
        /**
         * Gathers entries to evict: any from another session, plus this feed's entries whose
         * comment is absent locally or conflicts.
         */
        val kept = HashMap<String, PendingEntry>()
        val resolved = HashMap<String, PendingEntry>()

        for ((id, entry) in currentEntries) {
            when {
                // Identity comparison; with a null session every stored entry lands here, since
                // recording ignores null sessions.
                entry.session !== session -> kept[id] = entry

                entry.feedId != feedId -> Unit

                else -> {
                    val local = localById[id]
                    if (local == null || isConflict(local, entry, feed)) kept[id] = entry
                    else resolved[id] = entry
                }
            }
        }

        // the entries collected in kept are removed from the tracker
        if (kept.isNotEmpty()) {
            entries.update { old ->
                val new = LinkedHashMap<String, PendingEntry>()
                for ((id, entry) in old) {
                    // Evicts only the exact instance seen in the snapshot, so an entry replaced by
                    // putEntry in the meantime survives.
                    if (kept[id] !== entry) new[id] = entry
                }
                new
            }
        }
        if (resolved.isEmpty()) return SyncResult(local, 0)

        /**
         * toHide covers each resolved deletion root and all of its current descendants.
         */
        val deletedRoots = resolved.filterValues { it.editedContent == null }
        val toHide = collectDescendantIds(deletedRoots.keys, local)
        /**
         * Counts distinct hidden ids only from deletions whose base feed key is not below the
         * feed's key; e.g. {A, B} and {B, C} give 3.
         */
        val hiddenCount = deletedRoots.values
            .filter { !isBehindFeed(it, feed) }
            .flatMapTo(HashSet()) { it.hiddenIds }.size

        return SyncResult(
            comments = local.map { comment ->
                val edit = resolved[comment.commentId]?.takeIf { it.editedContent != null }
                when {
                    // Deletion wins over an edit; only Normal comments become SelfDeleted, and
                    // other statuses stay as they are.
                    comment.commentId in toHide -> {
                        if (comment.commentStatusEnum == GeneralStatus.Normal) {
                            comment.copy(commentStatus = GeneralStatus.SelfDeleted.value)
                        } else comment
                    }

                    edit != null -> {
                        val content = edit.editedContent ?: ""
                        // maxOf keeps the timestamps from moving backwards when the confirmation
                        // time is older.
                        comment.copy(
                            commentContent = content,
                            lastUpdateTime = maxOf(comment.lastUpdateTime, edit.confirmedAt),
                            editTime = maxOf(comment.editTime, edit.confirmedAt),
                        )
                    }

                    else -> comment
                }
            },
            hiddenCount = hiddenCount,
        )
    }

    /**
     * Entries from recordEdit keep baseFeedSyncKey 0, so any positive feed key counts them as
     * behind.
     */
    fun isBehindFeed(entry: PendingEntry, feed: Feed) = feed.syncKey > entry.baseFeedSyncKey

    /**
     * A conflict drops the entry. A deletion conflicts once the comment is no longer Normal and
     * the feed has moved past it. An edit conflicts when the comment is deleted, already shows the
     * edited text, or, with a positive base, has a higher syncKey (e.g. base 5, local 7).
     */
    fun isConflict(local: Comment, entry: PendingEntry, feed: Feed): Boolean {
        val deletedInDb = local.commentStatusEnum != GeneralStatus.Normal
        val edited = entry.editedContent
            ?: return deletedInDb && isBehindFeed(entry, feed)
        if (deletedInDb || local.commentContent == edited) return true
        if (entry.baseSyncKey <= 0L) return false
        return local.syncKey > entry.baseSyncKey
    }

    /**
     * Breadth-first walk over a parent-to-children map; the result includes the starting ids, and
     * the add check stops repeats and cycles.
     */
    fun collectDescendantIds(ids: Set<String>, all: List<Comment>): Set<String> {
        if (ids.isEmpty()) return emptySet()
        val childrenOf = all.groupBy { it.parentId ?: "" }
        val result = HashSet<String>()
        val queue = ArrayDeque(ids)
        while (queue.isNotEmpty()) {
            val id = queue.removeFirst()
            if (result.add(id)) {
                childrenOf[id].orEmpty().forEach { queue.addLast(it.commentId) }
            }
        }
        return result
    }

}
