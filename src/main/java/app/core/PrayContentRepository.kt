/*
 * Stores prayer frameworks with their phases, topics and bring options from sync responses in
 * their own local database, and records sync progress. The constructor requires the database file
 * to exist already, then opens a driver and a database on it. Each save method runs a database
 * transaction through runInTransaction, inserts the rows, then calls recordSyncKey, so progress is
 * written in the same transaction as the data. The read methods query through dao and map records
 * to entities, turning null text into empty strings. Sync keys are stored per data type, data id
 * and language, and recordSyncKey never lowers a stored key.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.PrayContentSyncDataType
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayFrameMovementEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePrayBringList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayFrameworkList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayTopicList

/**
 * 禱告内容仓库：使用独立的 praycontent.wd 存储框架/话题/祷告事由，并记录同步进度。
 */
class PrayContentRepository(
    sdkConfig: SdkConfig,
    dbPath: String = defaultPrayContentDbPath(sdkConfig),
) {
    // 保存操作经由此执行器运行
    private val databaseLazy = Executor2 { driver }
    /**
     * Assigned in init and read by the databaseLazy lambda declared above, which runs only when
     * runInTransaction is called after construction.
     */
    private val driver: DatabaseDriver
    private val database: PrayContentDatabase

    init {
        // Called before the file-system check and the driver creation below, which both read this
        // config.
        sdkConfig.initialize()
        // 确认数据文件存在
        require(sdkConfig.fileSystem().exists(dbPath)) { "praycontent.wd 必须先由统一安装链准备完成: $dbPath" }
        // Reached only when the file at dbPath exists, because require throws
        // IllegalArgumentException otherwise; the driver opens that existing file with the
        // prayer-content schema.
        driver = DriverFactory(sdkConfig).createDriver(
            dbPath,
            PrayContentDatabase.schema,
            prayContentDriverCallbacks(),
            null,
            false,
        )
        database = PrayContentDatabase.create(driver)
    }

    /**
     * This getter reads database.queries on every access, and all the reads below go through it.
     */
    val dao get() = database.queries

    /**
     * Frameworks, topics and bring options are saved the same way: one database.transaction
     * inserts the rows and records the sync key, and that transaction runs through the
     * databaseLazy executor.
     */
    fun saveFrameworks(language: String, response: ResponsePrayFrameworkList) =
        runInTransaction {
            database.transaction {
                insertFrameworks(response, language)
            }
        }

    fun saveTopics(frameId: String, response: ResponsePrayTopicList) =
        runInTransaction {
            database.transaction {
                insertTopics(response, frameId)
            }
        }

    fun saveBringOptions(language: String, response: ResponsePrayBringList) =
        runInTransaction {
            database.transaction {
                insertBringOptions(response, language)
            }
        }

    /**
     * True once a Frame sync record exists for the language, using the same empty dataId that
     * insertFrameworks records; it checks sync progress, not whether any frame rows exist.
     */
    fun hasFrames(language: String): Boolean =
        dao.selectSyncRecord(PrayContentSyncDataType.Frame.value,"",language).executeAsOneOrNull() != null

    /**
     * Returns null when no frame has this id; otherwise a second query attaches the frame's
     * phases.
     */
    fun getFrame(frameId: String): PrayFrameEntity? {
        val framework = dao.selectFrameById(frameId).executeAsOneOrNull() ?: return null
        return framework.toFrameEntity(getMovements(framework.frameId))
    }

    /**
     * Only the first frame that the query returns for this family and language is used; any others
     * are ignored.
     */
    fun getFrameByFamily(frameFamilyId: String, language: String): PrayFrameEntity? {
        val framework = dao.selectFramesByFamily(frameFamilyId, language).executeAsList().firstOrNull() ?: return null
        return framework.toFrameEntity(getMovements(framework.frameId))
    }

    /**
     * Runs one movement query per frame, so N frames cost N+1 queries.
     */
    fun getFrames(language: String): List<PrayFrameEntity> {
        return dao.selectFramesByLanguage(language).executeAsList().map { framework ->
            framework.toFrameEntity(getMovements(framework.frameId))
        }
    }

    /**
     * A null phase name becomes an empty string; the list keeps the order that
     * selectMovementsByFrame returns.
     */
    fun getMovements(frameId: String): List<PrayFrameMovementEntity> {
        return dao.selectMovementsByFrame(frameId).executeAsList().map { movement ->
            PrayFrameMovementEntity(
                phaseId = movement.phaseId,
                name = movement.phaseName.orEmpty(),
                order = movement.phaseOrder.orZero(),
            )
        }
    }

    /**
     * This is a member extension, so it can only be called with a repository in scope; nullable
     * text columns become empty strings here.
     */
    fun FrameRecord.toFrameEntity(
        movements: List<PrayFrameMovementEntity>,
    ): PrayFrameEntity = PrayFrameEntity(
        frameId = this.frameId,
        frameFamilyId = this.frameFamilyId.orEmpty(),
        name = this.name.orEmpty(),
        summary = this.summary.orEmpty(),
        description = this.description.orEmpty(),
        icon = this.icon.orEmpty(),
        languageCode = this.languageCode.orEmpty(),
        displayOrder = this.displayOrder.orZero(),
        isDefault = this.isDefault.orFalse(),
        durationBegin = this.durationBegin.orZero(),
        durationEnd = this.durationEnd.orZero(),
        movements = movements,
    )

    fun hasBringOptions(language: String): Boolean =
        dao.selectSyncRecord(PrayContentSyncDataType.BringOption.value,"",language).executeAsOneOrNull() != null

    /**
     * Returns 0 when no record matches the type, dataId and language, for example before the first
     * topic save for a frame.
     */
    fun getSyncKey(type: PrayContentSyncDataType, dataId: String = "", language: String = ""): Long =
        dao.selectSyncRecord(type.value,dataId,language).executeAsOneOrNull()?.maxSyncKey ?: 0L

    /**
     * Writes every item whatever its status, then advances the BringOption key for the language.
     */
    private fun insertBringOptions(response: ResponsePrayBringList, languageCode: String) {
        // A missing items list throws before any row is written, so the sync key is not advanced
        // either.
        val items = response.items ?: throw IllegalArgumentException("禱告列表响应缺少 items")
        items.forEach { item ->
            dao.insertBringOption(
                BringOptionRecord(
                    optionId = item.optionId,
                    languageCode = languageCode,
                    optionGroup = item.optionGroup,
                    optionName = item.optionName,
                    optionText = item.optionText,
                    optionScriptures = item.optionScriptures,
                    displayOrder = item.displayOrder,
                    status = item.status,
                    syncKey = item.syncKey,
                ),
            )
        }
        recordSyncKey(PrayContentSyncDataType.BringOption, dataId = "", language = languageCode, maxSyncKey = response.maxSyncKey)
    }

    private fun insertFrameworks(response: ResponsePrayFrameworkList, languageCode: String) {
        val items = response.items ?: throw IllegalArgumentException("禱告列表响应缺少 items")
        items.forEach { framework ->
            dao.insertFrame(
                FrameRecord(
                    frameId = framework.frameId,
                    frameFamilyId = framework.frameFamilyId,
                    name = framework.frameName,
                    summary = framework.frameSummary,
                    description = framework.frameDescription,
                    icon = framework.frameIcon,
                    languageCode = languageCode,
                    displayOrder = framework.displayOrder,
                    isDefault = framework.isDefault,
                    durationBegin = framework.durationBegin,
                    durationEnd = framework.durationEnd,
                    status = framework.status,
                    syncKey = framework.syncKey,
                ),
            )
            // The frame's old phases are deleted before new ones are inserted, so a repeated sync
            // replaces the phase list instead of adding to it; a frame with negative status ends
            // up with no phases.
            dao.deleteFrameMovements(framework.frameId)
            // 状态为负的框架不写入阶段
            if (framework.status >= 0L) {
                (framework.movements ?: emptyList()).forEach { movement ->
                    dao.insertFrameMovement(
                        FrameMovementRecord(
                            frameId = framework.frameId,
                            phaseId = movement.phaseId,
                            phaseName = movement.name,
                            phaseOrder = movement.order,
                        ),
                    )
                }
            }
        }
        recordSyncKey(PrayContentSyncDataType.Frame, dataId = "", language = languageCode, maxSyncKey = response.maxSyncKey)
    }

    private fun insertTopics(response: ResponsePrayTopicList, frameworkId: String) {
        val items = response.items ?: throw IllegalArgumentException("禱告列表响应缺少 items")
        items.forEach { topic ->
            dao.insertTopic(
                TopicRecord(
                    topicId = topic.topicId,
                    frameId = frameworkId,
                    parentTopicId = topic.parentTopicId,
                    name = topic.topicName,
                    displayOrder = topic.displayOrder,
                    status = topic.status,
                    syncKey = topic.syncKey,
                ),
            )
        }
        // Topics are tracked by framework id with an empty language, the reverse of frames and
        // bring options, so getSyncKey callers must pass the framework id as dataId.
        recordSyncKey(PrayContentSyncDataType.Topic, dataId = frameworkId, language = "", maxSyncKey = response.maxSyncKey)
    }

    /**
     * The block runs through databaseLazy.execute; the save methods nest database.transaction
     * inside it.
     */
    fun <T> runInTransaction(block: () -> T): T =
        databaseLazy.execute(block)

    fun recordSyncKey(
        type: PrayContentSyncDataType,
        dataId: String,
        language: String,
        maxSyncKey: Long,
    ) {
        val current = dao.selectSyncRecord(type.value, dataId, language).executeAsOneOrNull()?.maxSyncKey
        // Example: with 120 stored, an incoming 100 or 120 returns without writing, while an
        // incoming 150 inserts a record holding 150 and the current time.
        if (current != null && maxSyncKey <= current) return
        dao.insertSyncRecord(
            SyncRecord(
                dataType = type.value,
                dataId = dataId,
                languageCode = language,
                syncKey = maxSyncKey,
                updateTime = AppClock.now(),
            ),
        )
    }
}
