/*
 * Holds one row as a data class, pairing identifier and sync fields (data_id, remote_id,
 * conflict_remote_id, sync_id, updated, deleted) with plan fields such as name, type, days,
 * publisher, order, status, pic_url, file_id, md5 and language; only data_id is non-null.
 */
package app.core

data class SelectUpdatedPlans (
  val data_id: kotlin.String,
  val remote_id: kotlin.String?,
  val conflict_remote_id: kotlin.String?,
  val sync_id: kotlin.Long?,
  val data_type: kotlin.String?,
  val updated: kotlin.Long?,
  val deleted: kotlin.Long?,
  val plan_id: kotlin.String?,
  val plan_name: kotlin.String?,
  val plan_abbr_name: kotlin.String?,
  val plan_type: kotlin.String?,
  val plan_days: kotlin.Long?,
  val detail_rule: kotlin.String?,
  val publisher: kotlin.String?,
  val publisher_url: kotlin.String?,
  val copyright: kotlin.String?,
  val display_order: kotlin.Long?,
  val plan_description: kotlin.String?,
  val last_update_time: kotlin.Long?,
  val publish_id: kotlin.Long?,
  val status: kotlin.Long?,
  val pic_url: kotlin.String?,
  val file_id: kotlin.String?,
  val md5: kotlin.String?,
  val language: kotlin.String?
)
