package app.core

/** userrecords.wd: a user's notes, highlights, histories, plans, sync rows and feedback (columns as Migrations copies them and UserRecordsRepository writes them). */
object UserRecordsSchema : TableSchema(
    1,
    listOf(
        "CREATE TABLE IF NOT EXISTS note (id TEXT NOT NULL PRIMARY KEY, note_title TEXT, note_content TEXT, reference_verses TEXT, verses_content TEXT, create_time INTEGER, last_update_time INTEGER)",
        "CREATE TABLE IF NOT EXISTS highlight (id TEXT NOT NULL PRIMARY KEY, resource_id TEXT, chapter_usfm TEXT, scripture_ids TEXT, scripture_text TEXT, color_value INTEGER, position TEXT, last_update_time INTEGER)",
        "CREATE TABLE IF NOT EXISTS cloud_sync (data_id TEXT NOT NULL PRIMARY KEY, remote_id TEXT, conflict_remote_id TEXT, sync_id INTEGER, data_type TEXT, updated INTEGER, deleted INTEGER)",
        "CREATE TABLE IF NOT EXISTS history_reading (history_id TEXT, resource_id TEXT, chapter_usfm TEXT, verse_id INTEGER, flag INTEGER, time INTEGER)",
        "CREATE TABLE IF NOT EXISTS history_search (history_id TEXT, keyword TEXT, flag INTEGER, time INTEGER)",
        "CREATE TABLE IF NOT EXISTS history_bible (resource_id VARCHAR PRIMARY KEY, last_update_time DATETIME)",
        "CREATE TABLE IF NOT EXISTS feedback (message_id INTEGER NOT NULL PRIMARY KEY, sender INTEGER, content TEXT, time INTEGER, status INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS cloud_entry (id TEXT NOT NULL PRIMARY KEY, publish_id INTEGER, title TEXT, content TEXT, start_time INTEGER, end_time INTEGER, handle_time INTEGER, read_time INTEGER)",
        "CREATE TABLE IF NOT EXISTS plan (plan_id TEXT NOT NULL PRIMARY KEY, plan_name TEXT, plan_abbr_name TEXT, plan_type TEXT, plan_days INTEGER, detail_rule TEXT, publisher TEXT, publisher_url TEXT, copyright TEXT, display_order INTEGER, plan_description TEXT, last_update_time INTEGER, publish_id INTEGER, status INTEGER, pic_url TEXT, file_id TEXT, md5 TEXT, language TEXT)",
        "CREATE TABLE IF NOT EXISTS started_plan (instance_id TEXT NOT NULL PRIMARY KEY, plan_id TEXT, plan_name TEXT, plan_abbr_name TEXT, plan_type TEXT, plan_days INTEGER, publisher TEXT, publisher_url TEXT, copyright TEXT, display_order INTEGER, plan_description TEXT, pic_url TEXT, start_date INTEGER, status INTEGER, create_time INTEGER, end_time INTEGER, last_update_time INTEGER, detail_rule TEXT, file_id TEXT)",
        "CREATE TABLE IF NOT EXISTS started_plan_detail (instance_id TEXT NOT NULL, plan_id TEXT, detail_id INTEGER, day_id INTEGER, book_usfm TEXT, chapter_usfm TEXT, verse_scope TEXT, article_id INTEGER, planed_date INTEGER, finished_date INTEGER, create_time INTEGER, last_update_time INTEGER)",
        "CREATE TABLE IF NOT EXISTS cloud_sync_position (data_type TEXT NOT NULL PRIMARY KEY, last_sync_id INTEGER)",
        "CREATE TABLE IF NOT EXISTS speed_up_server (key TEXT NOT NULL PRIMARY KEY, title TEXT, time INTEGER)",
        "CREATE TABLE IF NOT EXISTS book_encryption (file_id TEXT NOT NULL PRIMARY KEY, encryption TEXT)",
        "CREATE TABLE IF NOT EXISTS user_key_value (user_id TEXT NOT NULL, key TEXT NOT NULL, value TEXT, PRIMARY KEY (user_id, key))",
        "CREATE TABLE IF NOT EXISTS plan_record (id TEXT NOT NULL PRIMARY KEY, key TEXT, name TEXT, type INTEGER, content TEXT, extra TEXT, create_time INTEGER, last_update_time INTEGER, status INTEGER NOT NULL DEFAULT 0)",
    ),
) {
    val tables: Set<String> = statements.map { it.substringAfter("EXISTS ").substringBefore(' ') }.toSet()
}
