/*
 * Holds one record of nullable fields for a pending manual candidate file, with equality and
 * copying from the data class.
 */
package app.core

data class PendingManualCandidate(
	val fileId: String?,
	val userId: String?,
	val status: Long?,
	val resourceTypeId: String?,
	val resourceId: String?,
	val filePath: String?,
	val md5: String?,
	val albumId: Long?,
	val videoId: Long?,
	val maxPriority: Long?,
	val minLastUpdateTime: Long?,
) {
	/**
	 * Prints snake_case column-style names under a SelectPendingManualCandidates label rather than
	 * the Kotlin property names.
	 */
	override fun toString(): String =
		"SelectPendingManualCandidates(file_id=" + fileId + ", user_id=" + userId + ", status=" + status +
			", resource_type_id=" + resourceTypeId + ", resource_id=" + resourceId + ", file_path=" + filePath +
			", md5=" + md5 + ", album_id=" + albumId + ", video_id=" + videoId + ", max_priority=" + maxPriority +
			", min_last_update_time=" + minLastUpdateTime + ")"
}
