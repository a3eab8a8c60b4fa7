// The devotional catalogue's queries over DevotionalDatabaseImpl's tables, and its rows.
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import com.beltelix.app.wedevotebible.model.DevotionalAlbumEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity

data class Devotional_language(val language: String?, val title: String?, val displayOrder: Long?, val status: Long?, val syncKey: Long?, val createTime: Long?, val lastUpdateTime: Long?)
data class Devotional_category(val categoryId: Long?, val language: String?, val categoryName: String?, val imgPath: String?, val displayOrder: Long?,
                               val status: Long?, val syncKey: Long?, val createTime: Long?, val lastUpdateTime: Long?)
data class Devotional_channel(val channelId: Long?, val channelType: Long?, val isPublic: Long?, val language: String?, val channelName: String?,
                              val displayOrder: Long?, val status: Long?, val copyright: String?, val imgPath: String?, val repeatEveryYear: Long?,
                              val downloadable: Long?, val shareable: Long?, val copyrightHolderId: Long?, val description: String?, val episodeCount: Long?,
                              val isFinished: Long?, val syncKey: Long?, val episodeCountSyncKey: Long?, val createTime: Long?, val lastUpdateTime: Long?)
data class Devotional_tag(val tagId: Long?, val language: String?, val tagName: String?, val displayOrder: Long?, val status: Long?, val syncKey: Long?,
                          val createTime: Long?, val lastUpdateTime: Long?)
data class Devotional_album(val albumId: Long?, val channelId: Long?, val albumName: String?, val relatedMonth: Long?, val episodeCount: Long?,
                            val displayOrder: Long?, val status: Long?, val syncKey: Long?, val episodeCountSyncKey: Long?, val createTime: Long?, val lastUpdateTime: Long?)
data class Devotional_copyright_holder(val copyrightHolderId: Long?, val name: String?, val imgPath: String?, val description: String?, val status: Long?,
                                       val syncKey: Long?, val createTime: Long?, val lastUpdateTime: Long?, val url: String?)
data class Devotional_copyright_holder_i18n(val id: String?, val copyrightHolderId: Long?, val language: String?, val name: String?, val url: String?, val description: String?)
data class Devotional_channel_map(val channelId: Long, val otherId: Long) {
    val categoryId get() = otherId
    val tagId get() = otherId
}

fun Devotional_channel.toEntity() = DevotionalChannelEntity(channelId ?: 0, channelType ?: 0, isPublic ?: 0, language.orEmpty(), channelName.orEmpty(),
    displayOrder ?: 0, status ?: 0, copyright, imgPath, repeatEveryYear ?: 0, downloadable ?: 0, shareable ?: 0, copyrightHolderId ?: 0, description,
    episodeCount ?: 0, isFinished ?: 0, syncKey ?: 0, episodeCountSyncKey ?: 0, createTime ?: 0, lastUpdateTime ?: 0)

fun Devotional_album.toAlbumEntity() = DevotionalAlbumEntity(albumId ?: 0, channelId ?: 0, albumName.orEmpty(), relatedMonth ?: 0, episodeCount ?: 0,
    displayOrder ?: 0, status ?: 0, syncKey ?: 0, episodeCountSyncKey ?: 0, createTime ?: 0, lastUpdateTime ?: 0)

fun Devotional_copyright_holder.toCopyrightHolderEntity() = DevotionalCopyrightHolderEntity(copyrightHolderId ?: 0, name, imgPath, description,
    status ?: 0, syncKey ?: 0, createTime ?: 0, lastUpdateTime ?: 0, url)

class DevotionalQueries(private val db: SqlDriver) : TransacterImpl(db) {
    private inner class Select<T : Any>(private val tables: Array<String>, private val sql: String, private val args: List<Any?>, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = db.executeQuery(null, sql, mapper, args.size) { bind(args) }
        override fun addListener(listener: Query.Listener) = db.addListener(*tables, listener = listener)
        override fun removeListener(listener: Query.Listener) = db.removeListener(*tables, listener = listener)
    }

    private fun SqlPreparedStatement.bind(args: List<Any?>) = args.forEachIndexed { i, a ->
        when (a) {
            null -> bindString(i, null)
            is String -> bindString(i, a)
            is Number -> bindLong(i, a.toLong())
            else -> bindString(i, a.toString())
        }
    }

