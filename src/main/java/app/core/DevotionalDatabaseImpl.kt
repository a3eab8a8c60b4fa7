/*
 * Implements the generated SQLite database for devotional content. Creating the class with a
 * driver sets up a transacter and the query object on that same driver. The nested Schema builds
 * every table and then every index for schema version 1. Entity tables hold status, sync_key and
 * timestamps. Map tables link channels to categories and tags, and each *_list table stores ids in
 * order by position. Schema.create uses plain CREATE statements without IF NOT EXISTS, so it must
 * run only on an empty database; a second run fails on the existing tables.
 */
package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * Extends TransacterImpl, so transactions opened on this database go through the driver passed in
 * here.
 */
internal class DevotionalDatabaseImpl(
    driver: SqlDriver,
): TransacterImpl(driver), DevotionalDatabase {
    /**
     * Built from the same driver as the transacter base, so its statements and the surrounding
     * transactions share one driver.
     */
    override val devotionalQueries: DevotionalQueries = DevotionalQueries(driver)

    /**
     * Describes the layout for the driver. Because version is 1, create builds the whole layout,
     * and there is no earlier version for migrate to upgrade from.
     */
    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        // Drivers compare this to the stored version to decide between create and migrate, so it
        // must rise whenever a table or index changes.
        override val version: Long
            get() = 1

        // Each statement passes a null identifier, so the driver keeps no cached statement for it,
        // and 0 parameters, because DDL binds no values. Tables are created before indexes because
        // an index needs its table to exist.
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // Language rows are keyed by the language text itself. Other tables store that same
            // text in their language column, but no foreign key is declared.
            driver.execute(null, """
                |CREATE TABLE devotional_language (
                |  language TEXT,
                |  title TEXT,
                |  display_order INTEGER,
                |  status INTEGER,
                |  sync_key INTEGER,
                |  create_time INTEGER,
                |  last_update_time INTEGER,
                |  PRIMARY KEY (language)
                |)
            """.trimMargin(), 0)

            // Each category row carries one language. Listing by language and status in display
            // order uses the composite index created below.
            driver.execute(null, """
                |CREATE TABLE devotional_category (
                |  category_id INTEGER,
                |  language TEXT,
                |  category_name TEXT,
                |  img_path TEXT,
                |  display_order INTEGER,
                |  status INTEGER,
                |  sync_key INTEGER,
                |  create_time INTEGER,
                |  last_update_time INTEGER,
                |  PRIMARY KEY (category_id)
                |)
            """.trimMargin(), 0)

            // Flags such as is_public, downloadable, shareable and is_finished are INTEGER columns
            // because SQLite has no boolean type. episode_count has its own
            // episode_count_sync_key, kept apart from the row's sync_key.
            driver.execute(null, """
                |CREATE TABLE devotional_channel (
                |  channel_id INTEGER,
                |  channel_type INTEGER,
                |  is_public INTEGER,
                |  language TEXT,
                |  channel_name TEXT,
                |  display_order INTEGER,
                |  status INTEGER,
                |  copyright TEXT,
                |  img_path TEXT,
                |  repeat_every_year INTEGER,
                |  downloadable INTEGER,
                |  shareable INTEGER,
                |  copyright_holder_id INTEGER,
                |  description TEXT,
                |  episode_count INTEGER,
                |  is_finished INTEGER,
                |  sync_key INTEGER,
                |  episode_count_sync_key INTEGER,
                |  create_time INTEGER,
                |  last_update_time INTEGER,
                |  PRIMARY KEY (channel_id)
                |)
            """.trimMargin(), 0)

            // The key spans all three columns, so a channel can have many values for one
            // filter_type but each (type, value) pair only once.
            driver.execute(null, """
                |CREATE TABLE devotional_channel_filter (
                |  channel_id INTEGER,
                |  filter_type TEXT,
                |  filter_value TEXT,
                |  PRIMARY KEY (channel_id, filter_type, filter_value)
                |)
            """.trimMargin(), 0)

            // Rows are keyed by a separate text id, not by the (channel_id, category_id) pair.
            // Lookups from either side use the two indexes created below.
            driver.execute(null, """
                |CREATE TABLE devotional_channel_category_map (
                |  id TEXT,
                |  channel_id INTEGER,
                |  category_id INTEGER,
                |  display_order INTEGER,
                |  create_time INTEGER,
                |  PRIMARY KEY (id)
                |)
            """.trimMargin(), 0)

            // Holds the base name, url and description. The i18n table below repeats these fields
            // with a language column for each holder.
            driver.execute(null, """
                |CREATE TABLE devotional_copyright_holder (
                |  copyright_holder_id INTEGER,
                |  name TEXT,
                |  img_path TEXT,
                |  description TEXT,
                |  status INTEGER,
                |  sync_key INTEGER,
                |  create_time INTEGER,
                |  last_update_time INTEGER,
                |  url TEXT,
                |  PRIMARY KEY (copyright_holder_id)
                |)
            """.trimMargin(), 0)

            // Looked up by holder and language through idx_devotional_holder_i18n_business_key.
            // That index is not UNIQUE.
            driver.execute(null, """
                |CREATE TABLE devotional_copyright_holder_i18n (
                |  id TEXT,
                |  copyright_holder_id INTEGER,
                |  language TEXT,
                |  name TEXT,
                |  url TEXT,
                |  description TEXT,
                |  PRIMARY KEY (id)
                |)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE TABLE devotional_tag (
                |  tag_id INTEGER,
                |  language TEXT,
                |  tag_name TEXT,
                |  display_order INTEGER,
                |  status INTEGER,
                |  sync_key INTEGER,
                |  create_time INTEGER,
                |  last_update_time INTEGER,
                |  PRIMARY KEY (tag_id)
                |)
            """.trimMargin(), 0)

            // Has two order columns. tag_display_order orders the tags within a channel and
            // channel_display_order orders the channels within a tag, matching the two indexes
            // below.
            driver.execute(null, """
                |CREATE TABLE devotional_channel_tag_map (
                |  id TEXT,
                |  channel_id INTEGER,
                |  tag_id INTEGER,
                |  tag_display_order INTEGER,
                |  channel_display_order INTEGER,
                |  create_time INTEGER,
                |  PRIMARY KEY (id)
                |)
            """.trimMargin(), 0)

            // Each album points to one channel. Albums of a channel are read by status in display
            // order through the index below.
            driver.execute(null, """
                |CREATE TABLE devotional_album (
                |  album_id INTEGER,
                |  channel_id INTEGER,
                |  album_name TEXT,
                |  related_month INTEGER,
                |  episode_count INTEGER,
                |  display_order INTEGER,
                |  status INTEGER,
                |  sync_key INTEGER,
                |  episode_count_sync_key INTEGER,
                |  create_time INTEGER,
                |  last_update_time INTEGER,
                |  PRIMARY KEY (album_id)
                |)
            """.trimMargin(), 0)

            // position is part of the key, so each slot holds one channel, while the same channel
            // may fill several slots. A category listing channel 3 and then channel 9 is stored as
            // two rows whose positions give that order.
            driver.execute(null, """
                |CREATE TABLE devotional_category_channel_list (
                |  category_id INTEGER,
                |  position INTEGER,
                |  channel_id INTEGER,
                |  PRIMARY KEY (category_id, position)
                |)
            """.trimMargin(), 0)

            // Mirrors the table above from the channel side: this channel's categories in position
            // order.
            driver.execute(null, """
                |CREATE TABLE devotional_channel_category_list (
                |  channel_id INTEGER,
                |  position INTEGER,
                |  category_id INTEGER,
                |  PRIMARY KEY (channel_id, position)
                |)
            """.trimMargin(), 0)

            // Holds one channel's tags by position, with the same one-id-per-slot rule.
            driver.execute(null, """
                |CREATE TABLE devotional_channel_tag_list (
                |  channel_id INTEGER,
                |  position INTEGER,
                |  tag_id INTEGER,
                |  PRIMARY KEY (channel_id, position)
                |)
            """.trimMargin(), 0)

            // Holds one tag's channels by position.
            driver.execute(null, """
                |CREATE TABLE devotional_tag_channel_list (
                |  tag_id INTEGER,
                |  position INTEGER,
                |  channel_id INTEGER,
                |  PRIMARY KEY (tag_id, position)
                |)
            """.trimMargin(), 0)

            // i18n_id is TEXT, the same type as devotional_copyright_holder_i18n.id.
            driver.execute(null, """
                |CREATE TABLE devotional_copyright_holder_i18n_list (
                |  copyright_holder_id INTEGER,
                |  position INTEGER,
                |  i18n_id TEXT,
                |  PRIMARY KEY (copyright_holder_id, position)
                |)
            """.trimMargin(), 0)

            // Equality columns come first and display_order comes last, so a query filtered on
            // status gets its rows already sorted.
            driver.execute(null, """
                |CREATE INDEX idx_devotional_language_status_order
                |ON devotional_language (status, display_order)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_category_language_status_order
                |ON devotional_category (language, status, display_order)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_channel_language_status_order
                |ON devotional_channel (language, status, display_order)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_channel_copyright_holder
                |ON devotional_channel (copyright_holder_id)
            """.trimMargin(), 0)

            // These two indexes serve lookups from a channel to its categories and from a category
            // to its channels in display order.
            driver.execute(null, """
                |CREATE INDEX idx_devotional_channel_category_map_channel
                |ON devotional_channel_category_map (channel_id)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_channel_category_map_category_order
                |ON devotional_channel_category_map (category_id, display_order)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_holder_i18n_business_key
                |ON devotional_copyright_holder_i18n (copyright_holder_id, language)
            """.trimMargin(), 0)

            // The two tag map indexes follow the two order columns, one for each direction of
            // lookup.
            driver.execute(null, """
                |CREATE INDEX idx_devotional_channel_tag_map_channel_order
                |ON devotional_channel_tag_map (channel_id, tag_display_order)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_channel_tag_map_tag_order
                |ON devotional_channel_tag_map (tag_id, channel_display_order)
            """.trimMargin(), 0)

            driver.execute(null, """
                |CREATE INDEX idx_devotional_album_channel_status_order
                |ON devotional_album (channel_id, status, display_order)
            """.trimMargin(), 0)

            // QueryResult.Unit is a synchronous value, which matches the Value<Unit> type the
            // schema declares.
            return QueryResult.Unit
        }

        // Runs no statements and ignores the callbacks, since version 1 has no older schema to
        // upgrade from.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> {
            return QueryResult.Unit
        }
    }
}
