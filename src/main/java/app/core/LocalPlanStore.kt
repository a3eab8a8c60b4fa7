package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.lib.businesslayer.PlanEntity
import com.beltelix.app.wedevotebible.model.BibleEntity
import com.beltelix.app.wedevotebible.model.CustomPlanEntity
import com.beltelix.app.wedevotebible.model.CustomPlanRuleEntity
import com.beltelix.app.wedevotebible.model.CustomPlanRuleItem
import com.beltelix.app.wedevotebible.model.PlanCategoryEntity
import com.beltelix.app.wedevotebible.model.PlanContentType
import com.beltelix.app.wedevotebible.model.PlanDayStatus
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanStatisticEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.StartedPlanStatus
import com.beltelix.app.wedevotebible.model.StartedPlanStatusEntity
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus
import com.beltelix.app.wedevotebible.model.TodayReadingState
import com.beltelix.app.wedevotebible.model.GroupPlanDailyReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanOnlineUsersEntity
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanStartResult
import com.beltelix.app.wedevotebible.model.GroupPlanUserReportEntity
import com.beltelix.app.wedevotebible.model.PlanApproveEntity
import com.beltelix.app.wedevotebible.model.PlanApproveResult
import com.beltelix.app.wedevotebible.model.PlanArticleEntity
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.PlanUserRole
import com.beltelix.app.wedevotebible.model.ReportOrderType
import com.beltelix.app.wedevotebible.model.UserOverviewType
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.util.Calendar
import java.util.UUID

/** Reading plans kept on this device (GroupPlanBl's members; the group plan ones on the app's server): plans and categories in plan.db, started plans and their read chapters in group_plan.db. */
class LocalPlanStore(private val plans: SqlDriver, private val started: SqlDriver) : GroupPlanBl {

    private val page = 20
    private val day = 86_400_000L
    private val planColumns = "plan_id, plan_name, plan_abbr_name, plan_type, plan_description, copyright, publisher, " +
        "publisher_url, plan_days, display_order, pic_url, file_id, detail_rule"

    private fun <T> SqlDriver.rows(sql: String, vararg args: Any?, map: (SqlCursor) -> T): List<T> =
        executeQuery(null, sql, { c -> QueryResult.Value(buildList { while (c.next().value) add(map(c)) }) }, args.size) {
            args.forEachIndexed { i, a -> if (a is String?) bindString(i, a) else bindLong(i, (a as Number).toLong()) }
        }.value

    private fun SqlDriver.exec(sql: String, vararg args: Any?) {
        execute(null, sql, args.size) { args.forEachIndexed { i, a -> if (a is String?) bindString(i, a) else bindLong(i, (a as Number).toLong()) } }
    }

    private fun plan(c: SqlCursor) = PlanEntity(
        c.getString(0), c.getString(1).orEmpty(), c.getString(2).orEmpty(), c.getString(3).orEmpty(), c.getString(4).orEmpty(),
        c.getString(5).orEmpty(), c.getString(6).orEmpty(), c.getString(7).orEmpty(), (c.getLong(8) ?: 0).toInt(),
        (c.getLong(9) ?: 0).toInt(), c.getString(10).orEmpty(), c.getString(11).orEmpty(),
    )

    private fun rule(planId: String) = plans.rows("SELECT detail_rule FROM plan WHERE plan_id = ?", planId) { it.getString(0).orEmpty() }.firstOrNull()

