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
import java.util.Calendar
import java.util.UUID

/** Reading plans kept on this device (GroupPlanBl's members; it joins that interface once PlanArticleEntity builds): plans and categories in plan.db, started plans and their read chapters in group_plan.db. */
class LocalPlanStore(private val plans: SqlDriver, private val started: SqlDriver) {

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

    fun getPlanCount(): Int = plans.rows("SELECT COUNT(*) FROM plan WHERE plan_type IS NOT 'custom'") { it.getLong(0)!!.toInt() }[0]

    /** Plans in a category: 0 all, -1 those in none. */
    fun countPlans(categoryId: Int): Int = when (categoryId) {
        0 -> getPlanCount()
        else -> plans.rows("SELECT COUNT(*) FROM plan p WHERE plan_type IS NOT 'custom' AND " + categoryClause(categoryId), *categoryArgs(categoryId)) { it.getLong(0)!!.toInt() }[0]
    }

    private fun categoryClause(categoryId: Int) = if (categoryId == -1) "NOT EXISTS (SELECT 1 FROM plan_category_map m WHERE m.plan_id = p.plan_id)"
        else "EXISTS (SELECT 1 FROM plan_category_map m WHERE m.plan_id = p.plan_id AND m.category_id = ?)"

    private fun categoryArgs(categoryId: Int): Array<Any?> = if (categoryId == -1) emptyArray() else arrayOf(categoryId)

    fun getPlans(offset: Int): List<PlanEntity> =
        plans.rows("SELECT $planColumns FROM plan WHERE plan_type IS NOT 'custom' ORDER BY display_order, plan_id LIMIT ? OFFSET ?", page, offset, map = ::plan)

    fun findPlan(planId: String): PlanEntity? = plans.rows("SELECT $planColumns FROM plan WHERE plan_id = ?", planId, map = ::plan).firstOrNull()

    fun getPlanById(planId: String): PlanEntity? = findPlan(planId)

    /** A plan by its key (its short name), as links may name it. */
    fun findPlanByKey(key: String): PlanEntity? = plans.rows("SELECT $planColumns FROM plan WHERE plan_abbr_name = ?", key, map = ::plan).firstOrNull()

    private val personal = "EXISTS (SELECT 1 FROM started_plan_detail d WHERE d.instance_id = s.instance_id AND d.plan_id = s.instance_id)"

    private fun startedIds(status: StartedPlanStatus, withGroup: Boolean, offset: Int, order: String) = started.rows(
        "SELECT instance_id FROM started_plan s WHERE status = ?" + (if (withGroup) "" else " AND $personal") + " ORDER BY $order LIMIT ? OFFSET ?",
        status.ordinal, page, offset,
    ) { it.getString(0)!! }

    fun countStartedPlans(withGroup: Boolean): Int = started.rows(
        "SELECT COUNT(*) FROM started_plan s WHERE status = ?" + if (withGroup) "" else " AND $personal", StartedPlanStatus.Running.ordinal,
    ) { it.getLong(0)!!.toInt() }[0]

    fun getStartedPlans(withGroup: Boolean, offset: Int): List<StartedPlanEntity> =
        startedIds(StartedPlanStatus.Running, withGroup, offset, "start_time DESC").mapNotNull(::loadStarted)

    fun getStartedPlansPaged(offset: Int): List<StartedPlanEntity> = getStartedPlans(true, offset)

    fun getPlanCategories(language: String, offset: Int): List<PlanCategoryEntity> = plans.rows(
        "SELECT category_id, category_name, description, status, pic_url, display_order FROM plan_category WHERE language = ? " +
            "ORDER BY display_order LIMIT ? OFFSET ?", language, page, offset,
    ) { PlanCategoryEntity(it.getLong(0)!!.toInt(), it.getString(1).orEmpty(), it.getString(2).orEmpty(), (it.getLong(3) ?: 1).toInt(), it.getString(4).orEmpty(), (it.getLong(5) ?: 0).toInt()) }

