package app.core

/** Turning single ids into the id lists the stores' bulk updates take. */
object IdUtil {
    fun toIdList(vararg ids: Long): List<Long> = ids.toList()
}
