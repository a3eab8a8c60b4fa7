/*
 * Database over a SqlDriver. Transactions come from TransacterImpl, and all statements go through
 * a PrayQueries built on the same driver. The nested schema object reports version 1. On create it
 * builds five tables, then four indexes. Its migrate step returns without running any SQL for any
 * pair of versions.
 */
package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

class PrayDatabase2(
    driver: SqlDriver,
) : TransacterImpl(driver), PrayDatabase {

    /**
     * Creates the schema from scratch; at version 1, migrate has no steps.
     */
    object SchemaMigration : SqlSchema<QueryResult.Value<Unit>> {
        /**
         * Version reported to whatever drives create and migrate.
         */
        override val version: Long
            get() = 1

        /**
         * Tables are created before indexes because each CREATE INDEX names a table that must
         * already exist. Every statement runs with no identifier and no bound parameters.
         */
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(
                identifier = null,
                sql = """
            |CREATE TABLE pray_frame (
            |  frame_id TEXT NOT NULL,
            |  frame_family_id TEXT,
            |  frame_name TEXT,
            |  frame_summary TEXT,
            |  frame_description TEXT,
            |  frame_icon TEXT,
            |  language TEXT,
            |  display_order INTEGER,
            |  is_default INTEGER,
            |  duration_begin INTEGER,
            |  duration_end INTEGER,
            |  status INTEGER,
            |  sync_key INTEGER,
            |  PRIMARY KEY (frame_id)
            |)
        """.trimMargin(),
                parameters = 0
            )
            // Keyed by (frame_id, phase_id), so a frame can hold many phases but each phase only
            // once per frame.
            driver.execute(
                identifier = null,
                sql = """
            |CREATE TABLE pray_frame_movement (
            |  frame_id TEXT NOT NULL,
            |  phase_id TEXT NOT NULL,
            |  phase_name TEXT,
            |  phase_order INTEGER,
            |  PRIMARY KEY (frame_id, phase_id)
            |)
        """.trimMargin(),
                parameters = 0
            )
            // No foreign keys are declared, so the database does not check that frame_id or
            // parent_topic_id point at existing rows.
            driver.execute(
                identifier = null,
                sql = """
            |CREATE TABLE pray_topic (
            |  topic_id TEXT NOT NULL,
            |  frame_id TEXT,              -- 本地：请求参数，响应里没有
            |  parent_topic_id TEXT,
            |  topic_name TEXT,
            |  display_order INTEGER,
            |  status INTEGER,
            |  sync_key INTEGER,
            |  PRIMARY KEY (topic_id)
            |)
        """.trimMargin(),
                parameters = 0
            )
            driver.execute(
                identifier = null,
                sql = """
            |CREATE TABLE pray_bring_option (
            |  option_id TEXT NOT NULL,
            |  language TEXT,              -- 本地：请求参数，响应里没有
            |  option_group INTEGER,
            |  option_name TEXT,
            |  option_text TEXT,
            |  option_scriptures TEXT,     -- 分号分隔 USFM，房间里用本地圣经库解析
            |  display_order INTEGER,
            |  status INTEGER,
            |  sync_key INTEGER,
            |  PRIMARY KEY (option_id)
            |)
        """.trimMargin(),
                parameters = 0
            )
            // All three key columns are NOT NULL. SQLite otherwise permits NULL in primary key
            // columns of ordinary tables, and NULLs never compare equal, so one logical entry
            // could be stored twice.
            driver.execute(
                identifier = null,
                sql = """
            |CREATE TABLE pray_content_sync_info (
            |  data_type INTEGER NOT NULL, -- 同步数据类型，取值由内容同步模块定义
            |  data_id TEXT NOT NULL,      -- frameId；不分组时为 ''
            |  language TEXT NOT NULL,     -- 仅内容语言分区的类型使用；其余为 ''
            |  last_sync_key INTEGER,
            |  last_update_time INTEGER,
            |  PRIMARY KEY (data_type, data_id, language)
            |)
        """.trimMargin(),
                parameters = 0
            )
            // Matches listing one language's frames sorted by display_order.
            driver.execute(
                identifier = null,
                sql = """CREATE INDEX idx_pray_frame_language ON pray_frame(language, display_order)""",
                parameters = 0
            )
            // Matches looking up the frames of one family, optionally narrowed by language.
            driver.execute(
                identifier = null,
                sql = """CREATE INDEX idx_pray_frame_family ON pray_frame(frame_family_id, language)""",
                parameters = 0
            )
            // Column order fits listing a frame's topics under one parent in display order.
            driver.execute(
                identifier = null,
                sql = """CREATE INDEX idx_pray_topic_frame ON pray_topic(frame_id, parent_topic_id, display_order)""",
                parameters = 0
            )
            // Matches listing one language's options within a group, in display order.
            driver.execute(
                identifier = null,
                sql = """CREATE INDEX idx_pray_bring_option_show ON pray_bring_option(language, option_group, display_order)""",
                parameters = 0
            )
            return QueryResult.Unit
        }

        /**
         * Ignores both versions and the AfterVersion callbacks, so none of those callbacks ever
         * runs here.
         */
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }

    /**
     * Built on the same driver the transacter uses, so queries run inside transactions opened on
     * this database.
     */
    override val queries: PrayQueries = PrayQueries(driver)
    
}
