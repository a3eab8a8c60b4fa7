package app.core

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * The SQL schema that the *Queries classes read and write, one SqlSchema per database file,
 * written from the queries themselves (the columns they select, insert and update; keys from
 * their INSERT OR REPLACE / ON CONFLICT targets and the WHERE clauses that pick one row).
 */
object LocalSchemas {
    val databases: List<LocalDatabase>
        get() = listOf(
            LocalDatabase("article_content.db", ArticleContentSchema),
            LocalDatabase("devotion.db", DevotionSchema),
            LocalDatabase("event_logger.db", EventLoggerSchema),
            LocalDatabase("group_plan.db", GroupPlanSchema),
            LocalDatabase("home_data.db", HomeDataSchema),
            LocalDatabase("message.db", MessageSchema),
            LocalDatabase("original.db", OriginalSchema),
            LocalDatabase("plan.db", PlanSchema),
            LocalDatabase("play_episode.db", PlayEpisodeSchema),
            LocalDatabase("home_widget.db", HomeWidgetSchema),
            LocalDatabase("picture.db", PictureSchema),
            LocalDatabase("resource.db", ResourceSchema),
            LocalDatabase("pray.db", PraySchema),
        )
}

/**
 * A schema whose tables are all created with IF NOT EXISTS, so that moving to a newer [version]
 * creates the tables that an older file lacks.
 */
open class TableSchema(
    override val version: Long,
    val statements: List<String>,
) : SqlSchema<QueryResult.Value<Unit>> {
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        for (statement in statements) driver.execute(null, statement, 0)
        return QueryResult.Unit
    }

    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
        create(driver)
        for (callback in callbacks.sortedBy { it.afterVersion }) {
            if (callback.afterVersion in oldVersion until newVersion) callback.block(driver)
        }
        return QueryResult.Unit
    }
}