    fun getPlansByCategory(categoryId: Int, offset: Int): List<PlanEntity> = if (categoryId == 0) getPlans(offset) else plans.rows(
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
    fun getPlanStatistics(offset: Int): List<PlanStatisticEntity> = finished(true, offset)

    /** Finished plans read together, latest first. */
    fun getUserPlanStatistics(offset: Int): List<PlanStatisticEntity> = finished(false, offset)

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
            status = StartedPlanStatusEntity(StartedPlanStatus.entries[row.second], StartedPlanUserStatus.Normal),
        )
    }

    /** The started plan, or an empty one (no instance id) when there is none of that kind. */
    fun getStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity =
        loadStarted(instanceId)?.takeIf { it.participantType == participantType } ?: StartedPlanEntity()

    private fun details(instanceId: String, dayId: Int?): List<PlanDetailEntity> = started.rows(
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
        )
    }

    fun getPlanDetails(participantType: PlanParticipantType, instanceId: String, dayId: Int): List<PlanDetailEntity> = details(instanceId, dayId)

    /** The plan's chapters day by day, as its rule lays them out (days from 0). */
    fun getPlanDetailsByRule(planId: String, detailRule: String): List<PlanDetailEntity> =
        PlanRuleParser.buildPlan(planId, detailRule, BibleEntity()).map {
            PlanDetailEntity(
                detailId = it.detailId, planId = planId, dayId = it.dayId, bookUsfm = it.bookUsfm, chapterUsfm = it.chapterUsfm,
                verseScope = it.verseScope, planArticleId = it.articleId,
                contentType = if (it.articleId.isEmpty()) PlanContentType.Bible else PlanContentType.Article,
            )
        }

    fun getPlanDetailsForDay(planId: String, dayId: Int): List<PlanDetailEntity> =
        getPlanDetailsByRule(planId, rule(planId).orEmpty()).filter { it.dayId == dayId }

    fun getPlanDayLabel(planId: String, startDayId: Int): String? = label(getPlanDetailsForDay(planId, startDayId))

    fun getPlanDaySummary(planId: String, startDayId: Int): String? = getPlanDayLabel(planId, startDayId)

    fun getPlanDayText(instanceId: String, startDayId: Int): String? = label(details(instanceId, startDayId))

    private fun label(details: List<PlanDetailEntity>) = details.filter { it.chapterUsfm.isNotEmpty() }
        .joinToString(", ") { it.chapterUsfm + if (it.verseScope.isEmpty()) "" else ":" + it.verseScope }.ifEmpty { null }

    fun getPlanDayDetails(planId: String, dayId: Int): List<PlanDetailEntity> = getPlanDetailsForDay(planId, dayId)

    fun getPlanTotalDays(planId: String): Int = findPlan(planId)?.planDays ?: 0

    /** How many chapters the plan reads, as its rule lays them out (the analytics' plan figure). */
    fun getPlanIndex(planId: String): Int = getPlanDetailsByRule(planId, rule(planId).orEmpty()).count { it.chapterUsfm.isNotEmpty() }

    fun getPlanDayCount(participantType: PlanParticipantType, instanceId: String): Int =
        started.rows("SELECT MAX(day_id) FROM started_plan_detail WHERE instance_id = ?", instanceId) { it.getLong(0) }[0]?.toInt()?.plus(1) ?: 0

    fun getPlanDetailsByDate(participantType: PlanParticipantType, instanceId: String, date: Long): List<PlanDetailEntity> =
        details(instanceId, null).filter { it.effectDate == midnight(date) }

    fun listPlanDetails(participantType: PlanParticipantType, instanceId: String, date: Long) = getPlanDetailsByDate(participantType, instanceId, date)

    fun getPlanDetailsForDay(participantType: PlanParticipantType, instanceId: String, date: Long) = getPlanDetailsByDate(participantType, instanceId, date)

    /** One entry per plan day (its first reading, finished when the whole day is read). */
    fun listPlanDays(participantType: PlanParticipantType, instanceId: String): List<PlanDetailEntity> =
        details(instanceId, null).groupBy { it.dayId }.map { (_, d) -> d[0].copy(finished = d.all { it.finished }) }

    fun getCompletedDays(participantType: PlanParticipantType, instanceId: String): Int = loadStarted(instanceId)?.finishedDays ?: 0

    /** Chapters left unread on days before the given date, one list per day. */
    fun getPlanDetailsGroupedByDate(participantType: PlanParticipantType, instanceId: String, specifiedDate: Long): List<List<PlanDetailEntity>> =
        details(instanceId, null).filter { it.effectDate < midnight(specifiedDate) && !it.finished }.groupBy { it.dayId }.values.toList()

    fun getTodayReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState {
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
    fun getDayStatuses(participantType: PlanParticipantType, instanceId: String, beginDate: Long, count: Int): Map<Int, PlanDayStatus> {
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

    fun isPlanStarted(participantType: PlanParticipantType, instanceId: String): Boolean =
        getStartedPlan(participantType, instanceId).status.planStatus == StartedPlanStatus.Running

    fun getCurrentUserId(): String = ServiceLocator.sessionBl().currentUserId()

    /** Starts a plan of one's own so that its day startDayId is read today; returns its instance id (the plan id). */
    fun startPlan(planId: String, startDayId: Int): String {
        val details = getPlanDetailsByRule(planId, rule(planId) ?: throw IllegalArgumentException("no plan $planId"))
        val start = midnight(System.currentTimeMillis()) - startDayId * day
        removeStartedPlan(planId)
        started.exec(
            "INSERT INTO started_plan (instance_id, start_time, end_time, status, status_for_user, user_count) VALUES (?, ?, 0, ?, ?, 1)",
            planId, start, StartedPlanStatus.Running.ordinal, StartedPlanUserStatus.Normal.ordinal,
        )
        details.forEach {
            started.exec(
                "INSERT INTO started_plan_detail (instance_id, detail_id, plan_id, day_id, article_id, book_usfm, chapter_usfm, verse_scope, planed_date, finished_date) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 0)",
                planId, it.detailId, planId, it.dayId, it.planArticleId, it.bookUsfm, it.chapterUsfm, it.verseScope, midnight(start + it.dayId * day + day / 2),
            )
        }
        return planId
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
    fun updatePlanDetail(participantType: PlanParticipantType, detail: PlanDetailEntity) {
        val now = System.currentTimeMillis()
        started.exec("UPDATE started_plan_detail SET finished_date = ?, updated = 1 WHERE instance_id = ? AND detail_id = ?",
            if (detail.finished) now else 0, detail.planInstanceId, detail.detailId)
        val done = details(detail.planInstanceId, null).all { it.finished }
        started.exec("UPDATE started_plan SET status = ?, end_time = ? WHERE instance_id = ?",
            (if (done) StartedPlanStatus.Finished else StartedPlanStatus.Running).ordinal, if (done) now else 0, detail.planInstanceId)
    }

    fun getGroupMemberCount(instanceId: String): Int =
        started.rows("SELECT user_count FROM started_plan WHERE instance_id = ?", instanceId) { (it.getLong(0) ?: 0).toInt() }.firstOrNull() ?: 0

    fun hasPendingApproval(instanceId: String) = false

    /** A custom plan rule line: "day$CHAPTER:verses", "day$START~END" or either followed by "/_days". */
    fun parseCustomPlanRule(rule: String): CustomPlanRuleEntity? {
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

    fun getCustomPlanDayCount(rule: CustomPlanRuleEntity): Int = rule.endDayId - rule.startDayId + 1

    /** One list per plan day with the rules (by line number) that give that day something to read. */
    fun buildCustomPlanRuleItems(rule: String, dayCount: Int): List<List<CustomPlanRuleItem>> {
        val days = List(dayCount) { mutableListOf<CustomPlanRuleItem>() }
        rule.split("\n").filter { it.isNotEmpty() }.forEachIndexed { i, line ->
            val r = parseCustomPlanRule(line) ?: return@forEachIndexed
            val text = r.startChapterUsfm + (if (r.startVerseId > 0) ":${r.startVerseId}-${r.endVerseId}" else "") +
                if (r.endChapterUsfm != r.startChapterUsfm) "~" + r.endChapterUsfm else ""
            for (d in r.startDayId.coerceAtLeast(0)..r.endDayId.coerceAtMost(dayCount - 1)) days[d].add(CustomPlanRuleItem(text, i))
        }
        return days
    }

    fun removeStartedPlan(instanceId: String) {
        started.exec("DELETE FROM started_plan_detail WHERE instance_id = ?", instanceId)
        started.exec("DELETE FROM started_plan WHERE instance_id = ?", instanceId)
    }

    fun removePlan(planId: String) {
        plans.exec("DELETE FROM plan_category_map WHERE plan_id = ?", planId)
        plans.exec("DELETE FROM plan WHERE plan_id = ?", planId)
    }

    /** Saves a custom plan (a name and at least one chapter rule are required) and gives it back as JSON. */
    fun serializeCustomPlan(plan: CustomPlanEntity): String {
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

    fun getCustomPlan(planId: String): CustomPlanEntity? = plans.rows(
        "SELECT plan_id, plan_name, plan_days, detail_rule FROM plan WHERE plan_id = ? AND plan_type = 'custom'", planId,
    ) { CustomPlanEntity(it.getString(0)!!, it.getString(1).orEmpty(), (it.getLong(2) ?: 0).toInt(), it.getString(3).orEmpty()) }.firstOrNull()

    /** Custom plans, newest first. */
    fun getCustomPlans(offset: Int): List<PlanEntity> =
        plans.rows("SELECT $planColumns FROM plan WHERE plan_type = 'custom' ORDER BY last_update_time DESC LIMIT ? OFFSET ?", page, offset, map = ::plan)

    suspend fun deletePlan(instanceId: String) = removeStartedPlan(instanceId)

    suspend fun quitPlan(instanceId: String) = removeStartedPlan(instanceId)

    suspend fun fetchStartedPlan(instanceId: String) = loadStarted(instanceId)

    /** Joins the group plan [instanceId] kept here: the signed-in user becomes one of its readers (once). */
    fun joinPlan(instanceId: String, applyMessage: String) {
        loadStarted(instanceId) ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
        val me = getCurrentUserId()
        if (started.rows("SELECT 1 FROM plan_user WHERE instance_id = ? AND user_id = ?", instanceId, me) { 1 }.isNotEmpty()) return
        started.exec("INSERT INTO plan_user (instance_id, user_id, apply_message, join_time, status) VALUES (?, ?, ?, ?, ?)",
            instanceId, me, applyMessage, System.currentTimeMillis(), StartedPlanUserStatus.Normal.ordinal)
        started.exec("UPDATE started_plan SET user_count = user_count + 1, status_for_user = ? WHERE instance_id = ?", StartedPlanUserStatus.Normal.ordinal, instanceId)
    }
}
