package app.core

import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import java.time.Instant
import java.time.ZoneId

/** The reflections written in one month ([year], [month] 1..12), in list order. */
data class ReflectionItem(
    val year: Int,
    val month: Int,
    val reflections: List<PrayReflectionEntity>,
)

/** Groups reflections (newest first) by the local month of their create time (epoch seconds). */
fun List<PrayReflectionEntity>.toItems(zone: ZoneId = ZoneId.systemDefault()): List<ReflectionItem> =
    groupBy { Instant.ofEpochSecond(it.createTime).atZone(zone).let { date -> date.year to date.monthValue } }
        .map { (month, reflections) -> ReflectionItem(month.first, month.second, reflections) }
