/*
 * Wraps a nullable SyncResult with value semantics: instances are equal when their syncResult
 * values are equal, two nulls included, and a null syncResult hashes to 0.
 */
package app.core

class GroupCommentWriteResult(syncResult: SyncResult?) {
    public final val syncResult: SyncResult?

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GroupCommentWriteResult) {
            return false
        }
        return syncResult == other.syncResult
    }

    override fun hashCode(): Int {
        return syncResult?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GroupCommentWriteResult(syncResult=" + syncResult + ")"
    }

    init {
        this.syncResult = syncResult
    }
}
