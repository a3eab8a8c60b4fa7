/*
 * Holds one topic row; only topic_id is required, and every other column may be null.
 */
package app.core

data class Pray_topic(
	val topic_id: String,
	val frame_id: String?,
	val parent_topic_id: String?,
	val topic_name: String?,
	/**
	 * 在框架内的显示顺序
	 */
	val display_order: Long?,
	val status: Long?,
	val sync_key: Long?,
)
