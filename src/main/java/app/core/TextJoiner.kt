package app.core

/** Joins the parts that are neither null nor blank with " · " (a subtitle such as "role · date"). */
object TextJoiner {
    fun join(vararg parts: String?): String = parts.filterNot { it.isNullOrBlank() }.joinToString(" · ")
}
