package app.core

/**
 * The SQL schema that the *Queries classes read and write, one SqlSchema per database file,
 * written from the queries themselves (the columns they select, insert and update).
 */
object LocalSchemas {
    val databases: List<LocalDatabase>
        get() = listOf()
}
