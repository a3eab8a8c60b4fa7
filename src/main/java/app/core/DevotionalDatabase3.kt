/*
 * Sets up the SQLite schema for a local store holding subscribed channels, episodes with their
 * audio, video and subtitle files, downloads, sync records, and group data such as messages,
 * announcements, activities, members, feeds, likes, comments and shares. DevotionalDatabase3 gets
 * one SqlDriver and passes it both to TransacterBase and to the SqlDriverHelper kept in store. The
 * nested Schema object builds the whole schema in one pass: create forwards to createTables, which
 * runs every CREATE TABLE first and every CREATE INDEX after. No statement uses IF NOT EXISTS, so
 * the schema can only be applied to an empty database.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * The driver passed here is the only one an instance uses, while Schema receives its driver as an
 * argument, so the schema can be built on a driver before any instance of this class exists.
 */
internal class DevotionalDatabase3(
  driver: SqlDriver,
) : TransacterBase(driver), DatabaseFactory {

  /**
   * Built from the same driver instance that the TransacterBase superclass receives.
   */
  internal val store = SqlDriverHelper(driver)

  /**
   * Schema is a stateless singleton with no reference to any DevotionalDatabase3 instance, so it
   * can be passed to whatever opens the driver and asked to build the schema from nothing.
   */
  public object Schema : SchemaCallback {

      // Only forwards to createTables; the QueryResult.Value it gets back is returned as the more
      // general QueryResult the callback declares.
      override fun create(driver: SqlDriver): QueryResult<Unit> {
        return createTables(driver)
      }

    // The statements run one after another, with no transaction opened here. If one fails, for
    // example because its table already exists, the remaining statements do not run, and the
    // tables already created stay unless a caller's transaction rolls them back.
    fun createTables(driver: SqlDriver): QueryResult.Value<Unit> {
      // In every call, the null identifier keeps the statement out of the driver's
      // prepared-statement cache, and 0 says the SQL has no bound parameters. trimMargin strips
      // each line up to and including its leading '|'. channel_id is declared INTEGER and is the
      // sole primary key, so SQLite treats it as the rowid: there is at most one row per channel,
      // and inserting a NULL channel_id gets an assigned id instead of failing.
      driver.execute(null, """
          |CREATE TABLE subscribed_channel (
          |  channel_id INTEGER,
          |  subscribe_time INTEGER,
          |  is_top INTEGER,
          |  top_time INTEGER,
          |  display_order INTEGER,
          |  status INTEGER,
          |  channel_status INTEGER,
          |  sort_time INTEGER,
          |  sync_key INTEGER,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (channel_id)
          |)
          """.trimMargin(), 0)
      // Keyed by channel_id alone, so each channel has at most one status row, and day_id holds a
      // single day per channel, not a history. The schema does not tie these channel_id values to
      // subscribed_channel.
      driver.execute(null, """
          |CREATE TABLE subscribed_channel_status (
          |  channel_id INTEGER,
          |  day_id TEXT,
          |  show_new_icon INTEGER,
          |  PRIMARY KEY (channel_id)
          |)
          """.trimMargin(), 0)
      // The key is a TEXT id, so it is not a rowid alias and SQLite does not generate it. video_id
      // is not unique here, so one video can have several file rows, each with its own dimensions,
      // md5 and size; indexes on video_id and on file_id are added below.
      driver.execute(null, """
          |CREATE TABLE devotional_episode_video_file (
          |  id TEXT,
          |  video_id INTEGER,
          |  file_id TEXT,
          |  dimensions INTEGER,
          |  md5 TEXT,
          |  download_file_size INTEGER,
          |  download_file_name TEXT,
          |  duration TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Neither video_id nor language is part of the key, so a video can have any number of
      // subtitle rows, including several in one language. Both columns get their own index below.
      driver.execute(null, """
          |CREATE TABLE devotional_episode_video_subtitle (
          |  id TEXT,
          |  video_id INTEGER,
          |  language TEXT,
          |  subtitle TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Keyed directly by the INTEGER audio_id, so there is exactly one file row per audio id.
      // Video files are different: they hang off video_id through their own TEXT id.
      driver.execute(null, """
          |CREATE TABLE devotional_episode_audio_file (
          |  audio_id INTEGER,
          |  file_id TEXT,
          |  md5 TEXT,
          |  download_file_size INTEGER,
          |  download_file_name TEXT,
          |  duration TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (audio_id)
          |)
          """.trimMargin(), 0)
      // Channel, video, audio and album ids are plain integers with no FOREIGN KEY clause, so
      // SQLite neither checks that the referenced rows exist nor cascades deletes. This schema has
      // no album table, which is why album_name sits on each episode row. sort_order is the second
      // column of both the channel and the album index below, so episodes can be read per channel
      // or per album already in order.
      driver.execute(null, """
          |CREATE TABLE devotional_episode (
          |  episode_id INTEGER,
          |  channel_id INTEGER,
          |  video_id INTEGER,
          |  audio_id INTEGER,
          |  album_id INTEGER,
          |  album_name TEXT,
          |  channel_type INTEGER,
          |  title TEXT,
          |  content TEXT,
          |  summary TEXT,
          |  full_summary TEXT,
          |  author TEXT,
          |  year INTEGER,
          |  month INTEGER,
          |  day INTEGER,
          |  sequence INTEGER,
          |  img_path TEXT,
          |  status INTEGER,
          |  dirty INTEGER,
          |  content_offline_status INTEGER,
          |  favourite_status INTEGER,
          |  channel_sync_key INTEGER,
          |  episode_sync_key INTEGER,
          |  favourite_sync_key INTEGER,
          |  favourite_time INTEGER,
          |  sort_order INTEGER,
          |  audio_file_ref_id INTEGER,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (episode_id)
          |)
          """.trimMargin(), 0)
      // An ordered list: each row puts one video_file_id at a position within an episode. The key
      // (episode_id, position) allows one row per slot, so writing another file at position 2 of
      // episode 10 collides with the existing row instead of adding one.
      driver.execute(null, """
          |CREATE TABLE devotional_episode_video_file_list (
          |  episode_id INTEGER,
          |  position INTEGER,
          |  video_file_id TEXT,
          |  PRIMARY KEY (episode_id, position)
          |)
          """.trimMargin(), 0)
      // The same list pattern for a video file's subtitles. video_file_id is TEXT to match the id
      // of devotional_episode_video_file, and subtitle_id matches the TEXT id of
      // devotional_episode_video_subtitle. Reading them in order means selecting by video_file_id
      // and sorting by position.
      driver.execute(null, """
          |CREATE TABLE devotional_video_file_subtitle_list (
          |  video_file_id TEXT,
          |  position INTEGER,
          |  subtitle_id TEXT,
          |  PRIMARY KEY (video_file_id, position)
          |)
          """.trimMargin(), 0)
      // One row per file_id. Besides the download state and sizes, each row repeats episode,
      // channel, album, audio and video columns, so it can be shown or grouped without joining
      // devotional_episode; the schema does not keep these copies in step. Six indexes below cover
      // lookups by episode, channel, album, audio and video, and by download_status with
      // download_order.
      driver.execute(null, """
          |CREATE TABLE download_info (
          |  file_id TEXT,
          |  episode_id INTEGER,
          |  episode_sort_order INTEGER,
          |  episode_title TEXT,
          |  resource_type_id TEXT,
          |  categories TEXT,
          |  channel_id INTEGER,
          |  channel_type INTEGER,
          |  channel_name TEXT,
          |  album_id INTEGER,
          |  album_name TEXT,
          |  album_display_order INTEGER,
          |  audio_id INTEGER,
          |  audio_lyric_offline_status INTEGER,
          |  video_id INTEGER,
          |  video_subtitle_offline_status INTEGER,
          |  md5 TEXT,
          |  download_status INTEGER,
          |  file_type TEXT,
          |  file_path TEXT,
          |  file_name TEXT,
          |  download_size INTEGER,
          |  file_size INTEGER,
          |  actual_file_name TEXT,
          |  actual_file_size INTEGER,
          |  download_order INTEGER,
          |  create_user_id TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (file_id)
          |)
          """.trimMargin(), 0)
      // Keyed by a TEXT id rather than by (sync_data_type, data_id), so the schema itself accepts
      // two rows for the same data item. sync_data_type, data_id and sync_type each get a separate
      // single-column index below, not one combined index.
      driver.execute(null, """
          |CREATE TABLE sync_info (
          |  id TEXT,
          |  sync_data_type INTEGER,
          |  data_id INTEGER,
          |  sync_type INTEGER,
          |  last_sync_key INTEGER,
          |  status INTEGER,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // row_id is an INTEGER primary key and therefore the rowid, so activity_id is not unique
      // here: the same activity_id can appear in several rows, each with its own group_id and plan
      // fields.
      driver.execute(null, """
          |CREATE TABLE user_activity (
          |  row_id INTEGER,
          |  activity_id TEXT,
          |  activity_type TEXT,
          |  activity_icon INTEGER,
          |  activity_image TEXT,
          |  activity_name TEXT,
          |  activity_user_photos TEXT,
          |  group_id TEXT,
          |  group_name TEXT,
          |  group_avatar_path TEXT,
          |  is_pinned INTEGER,
          |  join_time INTEGER,
          |  last_update_time INTEGER,
          |  sync_key INTEGER,
          |  plan_type INTEGER,
          |  plan_finished_today INTEGER,
          |  plan_pending_request INTEGER,
          |  plan_completion TEXT,
          |  plan_start_time INTEGER,
          |  plan_end_time INTEGER,
          |  plan_status INTEGER,
          |  PRIMARY KEY (row_id)
          |)
          """.trimMargin(), 0)
      // Rows are looked up through the index on (data_key, link_type), not through row_id. That
      // pair is not unique, so one lookup can match several rows. expired_time is only stored;
      // nothing in the schema removes expired rows.
      driver.execute(null, """
          |CREATE TABLE universal_link (
          |  row_id INTEGER,
          |  data_key TEXT,
          |  link_type INTEGER,
          |  link_url TEXT,
          |  expired_time INTEGER,
          |  PRIMARY KEY (row_id)
          |)
          """.trimMargin(), 0)
      // The names and avatar paths of the sender, the receiver and the user responded to are
      // stored on every message, so one row carries everything needed to show it. is_read and
      // status are INTEGER flags, since SQLite has no boolean type.
      driver.execute(null, """
          |CREATE TABLE group_message (
          |  message_id TEXT,
          |  message_type TEXT,
          |  action_type TEXT,
          |  extra_info TEXT,
          |  send_user_id TEXT,
          |  send_user_name TEXT,
          |  send_user_avatar_path TEXT,
          |  receive_user_id TEXT,
          |  receive_user_name TEXT,
          |  receive_user_avatar_path TEXT,
          |  group_id TEXT,
          |  group_name TEXT,
          |  activity_id TEXT,
          |  session_id TEXT,
          |  feed_id TEXT,
          |  comment_id TEXT,
          |  content TEXT,
          |  quote_content TEXT,
          |  response_message_id TEXT,
          |  response_type TEXT,
          |  response_user_id TEXT,
          |  response_user_name TEXT,
          |  response_user_avatar_path TEXT,
          |  last_update_time INTEGER,
          |  status INTEGER,
          |  is_read INTEGER,
          |  sync_key INTEGER,
          |  PRIMARY KEY (message_id)
          |)
          """.trimMargin(), 0)
      // Keyed by a TEXT announcement_id. pinned and status live on the row itself, and together
      // with group_id and last_update_time they form the index below.
      driver.execute(null, """
          |CREATE TABLE group_announcement (
          |  announcement_id TEXT,
          |  group_id TEXT,
          |  user_id TEXT,
          |  title TEXT,
          |  content TEXT,
          |  extra_info TEXT,
          |  pinned INTEGER,
          |  status INTEGER,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  sync_key INTEGER,
          |  PRIMARY KEY (announcement_id)
          |)
          """.trimMargin(), 0)
      // Another rowid-keyed table where activity_id can repeat. The index below on (group_id,
      // activity_type, is_pinned, sort_order) lets one group's activities of a single type be read
      // ordered by is_pinned, then sort_order, without a separate sort, when the query orders by
      // those columns.
      driver.execute(null, """
          |CREATE TABLE group_activity (
          |  row_id INTEGER,
          |  activity_id TEXT,
          |  activity_type TEXT,
          |  group_id TEXT,
          |  activity_name TEXT,
          |  activity_avatar_path TEXT,
          |  activity_square_avatar_path TEXT,
          |  activity_user_count INTEGER,
          |  activity_joined INTEGER,
          |  activity_user_photos TEXT,
          |  activity_info_extra TEXT,
          |  sort_order INTEGER,
          |  activity_completed_count INTEGER,
          |  activity_status INTEGER,
          |  activity_end_time INTEGER,
          |  activity_session_count INTEGER,
          |  activity_start_time INTEGER,
          |  activity_unfinished_session_count INTEGER,
          |  is_pinned INTEGER,
          |  activity_sub_type INTEGER,
          |  activity_icon INTEGER,
          |  activity_timezone INTEGER,
          |  is_ignore INTEGER,
          |  activity_closed_time INTEGER,
          |  activity_frame_family_id TEXT,
          |  activity_cadence TEXT,
          |  PRIMARY KEY (row_id)
          |)
          """.trimMargin(), 0)
      // Keyed by row_id, not by (group_id, user_id), so the schema allows the same user twice in
      // one group. The (group_id, user_id) index below makes that lookup fast but is not UNIQUE.
      driver.execute(null, """
          |CREATE TABLE group_member (
          |  row_id INTEGER,
          |  group_id TEXT,
          |  user_id TEXT,
          |  nick_name TEXT,
          |  avatar_path TEXT,
          |  role_type TEXT,
          |  status INTEGER,
          |  sync_key INTEGER,
          |  join_time INTEGER,
          |  PRIMARY KEY (row_id)
          |)
          """.trimMargin(), 0)
      // One row per TEXT group_id, so group ids always come from outside SQLite. member_counts and
      // pending_count are stored numbers, not derived from group_member, so they can differ from a
      // count over that table.
      driver.execute(null, """
          |CREATE TABLE user_group (
          |  group_id TEXT,
          |  group_name TEXT,
          |  group_avatar_path TEXT,
          |  group_approval INTEGER,
          |  group_allow INTEGER,
          |  group_avatar_background INTEGER,
          |  member_counts INTEGER,
          |  sort_order INTEGER,
          |  member_fully_sync_time INTEGER,
          |  ability_feed INTEGER,
          |  pending_count INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (group_id)
          |)
          """.trimMargin(), 0)
      // rowid-keyed, with like_id as a separate, non-key TEXT column. The order of a feed's likes
      // is kept apart in feed_like_list, whose like_row_id refers to this row_id.
      driver.execute(null, """
          |CREATE TABLE feed_like (
          |  row_id INTEGER,
          |  like_id TEXT,
          |  like_status INTEGER,
          |  feed_id TEXT,
          |  user_id TEXT,
          |  user_name TEXT,
          |  user_avatar_path TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  sync_key INTEGER,
          |  PRIMARY KEY (row_id)
          |)
          """.trimMargin(), 0)
      // parent_id is a plain TEXT column, so any link it makes to another comment_id is not
      // checked by SQLite. The index below on (feed_id, comment_status, create_time) serves
      // reading one feed's comments of one status in creation order.
      driver.execute(null, """
          |CREATE TABLE feed_comment (
          |  comment_id TEXT,
          |  comment_type TEXT,
          |  comment_content TEXT,
          |  comment_status INTEGER,
          |  feed_id TEXT,
          |  user_id TEXT,
          |  user_name TEXT,
          |  user_avatar_path TEXT,
          |  parent_id TEXT,
          |  extra_info TEXT,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  sync_key INTEGER,
          |  edit_time INTEGER,          -- 作者编辑时间（秒），0 / NULL 表示没编辑过；7.8 开发期沿用 dbVersion 44
          |  PRIMARY KEY (comment_id)
          |)
          """.trimMargin(), 0)
      // like_count and comment_count are stored values, not counts over feed_like and
      // feed_comment. Four indexes follow: one for group listing by status, pinned and order_time,
      // one for activity and session, one for share_batch_id, and one for the (target_type,
      // target_id) pair.
      driver.execute(null, """
          |CREATE TABLE feed (
          |  feed_id TEXT,
          |  feed_type TEXT,
          |  feed_content TEXT,
          |  feed_status INTEGER,
          |  group_id TEXT,
          |  activity_id TEXT,
          |  session_id TEXT,
          |  user_id TEXT,
          |  user_name TEXT,
          |  user_avatar_path TEXT,
          |  pinned INTEGER,
          |  like_count INTEGER,
          |  comment_count INTEGER,
          |  extra_info TEXT,
          |  share_batch_id TEXT,
          |  share_entry TEXT,
          |  target_type TEXT,
          |  target_id TEXT,
          |  create_time INTEGER,
          |  is_read INTEGER,
          |  last_update_time INTEGER,
          |  order_time INTEGER,
          |  sync_key INTEGER,
          |  PRIMARY KEY (feed_id)
          |)
          """.trimMargin(), 0)
      // rowid-keyed, with feed_id indexed below but not unique, so one feed_id can own several
      // rows, each with its own group_id, status and like and comment counts.
      driver.execute(null, """
          |CREATE TABLE my_share_group (
          |  row_id INTEGER,
          |  feed_id TEXT,
          |  sync_key INTEGER,
          |  group_id TEXT,
          |  group_name TEXT,
          |  group_avatar_path TEXT,
          |  group_status INTEGER,
          |  feed_status INTEGER,
          |  like_count INTEGER,
          |  comment_count INTEGER,
          |  create_time INTEGER,
          |  last_update_time INTEGER,
          |  PRIMARY KEY (row_id)
          |)
          """.trimMargin(), 0)
      // One row per share_batch_id. Its groups are reached through my_share_feed_group_list.
      // group_count and the total counts are stored columns, so the schema does not recompute them
      // from my_share_group rows.
      driver.execute(null, """
          |CREATE TABLE my_share_feed (
          |  share_batch_id TEXT,
          |  feed_id TEXT,
          |  share_feed_status INTEGER,
          |  feed_type TEXT,
          |  feed_content TEXT,
          |  group_count INTEGER,
          |  extra_info TEXT,
          |  share_entry TEXT,
          |  target_type TEXT,
          |  target_id TEXT,
          |  total_like_count INTEGER,
          |  total_comment_count INTEGER,
          |  share_create_time INTEGER,
          |  share_last_update_time INTEGER,
          |  share_sync_key INTEGER,
          |  PRIMARY KEY (share_batch_id)
          |)
          """.trimMargin(), 0)
      // Ordered likes per feed, with like_row_id holding a feed_like row_id. For a feed with likes
      // at positions 0, 1 and 2, adding another entry at position 1 collides with the existing
      // row, because the key is (feed_id, position).
      driver.execute(null, """
          |CREATE TABLE feed_like_list (
          |  feed_id TEXT,
          |  position INTEGER,
          |  like_row_id INTEGER,
          |  PRIMARY KEY (feed_id, position)
          |)
          """.trimMargin(), 0)
      // my_share_group_id is INTEGER to match the row_id key of my_share_group; comment_id matches
      // the TEXT key of feed_comment.
      driver.execute(null, """
          |CREATE TABLE my_share_group_comment_list (
          |  my_share_group_id INTEGER,
          |  position INTEGER,
          |  comment_id TEXT,
          |  PRIMARY KEY (my_share_group_id, position)
          |)
          """.trimMargin(), 0)
      // Same list pattern for the likes of a my_share_group row. like_row_id refers to feed_like
      // row ids, so a feed_like row can be referenced both here and from feed_like_list.
      driver.execute(null, """
          |CREATE TABLE my_share_group_like_list (
          |  my_share_group_id INTEGER,
          |  position INTEGER,
          |  like_row_id INTEGER,
          |  PRIMARY KEY (my_share_group_id, position)
          |)
          """.trimMargin(), 0)
      // Lists a share batch's my_share_group rows in order. With the two lists above, it completes
      // the path from my_share_feed to my_share_group to comments and likes.
      driver.execute(null, """
          |CREATE TABLE my_share_feed_group_list (
          |  share_batch_id TEXT,
          |  position INTEGER,
          |  my_share_group_id INTEGER,
          |  PRIMARY KEY (share_batch_id, position)
          |)
          """.trimMargin(), 0)
      // Index creation comes after every CREATE TABLE because CREATE INDEX fails on a missing
      // table. None of these indexes is UNIQUE, so they speed up lookups without rejecting
      // duplicate values.
      driver.execute(null, """
          |CREATE INDEX idx_devotional_episode_video_file_video
          |ON devotional_episode_video_file (video_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_devotional_episode_video_file_file
          |ON devotional_episode_video_file (file_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_devotional_episode_video_subtitle_video
          |ON devotional_episode_video_subtitle (video_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_devotional_episode_video_subtitle_language
          |ON devotional_episode_video_subtitle (language)
          """.trimMargin(), 0)
      // With channel_id first, a query for channel_id = 5 ordered by sort_order walks only channel
      // 5's entries, already sorted, with no separate sort step.
      driver.execute(null, """
          |CREATE INDEX idx_devotional_episode_channel_sort
          |ON devotional_episode (channel_id, sort_order)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_devotional_episode_album_sort
          |ON devotional_episode (album_id, sort_order)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_download_info_episode
          |ON download_info (episode_id, episode_sort_order)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_download_info_channel
          |ON download_info (channel_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_download_info_album
          |ON download_info (album_id, album_display_order)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_download_info_audio
          |ON download_info (audio_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_download_info_video
          |ON download_info (video_id)
          """.trimMargin(), 0)
      // Status comes first, so a query for one download_status ordered by download_order reads
      // matching rows straight from the index in order.
      driver.execute(null, """
          |CREATE INDEX idx_download_info_state_order
          |ON download_info (download_status, download_order)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_sync_info_data_type
          |ON sync_info (sync_data_type)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_sync_info_data_id
          |ON sync_info (data_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_sync_info_sync_type
          |ON sync_info (sync_type)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_user_activity_type_group
          |ON user_activity (activity_type, group_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_user_activity_pinned_time
          |ON user_activity (is_pinned, last_update_time)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_universal_link_business_key
          |ON universal_link (data_key, link_type)
          """.trimMargin(), 0)
      // SQLite uses a composite index from its leftmost columns. WHERE action_type = ? AND status
      // = ? AND is_read = 0 ORDER BY last_update_time can use all four columns, while a filter on
      // is_read alone cannot use this index.
      driver.execute(null, """
          |CREATE INDEX idx_group_message_category_state_time
          |ON group_message (action_type, status, is_read, last_update_time)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_group_message_group
          |ON group_message (group_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_group_announcement_group_state_order
          |ON group_announcement (group_id, status, pinned, last_update_time)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_group_activity_group_type_order
          |ON group_activity (group_id, activity_type, is_pinned, sort_order)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_group_member_group_status
          |ON group_member (group_id, status)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_group_member_group_user
          |ON group_member (group_id, user_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_feed_like_feed_state_time
          |ON feed_like (feed_id, like_status, last_update_time)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_feed_comment_feed_state_time
          |ON feed_comment (feed_id, comment_status, create_time)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_feed_group_state_order
          |ON feed (group_id, feed_status, pinned, order_time)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_feed_activity_session
          |ON feed (activity_id, session_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_feed_share_batch
          |ON feed (share_batch_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_feed_target
          |ON feed (target_type, target_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_my_share_group_feed
          |ON my_share_group (feed_id)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_my_share_feed_state_time
          |ON my_share_feed (share_feed_status, share_last_update_time)
          """.trimMargin(), 0)
      // QueryResult.Unit is an already-finished value, which is why the declared return type can
      // be QueryResult.Value<Unit>.
      return QueryResult.Unit
    }
  }
}