    private fun midnight(time: Long) = Calendar.getInstance().apply {
        timeInMillis = time; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun dayIndex(start: Long, time: Long) = ((midnight(time) - midnight(start) + day / 2) / day).toInt()

    override fun getPlanCount(): Int = plans.rows("SELECT COUNT(*) FROM plan WHERE plan_type IS NOT 'custom'") { it.getLong(0)!!.toInt() }[0]

    /** Plans in a category: 0 all, -1 those in none. */
    fun countPlans(categoryId: Int): Int = when (categoryId) {
        0 -> getPlanCount()
        else -> plans.rows("SELECT COUNT(*) FROM plan p WHERE plan_type IS NOT 'custom' AND " + categoryClause(categoryId), *categoryArgs(categoryId)) { it.getLong(0)!!.toInt() }[0]
    }

    private fun categoryClause(categoryId: Int) = if (categoryId == -1) "NOT EXISTS (SELECT 1 FROM plan_category_map m WHERE m.plan_id = p.plan_id)"
        else "EXISTS (SELECT 1 FROM plan_category_map m WHERE m.plan_id = p.plan_id AND m.category_id = ?)"

    private fun categoryArgs(categoryId: Int): Array<Any?> = if (categoryId == -1) emptyArray() else arrayOf(categoryId)

    override fun getPlans(offset: Int): List<PlanEntity> =
        plans.rows("SELECT $planColumns FROM plan WHERE plan_type IS NOT 'custom' ORDER BY display_order, plan_id LIMIT ? OFFSET ?", page, offset, map = ::plan)

    override fun findPlan(planId: String): PlanEntity? = plans.rows("SELECT $planColumns FROM plan WHERE plan_id = ?", planId, map = ::plan).firstOrNull()

    override fun getPlanById(planId: String): PlanEntity? = findPlan(planId)

    /** A plan by its key (its short name), as links may name it. */
    fun findPlanByKey(key: String): PlanEntity? = plans.rows("SELECT $planColumns FROM plan WHERE plan_abbr_name = ?", key, map = ::plan).firstOrNull()

    private val personal = "EXISTS (SELECT 1 FROM started_plan_detail d WHERE d.instance_id = s.instance_id AND d.plan_id = s.instance_id)"

    private fun startedIds(status: StartedPlanStatus, withGroup: Boolean, offset: Int, order: String) = started.rows(
        "SELECT instance_id FROM started_plan s WHERE status = ?" + (if (withGroup) "" else " AND $personal") + " ORDER BY $order LIMIT ? OFFSET ?",
        status.ordinal, page, offset,
    ) { it.getString(0)!! }

    override fun countStartedPlans(withGroup: Boolean): Int = started.rows(
        "SELECT COUNT(*) FROM started_plan s WHERE status = ?" + if (withGroup) "" else " AND $personal", StartedPlanStatus.Running.ordinal,
    ) { it.getLong(0)!!.toInt() }[0]

    override fun getStartedPlans(withGroup: Boolean, offset: Int): List<StartedPlanEntity> =
        startedIds(StartedPlanStatus.Running, withGroup, offset, "start_time DESC").mapNotNull(::loadStarted)

    override fun getStartedPlansPaged(offset: Int): List<StartedPlanEntity> = getStartedPlans(true, offset)

    override fun getPlanCategories(language: String, offset: Int): List<PlanCategoryEntity> = plans.rows(
        "SELECT category_id, category_name, description, status, pic_url, display_order FROM plan_category WHERE language = ? " +
            "ORDER BY display_order LIMIT ? OFFSET ?", language, page, offset,
    ) { PlanCategoryEntity(it.getLong(0)!!.toInt(), it.getString(1).orEmpty(), it.getString(2).orEmpty(), (it.getLong(3) ?: 1).toInt(), it.getString(4).orEmpty(), (it.getLong(5) ?: 0).toInt()) }

    override fun getPlansByCategory(categoryId: Int, offset: Int): List<PlanEntity> = if (categoryId == 0) getPlans(offset) else plans.rows(
        "SELECT $planColumns FROM plan p WHERE plan_type IS NOT 'custom' AND ${categoryClause(categoryId)} ORDER BY display_order, plan_id LIMIT ? OFFSET ?",
        *categoryArgs(categoryId), page, offset, map = ::plan,
    )

    private fun finished(withPersonal: Boolean, offset: Int) = started.rows(
        "SELECT instance_id, start_time, end_time FROM started_plan s WHERE status = ? AND " + (if (withPersonal) "" else "NOT ") + personal +
            " ORDER BY end_time DESC LIMIT ? OFFSET ?", StartedPlanStatus.Finished.ordinal, page, offset,
    ) { Triple(it.getString(0)!!, it.getLong(1) ?: 0, it.getLong(2) ?: 0) }.mapNotNull { (id, start, end) ->
        val planId = planIdOf(id) ?: return@mapNotNull null
        PlanStatisticEntity(findPlan(planId) ?: PlanEntity(), id, start, end, dayIndex(start, end) + 1)
    }

    fun getFinishedPlanCount(type: PlanParticipantType): Int = started.rows(
        "SELECT COUNT(*) FROM started_plan s WHERE status = ? AND " + (if (type == PlanParticipantType.Personal) "" else "NOT ") + personal,
        StartedPlanStatus.Finished.ordinal,
    ) { it.getLong(0)!!.toInt() }[0]

    fun getFinishedPlanStatisticEntityList(type: PlanParticipantType, offset: Int) = ArrayList(finished(type == PlanParticipantType.Personal, offset))

    /** Finished personal plans, latest first. */
    override fun getPlanStatistics(offset: Int): List<PlanStatisticEntity> = finished(true, offset)

    /** Finished plans read together, latest first. */
    override fun getUserPlanStatistics(offset: Int): List<PlanStatisticEntity> = finished(false, offset)

    private fun planIdOf(instanceId: String) =
        started.rows("SELECT plan_id FROM started_plan_detail WHERE instance_id = ? LIMIT 1", instanceId) { it.getString(0).orEmpty() }.firstOrNull()

    private fun loadStarted(instanceId: String): StartedPlanEntity? {
        val row = started.rows("SELECT start_time, status, user_count FROM started_plan WHERE instance_id = ?", instanceId) {
            Triple(it.getLong(0) ?: 0, (it.getLong(1) ?: 0).toInt(), (it.getLong(2) ?: 0).toInt())
        }.firstOrNull() ?: return null
        val planId = planIdOf(instanceId) ?: return null
        val details = details(instanceId, null)
        val days = details.groupBy { it.dayId }
        val current = dayIndex(row.first, System.currentTimeMillis())
        return StartedPlanEntity(
            plan = findPlan(planId) ?: PlanEntity(),
            instanceId = instanceId,
            startTime = row.first,
            currentDayId = current.coerceIn(0, (days.keys.maxOrNull() ?: 0)),
            progress = if (details.isEmpty()) 0f else details.count { it.finished }.toFloat() / details.size,
            finishedDays = days.count { (_, d) -> d.all { it.finished } },
            expiredDays = days.count { (id, d) -> id < current && !d.all { it.finished } },
            participantType = if (planId == instanceId) PlanParticipantType.Personal else PlanParticipantType.Group,
            userCount = row.third,
            planNumber = started.rows("SELECT plan_number FROM started_plan WHERE instance_id = ?", instanceId) { it.getString(0).orEmpty() }[0],
            status = StartedPlanStatusEntity(StartedPlanStatus.entries[row.second], StartedPlanUserStatus.Normal),
        )
    }

    /** The started plan, or an empty one (no instance id) when there is none of that kind. */
    override fun getStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity =
        loadStarted(instanceId)?.takeIf { it.participantType == participantType } ?: StartedPlanEntity()

    /** The installed Bible (the current version): the index a plan rule is laid out on, and the names of its books and chapters. */
    private fun bible() = ServiceLocator.bibleRepository().let { it.getBible(it.getDefaultLanguage()) } ?: BibleEntity()

    /** Names the reading from [bible], else its book from a version on the device that holds it and its chapter from its reference. */
    private fun PlanDetailEntity.named(bible: BibleEntity): PlanDetailEntity {
        val book = bible.books.orEmpty().firstOrNull { it.usfm == bookUsfm }
        val name = book?.human ?: ServiceLocator.bookRepository.let { it.getBookName(it.getResourceIdHoldingBook(bookUsfm), bookUsfm) }
        return if (name.isEmpty()) this
            else copy(bookName = name, chapterName = book?.chapters.orEmpty().firstOrNull { it.usfm == chapterUsfm }?.human ?: chapterUsfm.substringAfter('.'))
    }

    private fun details(instanceId: String, dayId: Int?): List<PlanDetailEntity> = bible().let { bible -> started.rows(
        "SELECT detail_id, plan_id, day_id, article_id, book_usfm, chapter_usfm, verse_scope, finished_date, planed_date " +
            "FROM started_plan_detail WHERE instance_id = ?" + (if (dayId == null) "" else " AND day_id = ?") + " ORDER BY detail_id",
        instanceId, *(if (dayId == null) emptyArray() else arrayOf(dayId)),
    ) {
        val article = it.getString(3).orEmpty()
        PlanDetailEntity(
            detailId = it.getLong(0)!!.toInt(), planInstanceId = instanceId, planId = it.getString(1).orEmpty(), dayId = (it.getLong(2) ?: 0).toInt(),
            contentType = if (article.isEmpty()) PlanContentType.Bible else PlanContentType.Article, planArticleId = article,
            bookUsfm = it.getString(4).orEmpty(), chapterUsfm = it.getString(5).orEmpty(), verseScope = it.getString(6).orEmpty(),
            finished = (it.getLong(7) ?: 0) > 0, effectDate = it.getLong(8) ?: 0,
        ).named(bible)
    } }

    override fun getPlanDetails(participantType: PlanParticipantType, instanceId: String, dayId: Int): List<PlanDetailEntity> = details(instanceId, dayId)

    /** The plan's chapters day by day, as its rule lays them out (days from 0). */
    override fun getPlanDetailsByRule(planId: String, detailRule: String): List<PlanDetailEntity> = bible().let { bible ->
        PlanRuleParser.buildPlan(planId, detailRule, bible).map {
            PlanDetailEntity(
                detailId = it.detailId, planId = planId, dayId = it.dayId, bookUsfm = it.bookUsfm, chapterUsfm = it.chapterUsfm,
                verseScope = it.verseScope, planArticleId = it.articleId,
                contentType = if (it.articleId.isEmpty()) PlanContentType.Bible else PlanContentType.Article,
            ).named(bible)
        } }

    override fun getPlanDetailsForDay(planId: String, dayId: Int): List<PlanDetailEntity> =
        getPlanDetailsByRule(planId, rule(planId).orEmpty()).filter { it.dayId == dayId }

    override fun getPlanDayLabel(planId: String, startDayId: Int): String? = label(getPlanDetailsForDay(planId, startDayId))

    override fun getPlanDaySummary(planId: String, startDayId: Int): String? = getPlanDayLabel(planId, startDayId)

    override fun getPlanDayText(instanceId: String, startDayId: Int): String? = label(details(instanceId, startDayId))

    private fun label(details: List<PlanDetailEntity>) = details.filter { it.chapterUsfm.isNotEmpty() }
        .joinToString(", ") { it.chapterUsfm + if (it.verseScope.isEmpty()) "" else ":" + it.verseScope }.ifEmpty { null }

    override fun getPlanDayDetails(planId: String, dayId: Int): List<PlanDetailEntity> = getPlanDetailsForDay(planId, dayId)

    override fun getPlanTotalDays(planId: String): Int = findPlan(planId)?.planDays ?: 0

    /** How many chapters the plan reads, as its rule lays them out (the analytics' plan figure). */
    fun getPlanIndex(planId: String): Int = getPlanDetailsByRule(planId, rule(planId).orEmpty()).count { it.chapterUsfm.isNotEmpty() }

    override fun getPlanDayCount(participantType: PlanParticipantType, instanceId: String): Int =
        started.rows("SELECT MAX(day_id) FROM started_plan_detail WHERE instance_id = ?", instanceId) { it.getLong(0) }[0]?.toInt()?.plus(1) ?: 0

    override fun getPlanDetailsByDate(participantType: PlanParticipantType, instanceId: String, date: Long): List<PlanDetailEntity> =
        details(instanceId, null).filter { it.effectDate == midnight(date) }

    fun listPlanDetails(participantType: PlanParticipantType, instanceId: String, date: Long) = getPlanDetailsByDate(participantType, instanceId, date)

    fun getPlanDetailsForDay(participantType: PlanParticipantType, instanceId: String, date: Long) = getPlanDetailsByDate(participantType, instanceId, date)

    /** One entry per plan day (its first reading, finished when the whole day is read). */
    fun listPlanDays(participantType: PlanParticipantType, instanceId: String): List<PlanDetailEntity> =
        details(instanceId, null).groupBy { it.dayId }.map { (_, d) -> d[0].copy(finished = d.all { it.finished }) }

    fun getCompletedDays(participantType: PlanParticipantType, instanceId: String): Int = loadStarted(instanceId)?.finishedDays ?: 0

    /** Chapters left unread on days before the given date, one list per day. */
    override fun getPlanDetailsGroupedByDate(participantType: PlanParticipantType, instanceId: String, specifiedDate: Long): List<List<PlanDetailEntity>> =
        details(instanceId, null).filter { it.effectDate < midnight(specifiedDate) && !it.finished }.groupBy { it.dayId }.values.toList()

    override fun getTodayReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState {
        val plan = loadStarted(instanceId)?.takeIf { it.participantType == participantType } ?: return TodayReadingState.Unknown
        val today = getPlanDetailsByDate(participantType, instanceId, System.currentTimeMillis())
        return when {
            plan.status.planStatus != StartedPlanStatus.Running -> TodayReadingState.Unknown
            today.isEmpty() -> TodayReadingState.Rest
            today.all { it.finished } -> TodayReadingState.Done
            else -> TodayReadingState.Todo
        }
    }

    /** For each of count days from beginDate (key 0 is beginDate): read, planned or nothing to read. */
    override fun getDayStatuses(participantType: PlanParticipantType, instanceId: String, beginDate: Long, count: Int): Map<Int, PlanDayStatus> {
        val byDate = details(instanceId, null).groupBy { it.effectDate }
        return (0 until count).associateWith { i ->
            val d = byDate[midnight(midnight(beginDate) + i * day + day / 2)]
            when {
                d == null -> PlanDayStatus.None
                d.all { it.finished } -> PlanDayStatus.Done
                else -> PlanDayStatus.Planned
            }
        }
    }

    override fun isPlanStarted(participantType: PlanParticipantType, instanceId: String): Boolean =
        getStartedPlan(participantType, instanceId).status.planStatus == StartedPlanStatus.Running

    override fun getCurrentUserId(): String = ServiceLocator.sessionBl().currentUserId()

    /** Starts a plan of one's own so that its day startDayId is read today; returns its instance id (the plan id). */
    override fun startPlan(planId: String, startDayId: Int): String = keep(planId, planId, midnight(System.currentTimeMillis()) - startDayId * day, 1, "")

    /** Keeps a started plan here under [instanceId]: the plan's chapters laid out day by day from [start]. */
    private fun keep(instanceId: String, planId: String, start: Long, userCount: Int, planNumber: String): String {
        val details = getPlanDetailsByRule(planId, rule(planId) ?: throw IllegalArgumentException("no plan $planId"))
        removeStartedPlan(instanceId)
        started.exec(
            "INSERT INTO started_plan (instance_id, start_time, end_time, status, status_for_user, user_count, plan_number) VALUES (?, ?, 0, ?, ?, ?, ?)",
            instanceId, start, StartedPlanStatus.Running.ordinal, StartedPlanUserStatus.Normal.ordinal, userCount, planNumber,
        )
        details.forEach {
            started.exec(
                "INSERT INTO started_plan_detail (instance_id, detail_id, plan_id, day_id, article_id, book_usfm, chapter_usfm, verse_scope, planed_date, finished_date) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 0)",
                instanceId, it.detailId, planId, it.dayId, it.planArticleId, it.bookUsfm, it.chapterUsfm, it.verseScope, midnight(start + it.dayId * day + day / 2),
            )
        }
        return instanceId
    }

    fun startSysPlan(planId: String, startDayId: Int): String = startPlan(planId, startDayId)

    fun getSysPlanDayDetails(planId: String, dayId: Int): List<PlanDetailEntity> = getPlanDetailsForDay(planId, dayId)

    fun getDayDetails(planId: String, dayId: Int): List<PlanDetailEntity> = getPlanDetailsForDay(planId, dayId)

    /** Moves a started plan so that its day dayId is read today, keeping what was read; gives its instance id. */
    fun adjustPlanProgress(instanceId: String, dayId: Int): String {
        val start = midnight(System.currentTimeMillis()) - dayId * day
        started.exec("UPDATE started_plan SET start_time = ? WHERE instance_id = ?", start, instanceId)
        details(instanceId, null).forEach {
            started.exec("UPDATE started_plan_detail SET planed_date = ? WHERE instance_id = ? AND detail_id = ?",
                midnight(start + it.dayId * day + day / 2), instanceId, it.detailId)
        }
        return instanceId
    }

    /** Marks a chapter read or unread; the plan is finished once every chapter is read. */
    override fun updatePlanDetail(participantType: PlanParticipantType, detail: PlanDetailEntity) {
        val now = System.currentTimeMillis()
        started.exec("UPDATE started_plan_detail SET finished_date = ?, updated = 1 WHERE instance_id = ? AND detail_id = ?",
            if (detail.finished) now else 0, detail.planInstanceId, detail.detailId)
        val done = details(detail.planInstanceId, null).all { it.finished }
        started.exec("UPDATE started_plan SET status = ?, end_time = ? WHERE instance_id = ?",
            (if (done) StartedPlanStatus.Finished else StartedPlanStatus.Running).ordinal, if (done) now else 0, detail.planInstanceId)
        if (participantType == PlanParticipantType.Group) reportDay(detail.planInstanceId, detail.dayId)
    }

    /** Tells the group plan's server whether the day is read, for the members' statistics. */
    private fun reportDay(instanceId: String, dayId: Int) {
        CoroutineScope(Dispatchers.IO).launch { runCatching { sendDay(instanceId, dayId) } }
    }

    private suspend fun sendDay(instanceId: String, dayId: Int) {
        val read = details(instanceId, dayId).all { it.finished }
        GroupPlanClient.call(HttpMethod.Post, "/v2/groupplan/daystatus", "groupPlanId" to instanceId, "dayId" to dayId + 1, "status" to if (read) "1" else "0")
        started.exec("UPDATE started_plan_detail SET updated = 0 WHERE instance_id = ? AND day_id = ?", instanceId, dayId)
    }

    override fun getGroupMemberCount(instanceId: String): Int =
        started.rows("SELECT user_count FROM started_plan WHERE instance_id = ?", instanceId) { (it.getLong(0) ?: 0).toInt() }.firstOrNull() ?: 0

    override fun hasPendingApproval(instanceId: String) = getPlanApprovals(instanceId).isNotEmpty()

    /** A custom plan rule line: "day$CHAPTER:verses", "day$START~END" or either followed by "/_days". */
    override fun parseCustomPlanRule(rule: String): CustomPlanRuleEntity? {
        val (dayText, passage) = rule.split("$").takeIf { it.size == 2 } ?: return null
        val startDay = dayText.trim().toIntOrNull() ?: return null
        val range = passage.substringBefore("/")
        val days = passage.substringAfter("/_", "1").toIntOrNull() ?: return null
        val start = range.substringBefore("~")
        val end = range.substringAfter("~", start)
        val chapter = start.substringBefore(":")
        val verses = start.substringAfter(":", "").split("-")
        val endChapter = end.substringBefore(":")
        if (chapter.isEmpty() || days <= 0) return null
        return CustomPlanRuleEntity(
            startDayId = startDay, startBookUsfm = PlanRuleParser.bookOf(chapter), startChapterUsfm = chapter,
            startVerseId = verses[0].toIntOrNull() ?: -1, endDayId = startDay + days - 1, endBookUsfm = PlanRuleParser.bookOf(endChapter),
            endChapterUsfm = endChapter, endVerseId = (verses.getOrNull(1) ?: end.substringAfter(":", "")).toIntOrNull() ?: -1,
        )
    }

    /** The chapters a custom plan rule spans in the current Bible. */
    fun getChapterCount(rule: CustomPlanRuleEntity): Int =
        PlanRangeUtils.getChaptersBetween(ServiceLocator.bookRepository.getAllBooks(), rule.startChapterUsfm, rule.endChapterUsfm).size

    override fun getCustomPlanDayCount(rule: CustomPlanRuleEntity): Int = rule.endDayId - rule.startDayId + 1

    /** One list per plan day with the rules (by line number) that give that day something to read. */
    override fun buildCustomPlanRuleItems(rule: String, dayCount: Int): List<List<CustomPlanRuleItem>> {
        val days = List(dayCount) { mutableListOf<CustomPlanRuleItem>() }
        rule.split("\n").filter { it.isNotEmpty() }.forEachIndexed { i, line ->
            val r = parseCustomPlanRule(line) ?: return@forEachIndexed
            val text = r.startChapterUsfm + (if (r.startVerseId > 0) ":${r.startVerseId}-${r.endVerseId}" else "") +
                if (r.endChapterUsfm != r.startChapterUsfm) "~" + r.endChapterUsfm else ""
            for (d in r.startDayId.coerceAtLeast(0)..r.endDayId.coerceAtMost(dayCount - 1)) days[d].add(CustomPlanRuleItem(text, i))
        }
        return days
    }

    override fun removeStartedPlan(instanceId: String) {
        started.exec("DELETE FROM started_plan_detail WHERE instance_id = ?", instanceId)
        started.exec("DELETE FROM started_plan WHERE instance_id = ?", instanceId)
    }

    override fun removePlan(planId: String) {
        plans.exec("DELETE FROM plan_category_map WHERE plan_id = ?", planId)
        plans.exec("DELETE FROM plan WHERE plan_id = ?", planId)
    }

    /** Saves a custom plan (a name and at least one chapter rule are required) and gives it back as JSON. */
    override fun serializeCustomPlan(plan: CustomPlanEntity): String {
        require(plan.planName.isNotBlank()) { "a custom plan needs a name" }
        require(plan.planRule.split("\n").any { parseCustomPlanRule(it) != null }) { "a custom plan needs chapters" }
        if (plan.planId.isEmpty()) plan.planId = "custom-" + UUID.randomUUID()
        plans.exec(
            "INSERT OR REPLACE INTO plan (plan_id, plan_name, plan_type, plan_days, detail_rule, last_update_time, status) VALUES (?, ?, 'custom', ?, ?, ?, 1)",
            plan.planId, plan.planName, plan.planDayCount, plan.planRule, System.currentTimeMillis(),
        )
        return org.json.JSONObject().put("plan_id", plan.planId).put("plan_name", plan.planName)
            .put("plan_days", plan.planDayCount).put("detail_rule", plan.planRule).toString()
    }

    override fun getCustomPlan(planId: String): CustomPlanEntity? = plans.rows(
        "SELECT plan_id, plan_name, plan_days, detail_rule FROM plan WHERE plan_id = ? AND plan_type = 'custom'", planId,
    ) { CustomPlanEntity(it.getString(0)!!, it.getString(1).orEmpty(), (it.getLong(2) ?: 0).toInt(), it.getString(3).orEmpty()) }.firstOrNull()

    /** Custom plans, newest first. */
    fun getCustomPlans(offset: Int): List<PlanEntity> =
        plans.rows("SELECT $planColumns FROM plan WHERE plan_type = 'custom' ORDER BY last_update_time DESC LIMIT ? OFFSET ?", page, offset, map = ::plan)

    override suspend fun deletePlan(instanceId: String) = removeStartedPlan(instanceId)

    override suspend fun quitPlan(instanceId: String) = removeStartedPlan(instanceId)

    /** The started plan kept here, else the group plan from the server (kept here once the user is one of its readers). */
    override suspend fun fetchStartedPlan(instanceId: String) = loadStarted(instanceId) ?: remote(GroupPlanClient.call(HttpMethod.Get, "/v2/groupplan/detail/$instanceId"))?.let {
        if (it.status.userStatus != StartedPlanUserStatus.Normal) it else keepJoined(it)
    }

    private fun keepJoined(plan: StartedPlanEntity): StartedPlanEntity {
        keep(plan.instanceId, plan.plan.planId, midnight(plan.startTime) - (plan.startDayId - 1).coerceAtLeast(0) * day, plan.userCount, plan.planNumber)
        return loadStarted(plan.instanceId)!!.copy(needApprove = plan.needApprove, planNumber = plan.planNumber, creator = plan.creator, creatorTimeZone = plan.creatorTimeZone, groupId = plan.groupId)
    }

    /** Joins the group plan [instanceId] kept here: the signed-in user becomes one of its readers (once). */
    fun joinPlan(instanceId: String, applyMessage: String) {
        loadStarted(instanceId) ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
        val me = getCurrentUserId()
        if (started.rows("SELECT 1 FROM plan_user WHERE instance_id = ? AND user_id = ?", instanceId, me) { 1 }.isNotEmpty()) return
        started.exec("INSERT INTO plan_user (instance_id, user_id, apply_message, join_time, status) VALUES (?, ?, ?, ?, ?)",
            instanceId, me, applyMessage, System.currentTimeMillis(), StartedPlanUserStatus.Normal.ordinal)
        started.exec("UPDATE started_plan SET user_count = user_count + 1, status_for_user = ? WHERE instance_id = ?", StartedPlanUserStatus.Normal.ordinal, instanceId)
    }

    // ---- read together: group plans live on the app's server; a member keeps their copy here ----

    private fun remote(data: JsonElement?): StartedPlanEntity? = with(GroupPlanClient) {
        val o = data as? JsonObject ?: return null
        val planId = PlanIds.toLocalPlanId(o.str("planId"))
        StartedPlanEntity(
            plan = findPlan(planId) ?: PlanEntity(planId, o.str("planName"), o.str("planAbbrName"), "sys", o.str("planDescription"), o.str("copyright"), "", "", o.int("planDays"), 0, "", ""),
            instanceId = o.str("groupPlanId"), planNumber = o.str("planNumber"), startTime = o.long("startTime"), startDayId = o.int("startDayId"),
            participantType = PlanParticipantType.Group, userCount = o.int("memberCount"), needApprove = o.int("needApprove") == 1,
            creator = PlanUserEntity(o.str("creatorId"), userRole = PlanUserRole.Admin), creatorTimeZone = o.int("timezoneOffset"), groupId = o.str("groupId"),
            status = StartedPlanStatusEntity(if (o.int("status") == 1) StartedPlanStatus.Running else StartedPlanStatus.Finished,
                StartedPlanUserStatus.entries[if (o.int("currentMemberStatus") == 1) 1 else 2]),
        )
    }

    /** Starts [planId] together with the group: the server keeps the group plan, this device the creator's copy; gives its instance id. */
    override suspend fun joinGroupPlan(planId: String, startDayId: Int, startDate: Long, groupId: String, needApprove: Boolean): String {
        val plan = remote(GroupPlanClient.call(HttpMethod.Post, "/v2/groupplan", "planId" to PlanIds.normalizePlanId(planId), "startTime" to startDate, "startDayId" to startDayId + 1, "groupId" to groupId,
            "needApprove" to if (needApprove) 1 else 0, "timezoneOffset" to DateUtil.currentTimeZone())) ?: return ""
        return keep(plan.instanceId, planId, midnight(startDate) - startDayId * day, 1, plan.planNumber)
    }

    override suspend fun startGroupPlan(planId: String, startDayId: Int, startDate: Long, groupIds: List<String>): List<GroupPlanStartResult> = groupIds.map { groupId ->
        runCatching { joinGroupPlan(planId, startDayId, startDate, groupId, false) }
            .fold({ GroupPlanStartResult(groupId, it, 0) }, { GroupPlanStartResult(groupId, "", (it as? ApiException)?.code ?: -1) })
    }

    override suspend fun getStartedPlanByNumber(planNumber: String): StartedPlanEntity? =
        remote(GroupPlanClient.call(HttpMethod.Get, "/v2/groupplan/detail/number/$planNumber"))

    /** Asks to join a group plan (with a note for its creator when it needs approval); once a member, the plan is kept here. */
    suspend fun applyToJoin(instanceId: String, applyMessage: String) {
        GroupPlanClient.call(HttpMethod.Post, "/v2/groupplan/user/confirm/$instanceId", "applyMessage" to applyMessage)
        fetchStartedPlan(instanceId)
    }

    fun getStartedPlanFor(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity = getStartedPlan(participantType, instanceId)

    /** Fetches the plan's members and applications into plan_user (what [getPlanUsers] and [getPlanApprovals] read). */
    suspend fun syncPlanUsers(instanceId: String) = with(GroupPlanClient) {
        list("/v2/groupplan/users/$instanceId", "updateSequence" to 0).forEach {
            val user = it.obj("userInfo")
            started.exec("INSERT OR REPLACE INTO plan_user (instance_id, user_id, apply_message, apply_times, avatar_path, create_time, join_time, nickname, status, update_sequence, user_role) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", instanceId, user.str("userId"), it.str("applyMessage"), it.int("applyTimes"), user.str("avatarPath"),
                it.long("createTime"), it.long("joinTime"), user.str("nickname"), it.int("status"), it.long("updateSequence"), it.int("userRole"))
        }
        started.exec("UPDATE started_plan SET user_count = (SELECT COUNT(*) FROM plan_user WHERE instance_id = ? AND status = 1) WHERE instance_id = ?", instanceId, instanceId)
    }

    /**
     * The user's group plans on the server: the days read here that did not reach it go up first; then each plan the user reads
     * is kept here (laid out on the catalogue plan), takes the days the server has as read or unread, and its members and applications.
     */
    suspend fun syncGroupPlans() = with(GroupPlanClient) {
        started.rows("SELECT DISTINCT instance_id, day_id FROM started_plan_detail WHERE updated = 1 AND instance_id <> plan_id") { it.getString(0)!! to it.getLong(1)!!.toInt() }
            .forEach { (instanceId, dayId) -> sendDay(instanceId, dayId) }
        list("/v2/groupplans").mapNotNull(::remote).filter { it.status.userStatus == StartedPlanUserStatus.Normal }.forEach { plan ->
            val id = plan.instanceId
            if (loadStarted(id) == null) {
                if (rule(plan.plan.planId) == null) return@forEach
                keepJoined(plan)
            }
            list("/v2/groupplan/daystatus", "groupPlanId" to id, "updateSequence" to 0).forEach {
                val read = it.str("status").startsWith("1")
                started.exec("UPDATE started_plan_detail SET finished_date = ? WHERE instance_id = ? AND day_id = ? AND IFNULL(updated, 0) = 0",
                    if (read) it.long("updateTime") else 0, id, it.int("dayId") - 1)
            }
            val done = details(id, null).all { it.finished }
            started.exec("UPDATE started_plan SET status = ?, end_time = CASE WHEN status = ? AND end_time > 0 THEN end_time ELSE ? END WHERE instance_id = ?",
                (if (done) StartedPlanStatus.Finished else StartedPlanStatus.Running).ordinal, if (done) StartedPlanStatus.Finished.ordinal else -1,
                if (done) System.currentTimeMillis() else 0, id)
            syncPlanUsers(id)
        }
    }

    override fun getPlanUsers(instanceId: String, offset: Int): List<PlanUserEntity> = started.rows(
        "SELECT user_id, nickname, avatar_path, user_role FROM plan_user WHERE instance_id = ? AND status = 1 ORDER BY user_role, join_time LIMIT ? OFFSET ?", instanceId, page, offset,
    ) { PlanUserEntity(it.getString(0)!!, it.getString(1).orEmpty(), it.getString(2).orEmpty(), if (it.getLong(3) == 1L) PlanUserRole.Admin else PlanUserRole.Reader) }

    override fun getPlanApprovals(instanceId: String): List<PlanApproveEntity> = started.rows(
        "SELECT user_id, nickname, avatar_path, apply_message FROM plan_user WHERE instance_id = ? AND status = 0 ORDER BY create_time", instanceId,
    ) { PlanApproveEntity(it.getString(0)!!, it.getString(1).orEmpty(), it.getString(2).orEmpty(), it.getString(3).orEmpty()) }

    override suspend fun approvePlanUsers(instanceId: String, userIds: List<String>, result: PlanApproveResult) {
        userIds.forEach { GroupPlanClient.call(HttpMethod.Post, "/v2/groupplan/user/confirm/$instanceId", "userId" to it, "refuse" to if (result == PlanApproveResult.Rejected) 1 else null) }
        syncPlanUsers(instanceId)
    }

    override suspend fun updateGroupDescription(instanceId: String, description: String) {
        GroupPlanClient.call(HttpMethod.Post, "/v2/groupplan/description/$instanceId", "description" to description)
    }

    override suspend fun removeUsersFromGroup(instanceId: String, userIds: List<String>) {
        GroupPlanClient.call(HttpMethod.Post, "/v2/groupplan/user/remove/$instanceId", "userIds" to userIds.joinToString(","))
        syncPlanUsers(instanceId)
    }

    private fun user(o: JsonObject, time: Long = 0) = with(GroupPlanClient) { PlanReportUserEntity(o.str("userId"), o.str("nickname"), o.str("avatarPath"), time) }

    override suspend fun getGroupPlanOnlineUsers(instanceId: String): GroupPlanOnlineUsersEntity = with(GroupPlanClient) {
        val users = list("/v2/groupplan/activeusers/$instanceId").map { it.obj("userInfo") }.map { PlanUserEntity(it.str("userId"), it.str("nickname"), it.str("avatarPath")) }
        GroupPlanOnlineUsersEntity(users.size, users)
    }

    private fun report(o: JsonObject, planName: String) = with(GroupPlanClient) {
        GroupPlanUserReportEntity(planName, user(o.obj("userInfo"), o.long("lastReadTime")), o.long("joinTime"), o.int("maxCombo"), o.int("finishedDays"), o.int("expiredDays"), o.int("weeklyDays"))
    }

    /** The members' reports, ordered by the chosen figure. */
    override suspend fun getUserReports(instanceId: String, type: UserOverviewType, order: ReportOrderType, refresh: Boolean): List<GroupPlanUserReportEntity> {
        val name = loadStarted(instanceId)?.plan?.planName.orEmpty()
        val reports = GroupPlanClient.list("/v2/groupplan/report/list/$instanceId").map { report(it, name) }
        val key: (GroupPlanUserReportEntity) -> Int = when (type) {
            UserOverviewType.Complete -> { r -> r.completeDayCount }
            UserOverviewType.MaxComboComplete -> { r -> r.maxComboCompleteDayCount }
            UserOverviewType.ExpiredComplete -> { r -> r.expiredCompleteDayCount }
        }
        return if (order == ReportOrderType.Asc) reports.sortedBy(key) else reports.sortedByDescending(key)
    }

    override suspend fun getGroupPlanUserReport(instanceId: String, userId: String): GroupPlanUserReportEntity =
        report(GroupPlanClient.call(HttpMethod.Get, "/v2/groupplan/report/user/$instanceId", "userId" to userId) as JsonObject, loadStarted(instanceId)?.plan?.planName.orEmpty())

    /** Day by day: members, those who read on the day and those who read it later; the last [interval] days up to today when interval > 0. */
    override suspend fun getGroupPlanReports(instanceId: String, interval: Int): List<GroupPlanReportEntity> = with(GroupPlanClient) {
        val reports = list("/v2/groupplan/report/daily/$instanceId").map {
            GroupPlanReportEntity(it.long("dayTime"), it.int("dayId") - 1, it.int("memberCount"), it.int("finishedCount"), it.int("expiredCount"))
        }
        if (interval <= 0) reports else reports.filter { it.dayTime <= System.currentTimeMillis() }.takeLast(interval)
    }

    override suspend fun getGroupDailyReport(instanceId: String, dayId: Int): GroupPlanDailyReportEntity = with(GroupPlanClient) {
        val o = call(HttpMethod.Get, "/v2/groupplan/report/day/$instanceId", "dayId" to dayId + 1) as JsonObject
        fun users(name: String) = (o[name] as? JsonArray).orEmpty().map { it.jsonObject }.map { user(it.obj("userInfo"), it.long("updateTime")) }
        GroupPlanDailyReportEntity(users("done"), users("expiredDone"), users("undone"))
    }

    override fun getPlanArticle(planId: String, articleId: Long): PlanArticleEntity? =
        ArticleContentQueries(DatabaseInitializer.instance.driver("article_content.db")).selectArticleContent(articleId).executeAsOneOrNull()
            ?.let { PlanArticleEntity(articleId = articleId, articleContent = it) }

    /** The plan categories of a language, as the server lists them, kept in plan.db. */
    override fun refreshPlanCategories(language: String) = runBlocking {
        GroupPlanClient.list("/v3/plan/categories", "language" to language).forEach { with(GroupPlanClient) {
            plans.exec("INSERT OR REPLACE INTO plan_category (category_id, language, category_name, display_order) VALUES (?, ?, ?, ?)",
                it.int("categoryId"), language, it.str("categoryName"), it.int("displayOrder"))
        } }
    }
}