/** Tables of ArticleContentQueries (article_content.db). */
object ArticleContentSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS article_content (
        |  article_id INTEGER NOT NULL,
        |  content TEXT,
        |  PRIMARY KEY (article_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of DevotionQueries (devotion.db). */
object DevotionSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS article (
        |  article_id INTEGER NOT NULL,
        |  article_summary TEXT,
        |  article_title TEXT,
        |  audio_id INTEGER,
        |  author TEXT,
        |  category_id INTEGER,
        |  create_time INTEGER,
        |  day INTEGER,
        |  last_read_position INTEGER,
        |  month INTEGER,
        |  pic_url TEXT,
        |  publish_id INTEGER,
        |  publish_time INTEGER,
        |  status INTEGER,
        |  translator TEXT,
        |  year INTEGER,
        |  PRIMARY KEY (article_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS article_category (
        |  category_id INTEGER NOT NULL,
        |  calendar_related INTEGER,
        |  category_name TEXT,
        |  copyright TEXT,
        |  description TEXT,
        |  display_order INTEGER,
        |  has_new_article INTEGER,
        |  pic_url TEXT,
        |  publish_id INTEGER,
        |  publish_time INTEGER,
        |  status INTEGER,
        |  PRIMARY KEY (category_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS daily_sentence (
        |  sentence_id INTEGER NOT NULL,
        |  bible_reference TEXT,
        |  category_id INTEGER,
        |  content TEXT,
        |  day INTEGER,
        |  description TEXT,
        |  large_pic_url TEXT,
        |  month INTEGER,
        |  pic_url TEXT,
        |  publish_id INTEGER,
        |  publish_time INTEGER,
        |  status INTEGER,
        |  topic TEXT,
        |  year INTEGER,
        |  PRIMARY KEY (sentence_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS daily_sentence_category (
        |  category_id INTEGER NOT NULL,
        |  category_description TEXT,
        |  category_name TEXT,
        |  display_order INTEGER,
        |  pic_url TEXT,
        |  publish_id INTEGER,
        |  publish_time INTEGER,
        |  status INTEGER,
        |  PRIMARY KEY (category_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of EventLoggerQueries (event_logger.db). */
object EventLoggerSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS analytics_event (
        |  event_id TEXT NOT NULL,
        |  app_info_id INTEGER,
        |  app_key TEXT,
        |  device_info_id INTEGER,
        |  event_name TEXT,
        |  event_timestamp TEXT,
        |  ip_location_info_id TEXT,
        |  network_info_id INTEGER,
        |  user_id TEXT,
        |  PRIMARY KEY (event_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS app_info (
        |  row_id INTEGER PRIMARY KEY,
        |  app_version TEXT,
        |  bundle_id TEXT,
        |  sdk_version TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS device_info (
        |  row_id INTEGER PRIMARY KEY,
        |  device_id TEXT,
        |  locale_code TEXT,
        |  locale_country TEXT,
        |  locale_language TEXT,
        |  make TEXT,
        |  model TEXT,
        |  platform_name TEXT,
        |  platform_version TEXT,
        |  timezone TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS event_attribute (
        |  row_id INTEGER PRIMARY KEY,
        |  key TEXT,
        |  value INTEGER
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS event_attribute_list (
        |  event_id TEXT NOT NULL,
        |  position INTEGER NOT NULL,
        |  attribute_id INTEGER,
        |  PRIMARY KEY (event_id, position)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS ip_location_info (
        |  id TEXT NOT NULL,
        |  city TEXT,
        |  country TEXT,
        |  latitude REAL,
        |  longitude REAL,
        |  region TEXT,
        |  PRIMARY KEY (id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS network_info (
        |  row_id INTEGER PRIMARY KEY,
        |  carrier TEXT,
        |  network_type TEXT
        |)
        """.trimMargin(),
    ),
)

/** Tables of GroupPlanQueries (group_plan.db). */
object GroupPlanSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS plan_message (
        |  message_id INTEGER NOT NULL,
        |  content TEXT,
        |  from_user_id TEXT,
        |  instance_id TEXT,
        |  message_type INTEGER,
        |  status INTEGER,
        |  title TEXT,
        |  to_user_id TEXT,
        |  update_sequence INTEGER,
        |  PRIMARY KEY (message_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS plan_user (
        |  instance_id TEXT NOT NULL,
        |  user_id TEXT NOT NULL,
        |  apply_message TEXT,
        |  apply_times INTEGER,
        |  avatar_path TEXT,
        |  create_time INTEGER,
        |  join_time INTEGER,
        |  nickname TEXT,
        |  status INTEGER,
        |  update_sequence INTEGER,
        |  user_role INTEGER,
        |  PRIMARY KEY (instance_id, user_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS started_plan (
        |  instance_id TEXT NOT NULL,
        |  end_time INTEGER,
        |  start_time INTEGER,
        |  status INTEGER,
        |  status_for_user INTEGER,
        |  user_count INTEGER,
        |  plan_number TEXT,
        |  update_sequence INTEGER,
        |  PRIMARY KEY (instance_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS started_plan_detail (
        |  instance_id TEXT NOT NULL,
        |  detail_id INTEGER NOT NULL,
        |  article_id TEXT,
        |  book_usfm TEXT,
        |  chapter_usfm TEXT,
        |  day_id INTEGER,
        |  finished_date INTEGER,
        |  finished_day_id INTEGER,
        |  plan_id TEXT,
        |  planed_date INTEGER,
        |  updated INTEGER,
        |  verse_scope TEXT,
        |  update_sequence INTEGER,
        |  PRIMARY KEY (instance_id, detail_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of HomeDataQueries (home_data.db). */
object HomeDataSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS page_container (
        |  container_id INTEGER NOT NULL,
        |  container_key TEXT,
        |  container_title TEXT,
        |  default_widget_view_id TEXT,
        |  default_widget_view_param TEXT,
        |  display_order INTEGER,
        |  home_type TEXT,
        |  img_path TEXT,
        |  language TEXT,
        |  last_update_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  version INTEGER,
        |  PRIMARY KEY (container_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS widget_container (
        |  container_id INTEGER NOT NULL,
        |  container_key TEXT,
        |  container_title TEXT,
        |  create_time INTEGER,
        |  default_widget_view_id TEXT,
        |  default_widget_view_param TEXT,
        |  display_order INTEGER,
        |  home_type TEXT,
        |  img_path TEXT,
        |  language TEXT,
        |  last_update_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (container_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS widget_container_version (
        |  id TEXT NOT NULL,
        |  app_key TEXT,
        |  container_id INTEGER,
        |  params TEXT,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  version_code INTEGER,
        |  version_id INTEGER,
        |  PRIMARY KEY (id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS widget_detail (
        |  detail_id INTEGER NOT NULL,
        |  container_id INTEGER,
        |  create_time INTEGER,
        |  display_order INTEGER,
        |  img_path TEXT,
        |  last_update_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  version_id INTEGER,
        |  widget_description TEXT,
        |  widget_title TEXT,
        |  widget_view_id TEXT,
        |  widget_view_param TEXT,
        |  PRIMARY KEY (detail_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of MessageQueries (message.db). */
object MessageSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS dialog_popup_content (
        |  message_id TEXT NOT NULL,
        |  extral_info_1 TEXT,
        |  extral_info_2 TEXT,
        |  extral_info_3 TEXT,
        |  is_need_sync INTEGER,
        |  noticed INTEGER,
        |  policy TEXT,
        |  readed INTEGER,
        |  sort_order INTEGER,
        |  type TEXT,
        |  version TEXT,
        |  PRIMARY KEY (message_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS message_filter (
        |  row_id INTEGER PRIMARY KEY,
        |  filter_type TEXT,
        |  filter_value TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS message_status (
        |  row_id INTEGER PRIMARY KEY,
        |  error_code INTEGER,
        |  error_message TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS message_type (
        |  row_id INTEGER PRIMARY KEY,
        |  type_name TEXT,
        |  type_version TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS system_notification (
        |  notification_id INTEGER NOT NULL,
        |  content TEXT,
        |  create_time INTEGER,
        |  create_user TEXT,
        |  img_path TEXT,
        |  is_need_sync INTEGER,
        |  is_share_enabled INTEGER,
        |  last_update_time INTEGER,
        |  message_id TEXT,
        |  noticed INTEGER,
        |  pop_content TEXT,
        |  pop_up INTEGER,
        |  push INTEGER,
        |  push_content TEXT,
        |  readed INTEGER,
        |  share_link TEXT,
        |  sort_order INTEGER,
        |  status INTEGER,
        |  summary TEXT,
        |  title TEXT,
        |  type TEXT,
        |  version TEXT,
        |  PRIMARY KEY (notification_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS system_notification_filter_list (
        |  notification_id INTEGER NOT NULL,
        |  position INTEGER NOT NULL,
        |  filter_id INTEGER,
        |  PRIMARY KEY (notification_id, position)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS ws_message (
        |  message_id TEXT NOT NULL,
        |  business_id TEXT,
        |  content TEXT,
        |  message_type_ref_id INTEGER,
        |  receiver TEXT,
        |  sender TEXT,
        |  status_ref_id INTEGER,
        |  sync_key INTEGER,
        |  timestamp INTEGER,
        |  version TEXT,
        |  PRIMARY KEY (message_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of OriginalQueries and DictionaryQueries (original.db). */
object OriginalSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS t_bible_sn (
        |  chapter_usfm TEXT,
        |  content TEXT,
        |  last_update_time INTEGER,
        |  verse_id INTEGER,
        |  book_id INTEGER
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_analysis (
        |  analysis_id INTEGER,
        |  ancient_near_east TEXT,
        |  conception TEXT,
        |  greek TEXT,
        |  jewish TEXT,
        |  nt TEXT,
        |  ot TEXT,
        |  reference TEXT,
        |  writings TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_bdag (
        |  content TEXT,
        |  last_update_time INTEGER,
        |  original_unicode TEXT,
        |  strong_number TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_bhcd (
        |  content TEXT,
        |  last_update_time INTEGER,
        |  original_unicode TEXT,
        |  strong_number TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_entry (
        |  analysis_id INTEGER,
        |  entity TEXT,
        |  gknumber TEXT,
        |  main_entry INTEGER
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_greek_sn (
        |  content TEXT,
        |  last_update_time INTEGER,
        |  original_unicode TEXT,
        |  strong_number TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_hebrew_sn (
        |  content TEXT,
        |  last_update_time INTEGER,
        |  original_unicode TEXT,
        |  strong_number TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_dict_word (
        |  word TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_nt_parsing (
        |  archetype TEXT,
        |  chapter_usfm TEXT,
        |  declension TEXT,
        |  last_update_time INTEGER,
        |  normal TEXT,
        |  original_unicode TEXT,
        |  remark TEXT,
        |  seq_id INTEGER,
        |  strong_number TEXT,
        |  translated_text TEXT,
        |  verse_id INTEGER
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS t_ot_parsing (
        |  archetype TEXT,
        |  chapter_usfm TEXT,
        |  declension TEXT,
        |  last_update_time INTEGER,
        |  normal TEXT,
        |  original_unicode TEXT,
        |  remark TEXT,
        |  seq_id INTEGER,
        |  strong_number TEXT,
        |  translated_text TEXT,
        |  verse_id INTEGER
        |)
        """.trimMargin(),
    ),
)

/** Tables of PlanQueries (plan.db). */
object PlanSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS plan (
        |  plan_id TEXT NOT NULL,
        |  copyright TEXT,
        |  detail_rule TEXT,
        |  display_order INTEGER,
        |  file_id TEXT,
        |  language TEXT,
        |  last_update_time INTEGER,
        |  md5 TEXT,
        |  pic_url TEXT,
        |  plan_abbr_name TEXT,
        |  plan_days INTEGER,
        |  plan_description TEXT,
        |  plan_name TEXT,
        |  plan_type TEXT,
        |  publish_id INTEGER,
        |  publisher TEXT,
        |  publisher_url TEXT,
        |  status INTEGER,
        |  PRIMARY KEY (plan_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS plan_category (
        |  category_id INTEGER NOT NULL,
        |  language TEXT NOT NULL,
        |  category_name TEXT,
        |  description TEXT,
        |  display_order INTEGER,
        |  pic_url TEXT,
        |  publish_id INTEGER,
        |  status INTEGER,
        |  PRIMARY KEY (category_id, language)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS plan_category_map (
        |  category_id INTEGER NOT NULL,
        |  plan_id TEXT NOT NULL,
        |  display_order INTEGER,
        |  PRIMARY KEY (category_id, plan_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of PlayEpisodeQueries (play_episode.db). */
object PlayEpisodeSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS history_play_episode (
        |  history_id TEXT NOT NULL,
        |  channel_cover_image TEXT,
        |  channel_name TEXT,
        |  channel_type TEXT,
        |  completed INTEGER,
        |  day INTEGER,
        |  deleted INTEGER,
        |  duration INTEGER,
        |  episode_id INTEGER,
        |  episode_name TEXT,
        |  last_update_time INTEGER,
        |  position INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (history_id)
        |)
        """.trimMargin(),
    ),
)

/** Tables of HomeWidgetQueries (home_widget.db), as HomepageDatabaseImpl.kt creates them. */
object HomeWidgetSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS homepage_container (
        |  id INTEGER NOT NULL PRIMARY KEY,
        |  home_type INTEGER NOT NULL DEFAULT 0,
        |  widget_key TEXT NOT NULL DEFAULT '',
        |  type TEXT NOT NULL DEFAULT '',
        |  title TEXT NOT NULL DEFAULT '',
        |  view_id TEXT NOT NULL DEFAULT '',
        |  view_param TEXT NOT NULL DEFAULT '',
        |  img_path TEXT NOT NULL DEFAULT '',
        |  display_order INTEGER NOT NULL DEFAULT 0,
        |  update_time INTEGER NOT NULL DEFAULT 0,
        |  publish_id INTEGER NOT NULL DEFAULT 0,
        |  status INTEGER NOT NULL DEFAULT 0
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS homepage_widget (
        |  id INTEGER NOT NULL PRIMARY KEY,
        |  container_id INTEGER NOT NULL DEFAULT 0,
        |  title TEXT NOT NULL DEFAULT '',
        |  description TEXT NOT NULL DEFAULT '',
        |  view_id TEXT NOT NULL DEFAULT '',
        |  view_param TEXT NOT NULL DEFAULT '',
        |  img_path TEXT NOT NULL DEFAULT '',
        |  display_order INTEGER NOT NULL DEFAULT 0,
        |  update_time INTEGER NOT NULL DEFAULT 0,
        |  status INTEGER NOT NULL DEFAULT 0,
        |  publish_id INTEGER NOT NULL DEFAULT 0
        |)
        """.trimMargin(),
    ),
)

/** Tables of PictureQueries (picture.db), as PictureDatabase2.kt creates them. */
object PictureSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS picture_category (
        |  id INTEGER NOT NULL PRIMARY KEY,
        |  name TEXT NOT NULL DEFAULT '',
        |  cover_image TEXT NOT NULL DEFAULT '',
        |  description TEXT NOT NULL DEFAULT '',
        |  display_order INTEGER NOT NULL DEFAULT 0,
        |  status INTEGER NOT NULL DEFAULT 0,
        |  publish_id INTEGER NOT NULL DEFAULT 0,
        |  publish_time INTEGER NOT NULL DEFAULT 0
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS picture (
        |  id INTEGER NOT NULL PRIMARY KEY,
        |  category_id INTEGER NOT NULL DEFAULT 0,
        |  title TEXT NOT NULL DEFAULT '',
        |  author TEXT NOT NULL DEFAULT '',
        |  pic_url TEXT NOT NULL DEFAULT '',
        |  display_order INTEGER NOT NULL DEFAULT 0,
        |  status INTEGER NOT NULL DEFAULT 0,
        |  publish_id INTEGER NOT NULL DEFAULT 0,
        |  publish_time INTEGER NOT NULL DEFAULT 0
        |)
        """.trimMargin(),
    ),
)

/** Tables of ResourceQueries (resource.db), as AudioDatabase.kt creates them. */
object ResourceSchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS audio_category (
        |  category_id INTEGER,
        |  category_name TEXT,
        |  category_abbr_name TEXT,
        |  publish_id INTEGER,
        |  publish_time INTEGER,
        |  last_update_time INTEGER,
        |  display_order INTEGER,
        |  create_time INTEGER,
        |  status INTEGER,
        |  PRIMARY KEY (category_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS audio_series (
        |  series_id INTEGER,
        |  category_id INTEGER,
        |  bible_series INTEGER,
        |  series_name TEXT,
        |  pic_url TEXT,
        |  copyright TEXT,
        |  author TEXT,
        |  language TEXT,
        |  dialect TEXT,
        |  description TEXT,
        |  display_order INTEGER,
        |  status INTEGER,
        |  publish_id INTEGER,
        |  publish_time INTEGER,
        |  last_update_time INTEGER,
        |  create_time INTEGER,
        |  PRIMARY KEY (series_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS audio_series_bible_map (
        |  series_id INTEGER,
        |  bible_resource_id TEXT,
        |  PRIMARY KEY (series_id, bible_resource_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS audio_album (
        |  album_id INTEGER,
        |  series_id INTEGER,
        |  book_usfm TEXT,
        |  album_name TEXT,
        |  album_author TEXT,
        |  year TEXT,
        |  pic_url TEXT,
        |  copyright TEXT,
        |  language TEXT,
        |  album_description TEXT,
        |  status INTEGER,
        |  publish_id INTEGER,
        |  display_order INTEGER,
        |  download_valid INTEGER,
        |  publish_time INTEGER,
        |  last_update_time INTEGER,
        |  create_time INTEGER,
        |  PRIMARY KEY (album_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS audio (
        |  audio_id INTEGER,
        |  album_id INTEGER,
        |  chapter_usfm TEXT,
        |  audio_name TEXT,
        |  composer TEXT,
        |  artist TEXT,
        |  lyric TEXT,
        |  lyric_text TEXT,
        |  lyricist TEXT,
        |  md5 TEXT,
        |  audio_size_bytes INTEGER,
        |  track INTEGER,
        |  status INTEGER,
        |  publish_id INTEGER,
        |  file_id TEXT,
        |  publish_time INTEGER,
        |  last_update_time INTEGER,
        |  create_time INTEGER,
        |  PRIMARY KEY (audio_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS system_string (
        |  key TEXT,
        |  value TEXT,
        |  language TEXT,
        |  sync_key INTEGER,
        |  PRIMARY KEY (key, language)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS system_parameter (
        |  name TEXT,
        |  value TEXT,
        |  last_update_time INTEGER,
        |  PRIMARY KEY (name)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS system_dictionary (
        |  dict_type TEXT,
        |  dict_key TEXT,
        |  dict_value TEXT,
        |  display_order INTEGER,
        |  last_update_time INTEGER,
        |  status INTEGER,
        |  PRIMARY KEY (dict_type, dict_key)
        |)
        """.trimMargin(),
        "CREATE INDEX IF NOT EXISTS idx_audio_album_display_order ON audio_album(display_order)",
        "CREATE INDEX IF NOT EXISTS idx_audio_album_publish_id ON audio_album(publish_id)",
        "CREATE INDEX IF NOT EXISTS idx_audio_category_category_id_status ON audio_series(series_id, status)",
        "CREATE INDEX IF NOT EXISTS idx_audio_category_display_order ON audio_series(display_order)",
        "CREATE INDEX IF NOT EXISTS idx_audio_publish_id ON audio(publish_id)",
        "CREATE INDEX IF NOT EXISTS idx_audio_track ON audio(track)",
        "CREATE INDEX IF NOT EXISTS idx_system_dictionary_dict_type_display_order ON system_dictionary(dict_type, display_order)",
    ),
)

/** Tables of PrayQueries (pray.db), as PrayDatabase.kt creates them. */
object PraySchema : TableSchema(
    1,
    listOf(
        """
        |CREATE TABLE IF NOT EXISTS pray_practice (
        |  practice_id TEXT NOT NULL,
        |  participation_id INTEGER,
        |  practice_type INTEGER,
        |  frame_family_id TEXT,
        |  frame_id TEXT,
        |  frame_name TEXT,
        |  language TEXT,
        |  current_topic_id TEXT,
        |  current_topic_name TEXT,
        |  cadence TEXT,
        |  start_time INTEGER,
        |  end_time INTEGER,
        |  closed_time INTEGER,
        |  day_count INTEGER,
        |  timezone_offset INTEGER,
        |  last_prayed_time INTEGER,
        |  practice_status INTEGER,
        |  group_id TEXT,
        |  group_name TEXT,
        |  role_type INTEGER,
        |  join_source INTEGER,
        |  join_time INTEGER,
        |  member_status INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (practice_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_practice_member (
        |  practice_id TEXT NOT NULL,
        |  user_id TEXT NOT NULL,
        |  nickname TEXT,
        |  avatar_url TEXT,
        |  role_type INTEGER,
        |  join_source INTEGER,
        |  join_time INTEGER,
        |  member_status INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (practice_id, user_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_invite (
        |  message_id TEXT NOT NULL,
        |  practice_id TEXT,
        |  group_id TEXT,
        |  group_name TEXT,
        |  frame_family_id TEXT,
        |  frame_id TEXT,
        |  frame_name TEXT,
        |  cadence TEXT,
        |  end_time INTEGER,
        |  member_count INTEGER,
        |  PRIMARY KEY (message_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_invite_member (
        |  message_id TEXT NOT NULL,
        |  user_id TEXT NOT NULL,
        |  nickname TEXT,
        |  avatar_url TEXT,
        |  PRIMARY KEY (message_id, user_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_subject (
        |  subject_id TEXT NOT NULL,
        |  author_user_id TEXT,
        |  author_nickname TEXT,
        |  author_avatar_url TEXT,
        |  subject_name TEXT,
        |  subject_text TEXT,
        |  item_kind INTEGER,
        |  end_type INTEGER,
        |  answer_text TEXT,
        |  answered_time INTEGER,
        |  item_status INTEGER,
        |  in_list INTEGER,
        |  join_source INTEGER,
        |  source_group_id TEXT,
        |  source_group_name TEXT,
        |  last_prayed_time INTEGER,
        |  since_time INTEGER,
        |  has_progress INTEGER,
        |  origin_state TEXT,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  latest_progress_time INTEGER,
        |  PRIMARY KEY (subject_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_subject_posting (
        |  subject_id TEXT NOT NULL,
        |  group_id TEXT NOT NULL,
        |  group_name TEXT,
        |  status INTEGER,
        |  PRIMARY KEY (subject_id, group_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_subject_moment (
        |  moment_id TEXT NOT NULL,
        |  subject_id TEXT,
        |  user_id TEXT,
        |  nickname TEXT,
        |  avatar_url TEXT,
        |  moment_type INTEGER,
        |  moment_text TEXT,
        |  visibility INTEGER,
        |  moment_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (moment_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_subject_word (
        |  word_id TEXT NOT NULL,
        |  subject_id TEXT,
        |  group_id TEXT,
        |  user_id TEXT,
        |  nickname TEXT,
        |  avatar_url TEXT,
        |  word_text TEXT,
        |  create_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (word_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_wall_subject (
        |  group_id TEXT NOT NULL,
        |  subject_id TEXT NOT NULL,
        |  author_user_id TEXT,
        |  author_nickname TEXT,
        |  author_avatar_url TEXT,
        |  subject_name TEXT,
        |  subject_text TEXT,
        |  end_type INTEGER,
        |  answer_text TEXT,
        |  answered_time INTEGER,
        |  owner_dropped INTEGER,
        |  has_praying INTEGER,
        |  word_count INTEGER,
        |  create_time INTEGER,
        |  my_last_prayed_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (group_id, subject_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_wall_progress (
        |  group_id TEXT NOT NULL,
        |  subject_id TEXT NOT NULL,
        |  moment_id TEXT NOT NULL,
        |  moment_text TEXT,
        |  moment_time INTEGER,
        |  PRIMARY KEY (group_id, subject_id, moment_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_reflection (
        |  reflection_id TEXT NOT NULL,
        |  way INTEGER,
        |  reflection_text TEXT,
        |  frame_id TEXT,
        |  frame_name TEXT,
        |  topic_l2_id TEXT,
        |  topic_name TEXT,
        |  brought_text TEXT,
        |  bring_item_id TEXT,
        |  about_text TEXT,
        |  group_id TEXT,
        |  group_name TEXT,
        |  shared INTEGER,
        |  create_time INTEGER,
        |  status INTEGER,
        |  sync_key INTEGER,
        |  PRIMARY KEY (reflection_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_sync_info (
        |  data_type INTEGER NOT NULL,
        |  data_id TEXT NOT NULL,
        |  language TEXT NOT NULL,
        |  last_sync_key INTEGER,
        |  last_update_time INTEGER,
        |  PRIMARY KEY (data_type, data_id, language)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS pray_room_report_pending (
        |  record_id TEXT NOT NULL,
        |  practice_id TEXT,
        |  subject_id TEXT,
        |  group_id TEXT,
        |  pray_time INTEGER,
        |  create_time INTEGER,
        |  attempt_count INTEGER,
        |  last_attempt_time INTEGER,
        |  PRIMARY KEY (record_id)
        |)
        """.trimMargin(),
        "CREATE INDEX IF NOT EXISTS idx_pray_practice_group ON pray_practice(group_id, practice_status)",
        "CREATE INDEX IF NOT EXISTS idx_pray_subject_list ON pray_subject(in_list, end_type, last_prayed_time)",
        "CREATE INDEX IF NOT EXISTS idx_pray_subject_author ON pray_subject(author_user_id)",
        "CREATE INDEX IF NOT EXISTS idx_pray_subject_moment_timeline ON pray_subject_moment(subject_id, moment_time)",
        "CREATE INDEX IF NOT EXISTS idx_pray_subject_word_list ON pray_subject_word(subject_id, create_time)",
        "CREATE INDEX IF NOT EXISTS idx_pray_wall_subject_face ON pray_wall_subject(group_id, end_type, create_time)",
        "CREATE INDEX IF NOT EXISTS idx_pray_reflection_list ON pray_reflection(create_time)",
        "CREATE INDEX IF NOT EXISTS idx_pray_reflection_way ON pray_reflection(way, create_time)",
        "CREATE INDEX IF NOT EXISTS idx_pray_room_report_pending_order ON pray_room_report_pending(create_time)",
    ),
)