    private fun write(table: String, sql: String, vararg args: Any?) {
        db.execute(null, sql, args.size) { bind(args.toList()) }
        notifyQueries(table.hashCode()) { it(table) }
    }

    private fun maxOf(table: String, column: String): Query<Long> = Select(arrayOf(table), "SELECT IFNULL(MAX($column), 0) FROM $table", emptyList()) { it.getLong(0)!! }
    private fun marks(n: Int) = List(n) { "?" }.joinToString(", ").ifEmpty { "NULL" }

    private val C = "c.channel_id, c.channel_type, c.is_public, c.language, c.channel_name, c.display_order, c.status, c.copyright, c.img_path, " +
        "c.repeat_every_year, c.downloadable, c.shareable, c.copyright_holder_id, c.description, c.episode_count, c.is_finished, c.sync_key, " +
        "c.episode_count_sync_key, c.create_time, c.last_update_time"
    private fun channel(c: SqlCursor) = Devotional_channel(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3), c.getString(4), c.getLong(5), c.getLong(6),
        c.getString(7), c.getString(8), c.getLong(9), c.getLong(10), c.getLong(11), c.getLong(12), c.getString(13), c.getLong(14), c.getLong(15), c.getLong(16),
        c.getLong(17), c.getLong(18), c.getLong(19))
    private fun channels(where: String, args: List<Any?>) = Select(arrayOf("devotional_channel"), "SELECT $C FROM devotional_channel c $where", args, ::channel)
    /** A channel with country filters shows only in those countries; one without shows everywhere. */
    private val inCountry = "(NOT EXISTS (SELECT 1 FROM devotional_channel_filter f WHERE f.channel_id = c.channel_id AND f.filter_type = ?) OR " +
        "EXISTS (SELECT 1 FROM devotional_channel_filter f WHERE f.channel_id = c.channel_id AND f.filter_type = ? AND f.filter_value = ?))"

    private val A = "album_id, channel_id, album_name, related_month, episode_count, display_order, status, sync_key, episode_count_sync_key, create_time, last_update_time"
    private fun album(c: SqlCursor) = Devotional_album(c.getLong(0), c.getLong(1), c.getString(2), c.getLong(3), c.getLong(4), c.getLong(5), c.getLong(6),
        c.getLong(7), c.getLong(8), c.getLong(9), c.getLong(10))
    private val G = "g.category_id, g.language, g.category_name, g.img_path, g.display_order, g.status, g.sync_key, g.create_time, g.last_update_time"
    private fun category(c: SqlCursor) = Devotional_category(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getLong(5),
        c.getLong(6), c.getLong(7), c.getLong(8))
    private val T = "t.tag_id, t.language, t.tag_name, t.display_order, t.status, t.sync_key, t.create_time, t.last_update_time"
    private fun tag(c: SqlCursor) = Devotional_tag(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4), c.getLong(5), c.getLong(6), c.getLong(7))
    private val H = "copyright_holder_id, name, img_path, description, status, sync_key, create_time, last_update_time, url"
    private fun holder(c: SqlCursor) = Devotional_copyright_holder(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getLong(5),
        c.getLong(6), c.getLong(7), c.getString(8))

    fun selectAlbumByPrimaryKey(albumId: Long): Query<Devotional_album> = Select(arrayOf("devotional_album"), "SELECT $A FROM devotional_album WHERE album_id = ?", listOf(albumId), ::album)
    fun selectPublishedAlbumsByChannel(channelId: Long, status: Long): Query<Devotional_album> =
        Select(arrayOf("devotional_album"), "SELECT $A FROM devotional_album WHERE channel_id = ? AND status = ? ORDER BY display_order, album_id", listOf(channelId, status), ::album)
    fun selectAlbumEpisodeCountSyncKeyMax() = maxOf("devotional_album", "episode_count_sync_key")
    fun selectAlbumSyncKeyMax() = maxOf("devotional_album", "sync_key")
    fun updateAlbumEpisodeCount(episodeCount: Long, syncKey: Long, updateTime: Long, albumId: Long) = write("devotional_album",
        "UPDATE devotional_album SET episode_count = ?, episode_count_sync_key = ?, last_update_time = ? WHERE album_id = ?", episodeCount, syncKey, updateTime, albumId)
    fun insertAlbum(albumId: Long, channelId: Long, albumName: String?, relatedMonth: Long, episodeCount: Long, displayOrder: Long, status: Long, syncKey: Long,
                    downloadTime: Long, createTime: Long, updateTime: Long) = write("devotional_album",
        "INSERT OR REPLACE INTO devotional_album (album_id, channel_id, album_name, related_month, episode_count, display_order, status, sync_key, create_time, last_update_time) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", albumId, channelId, albumName, relatedMonth, episodeCount, displayOrder, status, syncKey, createTime, updateTime)

    fun selectCategoryByPrimaryKey(categoryId: Long): Query<Devotional_category> =
        Select(arrayOf("devotional_category"), "SELECT $G FROM devotional_category g WHERE g.category_id = ?", listOf(categoryId), ::category)
    fun selectPublishedCategoriesByLanguage(language: String, status: Long): Query<Devotional_category> = Select(arrayOf("devotional_category"),
        "SELECT $G FROM devotional_category g WHERE g.language = ? AND g.status = ? ORDER BY g.display_order, g.category_id", listOf(language, status), ::category)
    fun selectCategoriesByChannel(channelId: Long, status: Long): Query<Devotional_category> = Select(arrayOf("devotional_category", "devotional_channel_category_list"),
        "SELECT $G FROM devotional_channel_category_list l JOIN devotional_category g ON g.category_id = l.category_id WHERE l.channel_id = ? AND g.status = ? ORDER BY l.position",
        listOf(channelId, status), ::category)
    fun selectCategorySyncKeyMax() = maxOf("devotional_category", "sync_key")
    fun insertCategory(categoryId: Long, language: String?, categoryName: String?, imgPath: String?, displayOrder: Long, status: Long, syncKey: Long,
                       createTime: Long, updateTime: Long) = write("devotional_category",
        "INSERT OR REPLACE INTO devotional_category (category_id, language, category_name, img_path, display_order, status, sync_key, create_time, last_update_time) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", categoryId, language, categoryName, imgPath, displayOrder, status, syncKey, createTime, updateTime)

    fun selectChannelByPrimaryKey(channelId: Long): Query<Devotional_channel> = channels("WHERE c.channel_id = ?", listOf(channelId))
    fun selectChannelTitleSuggestions(language: String, publishStatus: Long, keyword: String, limit: Long): Query<Devotional_channel> =
        channels("WHERE c.language = ? AND c.status = ? AND instr(lower(c.channel_name), lower(?)) > 0 ORDER BY c.display_order LIMIT ?", listOf(language, publishStatus, keyword, limit))
    fun selectChannelsByIds(channelIdList: Collection<Long>): Query<Devotional_channel> =
        channels("WHERE c.channel_id IN (${marks(channelIdList.size)}) ORDER BY c.display_order", channelIdList.toList())
    fun countChannelsByCategory(categoryId: Long, publishStatus: Long, countryColumn: String, country: String): Query<Long> =
        Select(arrayOf("devotional_channel", "devotional_category_channel_list"), "SELECT COUNT(*) FROM devotional_category_channel_list l JOIN devotional_channel c " +
            "ON c.channel_id = l.channel_id WHERE l.category_id = ? AND c.status = ? AND $inCountry", listOf(categoryId, publishStatus, countryColumn, countryColumn, country)) { it.getLong(0)!! }
    fun selectChannelsByCategory(categoryId: Long, publishStatus: Long, countryColumn: String, country: String, limit: Long, offset: Long): Query<Devotional_channel> =
        Select(arrayOf("devotional_channel", "devotional_category_channel_list"), "SELECT $C FROM devotional_category_channel_list l JOIN devotional_channel c " +
            "ON c.channel_id = l.channel_id WHERE l.category_id = ? AND c.status = ? AND $inCountry ORDER BY l.position LIMIT ? OFFSET ?",
            listOf(categoryId, publishStatus, countryColumn, countryColumn, country, limit, offset), ::channel)
    fun selectChannelsByIdsForCurrentCountry(channelIdList: Collection<Long>, countryColumn: String, country: String): Query<Devotional_channel> =
        channels("WHERE c.channel_id IN (${marks(channelIdList.size)}) AND $inCountry", channelIdList.toList() + listOf(countryColumn, countryColumn, country))
    fun selectChannelsByCopyrightHolder(copyrightHolderId: Long, valid: Long, countryColumn: String, country: String): Query<Devotional_channel> =
        channels("WHERE c.copyright_holder_id = ? AND c.status = ? AND $inCountry ORDER BY c.display_order", listOf(copyrightHolderId, valid, countryColumn, countryColumn, country))
    fun selectChannelEpisodeCountSyncKeyMax() = maxOf("devotional_channel", "episode_count_sync_key")
    fun selectChannelSyncKeyMax() = maxOf("devotional_channel", "sync_key")
    fun updateChannelEpisodeCount(episodeCount: Long, syncKey: Long, channelId: Long) = write("devotional_channel",
        "UPDATE devotional_channel SET episode_count = ?, episode_count_sync_key = ? WHERE channel_id = ?", episodeCount, syncKey, channelId)
    fun insertChannel(channelId: Long, channelType: Long, isPublic: Long, language: String?, channelName: String?, displayOrder: Long, status: Long,
                      copyright: String?, imgPath: String?, repeatEveryYear: Long, downloadable: Long, shareable: Long, copyrightHolderId: Long,
                      description: String?, episodeCount: Long, isFinished: Long, syncKey: Long, downloadTime: Long, createTime: Long, latestEpisodeCreateTime: Long) =
        write("devotional_channel", "INSERT OR REPLACE INTO devotional_channel (channel_id, channel_type, is_public, language, channel_name, display_order, status, " +
            "copyright, img_path, repeat_every_year, downloadable, shareable, copyright_holder_id, description, episode_count, is_finished, sync_key, create_time, " +
            "last_update_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", channelId, channelType, isPublic, language, channelName,
            displayOrder, status, copyright, imgPath, repeatEveryYear, downloadable, shareable, copyrightHolderId, description, episodeCount, isFinished, syncKey,
            createTime, latestEpisodeCreateTime)

    fun deleteChannelCategoryMapByChannelId(channelId: Long) = write("devotional_channel_category_map", "DELETE FROM devotional_channel_category_map WHERE channel_id = ?", channelId)
    fun insertChannelCategoryMap(uniqKey: String, channelId: Long, categoryId: Long, displayOrder: Long, createTime: Long) = write("devotional_channel_category_map",
        "INSERT OR REPLACE INTO devotional_channel_category_map (id, channel_id, category_id, display_order, create_time) VALUES (?, ?, ?, ?, ?)",
        uniqKey, channelId, categoryId, displayOrder, createTime)
    fun deleteChannelTagMapByChannelId(channelId: Long) = write("devotional_channel_tag_map", "DELETE FROM devotional_channel_tag_map WHERE channel_id = ?", channelId)
    fun insertChannelTagMap(uniqKey: String, channelId: Long, tagId: Long, tagDisplayOrder: Long, channelDisplayOrder: Long, createTime: Long) =
        write("devotional_channel_tag_map", "INSERT OR REPLACE INTO devotional_channel_tag_map (id, channel_id, tag_id, tag_display_order, channel_display_order, " +
            "create_time) VALUES (?, ?, ?, ?, ?, ?)", uniqKey, channelId, tagId, tagDisplayOrder, channelDisplayOrder, createTime)
    fun deleteChannelFilterByChannelId(channelId: Long) = write("devotional_channel_filter", "DELETE FROM devotional_channel_filter WHERE channel_id = ?", channelId)
    fun insertChannelFilter(channelId: Long, filterType: String, filterValue: String) = write("devotional_channel_filter",
        "INSERT OR REPLACE INTO devotional_channel_filter (channel_id, filter_type, filter_value) VALUES (?, ?, ?)", channelId, filterType, filterValue)

    fun selectCopyrightHolderByPrimaryKey(copyrightHolderId: Long): Query<Devotional_copyright_holder> = Select(arrayOf("devotional_copyright_holder"),
        "SELECT $H FROM devotional_copyright_holder WHERE copyright_holder_id = ?", listOf(copyrightHolderId), ::holder)
    fun selectPublishedCopyrightHolder(copyrightHolderId: Long, status: Long): Query<Devotional_copyright_holder> = Select(arrayOf("devotional_copyright_holder"),
        "SELECT $H FROM devotional_copyright_holder WHERE copyright_holder_id = ? AND status = ?", listOf(copyrightHolderId, status), ::holder)
    fun selectCopyrightHolderI18n(copyrightHolderId: Long, language: String): Query<Devotional_copyright_holder_i18n> = Select(arrayOf("devotional_copyright_holder_i18n"),
        "SELECT id, copyright_holder_id, language, name, url, description FROM devotional_copyright_holder_i18n WHERE copyright_holder_id = ? AND language = ? LIMIT 1",
        listOf(copyrightHolderId, language)) { c -> Devotional_copyright_holder_i18n(c.getString(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)) }
    fun selectCopyrightHolderSyncKeyMax() = maxOf("devotional_copyright_holder", "sync_key")
    fun insertCopyrightHolder(copyrightHolderId: Long, name: String?, imgPath: String?, description: String?, status: Long, syncKey: Long, createTime: Long,
                              updateTime: Long, url: String?) = write("devotional_copyright_holder", "INSERT OR REPLACE INTO devotional_copyright_holder ($H) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", copyrightHolderId, name, imgPath, description, status, syncKey, createTime, updateTime, url)
    fun deleteCopyrightHolderI18nListByCopyrightHolderId(copyrightHolderId: Long) {
        write("devotional_copyright_holder_i18n", "DELETE FROM devotional_copyright_holder_i18n WHERE copyright_holder_id = ?", copyrightHolderId)
        write("devotional_copyright_holder_i18n_list", "DELETE FROM devotional_copyright_holder_i18n_list WHERE copyright_holder_id = ?", copyrightHolderId)
    }
    fun insertCopyrightHolderI18n(uniqCode: String, copyrightHolderId: Long, language: String, name: String?, url: String?, description: String?) =
        write("devotional_copyright_holder_i18n", "INSERT OR REPLACE INTO devotional_copyright_holder_i18n (id, copyright_holder_id, language, name, url, description) " +
            "VALUES (?, ?, ?, ?, ?, ?)", uniqCode, copyrightHolderId, language, name, url, description)
    fun insertCopyrightHolderI18nList(copyrightHolderId: Long, ordering: Long, uniqCode: String) = write("devotional_copyright_holder_i18n_list",
        "INSERT OR REPLACE INTO devotional_copyright_holder_i18n_list (copyright_holder_id, position, i18n_id) VALUES (?, ?, ?)", copyrightHolderId, ordering, uniqCode)

    fun selectLanguageByPrimaryKey(language: String): Query<Devotional_language> = Select(arrayOf("devotional_language"), "SELECT language, title, display_order, " +
        "status, sync_key, create_time, last_update_time FROM devotional_language WHERE language = ?", listOf(language)) { c ->
        Devotional_language(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3), c.getLong(4), c.getLong(5), c.getLong(6))
    }
    fun selectLanguageSyncKeyMax() = maxOf("devotional_language", "sync_key")
    fun insertLanguage(language: String, languageName: String?, displayOrder: Long, status: Long, syncKey: Long, createTime: Long, updateTime: Long) =
        write("devotional_language", "INSERT OR REPLACE INTO devotional_language (language, title, display_order, status, sync_key, create_time, last_update_time) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?)", language, languageName, displayOrder, status, syncKey, createTime, updateTime)

    fun selectTagByPrimaryKey(tagId: Long): Query<Devotional_tag> = Select(arrayOf("devotional_tag"), "SELECT $T FROM devotional_tag t WHERE t.tag_id = ?", listOf(tagId), ::tag)
    fun selectTagsByChannel(channelId: Long, status: Long): Query<Devotional_tag> = Select(arrayOf("devotional_tag", "devotional_channel_tag_list"),
        "SELECT $T FROM devotional_channel_tag_list l JOIN devotional_tag t ON t.tag_id = l.tag_id WHERE l.channel_id = ? AND t.status = ? ORDER BY l.position",
        listOf(channelId, status), ::tag)
    fun selectTagSyncKeyMax() = maxOf("devotional_tag", "sync_key")
    fun insertTag(tagId: Long, language: String?, tagName: String?, displayOrder: Long, status: Long, syncKey: Long, createTime: Long, updateTime: Long) =
        write("devotional_tag", "INSERT OR REPLACE INTO devotional_tag (tag_id, language, tag_name, display_order, status, sync_key, create_time, last_update_time) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", tagId, language, tagName, displayOrder, status, syncKey, createTime, updateTime)

    /** The category maps of published channels and categories, by category then by its order (or by channel then the channel's order). */
    private fun categoryMaps(order: String, channelStatus: Long, categoryStatus: Long) = Select(arrayOf("devotional_channel_category_map"),
        "SELECT m.channel_id, m.category_id FROM devotional_channel_category_map m JOIN devotional_channel c ON c.channel_id = m.channel_id " +
            "JOIN devotional_category g ON g.category_id = m.category_id WHERE c.status = ? AND g.status = ? ORDER BY $order", listOf(channelStatus, categoryStatus)) {
        Devotional_channel_map(it.getLong(0)!!, it.getLong(1)!!)
    }
    fun selectPublishedChannelCategoryMapsByCategory(channelStatus: Long, categoryStatus: Long): Query<Devotional_channel_map> = categoryMaps("m.category_id, m.display_order, c.display_order", channelStatus, categoryStatus)
    fun selectPublishedChannelCategoryMapsByChannel(channelStatus: Long, categoryStatus: Long): Query<Devotional_channel_map> = categoryMaps("m.channel_id, g.display_order", channelStatus, categoryStatus)
    private fun tagMaps(order: String, channelStatus: Long, tagStatus: Long) = Select(arrayOf("devotional_channel_tag_map"),
        "SELECT m.channel_id, m.tag_id FROM devotional_channel_tag_map m JOIN devotional_channel c ON c.channel_id = m.channel_id " +
            "JOIN devotional_tag t ON t.tag_id = m.tag_id WHERE c.status = ? AND t.status = ? ORDER BY $order", listOf(channelStatus, tagStatus)) {
        Devotional_channel_map(it.getLong(0)!!, it.getLong(1)!!)
    }
    fun selectPublishedChannelTagMapsByChannel(channelStatus: Long, tagStatus: Long): Query<Devotional_channel_map> = tagMaps("m.channel_id, m.tag_display_order", channelStatus, tagStatus)
    fun selectPublishedChannelTagMapsByTag(channelStatus: Long, tagStatus: Long): Query<Devotional_channel_map> = tagMaps("m.tag_id, m.channel_display_order", channelStatus, tagStatus)

    fun deleteCategoryChannelListAll() = write("devotional_category_channel_list", "DELETE FROM devotional_category_channel_list")
    fun insertCategoryChannelList(categoryId: Long, ordering: Long, channelId: Long) = write("devotional_category_channel_list",
        "INSERT OR REPLACE INTO devotional_category_channel_list (category_id, position, channel_id) VALUES (?, ?, ?)", categoryId, ordering, channelId)
    fun deleteChannelCategoryListAll() = write("devotional_channel_category_list", "DELETE FROM devotional_channel_category_list")
    fun insertChannelCategoryList(channelId: Long, ordering: Long, categoryId: Long) = write("devotional_channel_category_list",
        "INSERT OR REPLACE INTO devotional_channel_category_list (channel_id, position, category_id) VALUES (?, ?, ?)", channelId, ordering, categoryId)
    fun deleteChannelTagListAll() = write("devotional_channel_tag_list", "DELETE FROM devotional_channel_tag_list")
    fun insertChannelTagList(channelId: Long, ordering: Long, tagId: Long) = write("devotional_channel_tag_list",
        "INSERT OR REPLACE INTO devotional_channel_tag_list (channel_id, position, tag_id) VALUES (?, ?, ?)", channelId, ordering, tagId)
    fun deleteTagChannelListAll() = write("devotional_tag_channel_list", "DELETE FROM devotional_tag_channel_list")
    fun insertTagChannelList(tagId: Long, ordering: Long, channelId: Long) = write("devotional_tag_channel_list",
        "INSERT OR REPLACE INTO devotional_tag_channel_list (tag_id, position, channel_id) VALUES (?, ?, ?)", tagId, ordering, channelId)
}
