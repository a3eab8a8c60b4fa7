package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import com.beltelix.app.wedevotebible.model.BibleEntity
import com.beltelix.app.wedevotebible.model.PlanRuleItem
import java.util.TimeZone

/** The SQL helpers the database upgrades (Migrations) run on a driver; values are bound as parameters. */
private fun SqlPreparedStatement.bindAll(args: Array<out Any?>) = args.forEachIndexed { i, a ->
    when (a) {
        null -> bindString(i, null)
        is Number -> bindLong(i, a.toLong())
        is Boolean -> bindLong(i, if (a) 1L else 0L)
        else -> bindString(i, a.toString())
    }
}

fun SqlDriver.tableExists(table: String): Boolean = table in tableNames(this)

fun SqlDriver.tablesExist(vararg tables: String): Boolean = tableNames(this).containsAll(tables.toList())

fun SqlDriver.columnExists(table: String, column: String): Boolean = column in columnNames(this, table)

/** Each row's columns read as text (null for NULL). */
fun SqlDriver.selectRows(sql: String, columnCount: Int, vararg args: Any?): List<List<Any?>> =
    executeQuery(null, sql, { c ->
        QueryResult.Value(buildList { while (c.next().value) add(List<Any?>(columnCount) { c.getString(it) }) })
    }, args.size) { bindAll(args) }.value

fun SqlDriver.selectLong(sql: String, vararg args: Any?): Long? =
    executeQuery(null, sql, { c -> QueryResult.Value(if (c.next().value) c.getLong(0) else null) }, args.size) { bindAll(args) }.value

fun SqlDriver.executeSql(sql: String, vararg args: Any?) {
    execute(null, sql, args.size) { bindAll(args) }.value
}

fun String.escapeSqliteIdentifier(): String = SqlHelper.quote(this)

fun SqlDriver.transaction(block: () -> Unit) {
    object : TransacterImpl(this) {}.transaction { block() }
}

/** The days a plan's rule schedules (the rule alone fixes its days). */
@Suppress("UNUSED_PARAMETER")
fun PlanRuleParser.getRulePlanItems(planId: String, detailRule: String, timeZoneOffset: Int): List<PlanRuleItem> =
    buildPlan(planId, detailRule, BibleEntity())

object CommonUtils {
    /** This device's offset from UTC now, in minutes. */
    fun getTimeZoneOffset(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
}
