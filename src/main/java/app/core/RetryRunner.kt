package app.core

/** Runs a sync step's page loop (the widget, picture and CMS syncs): [block] fetches and saves one page and says whether to fetch another. */
object RetryRunner {
    /** Runs [block] while it returns true, at most [resultInvalidCount] times; a negative count sets no limit. [name] names the step. */
    suspend fun run(name: String, resultInvalidCount: Int, block: suspend () -> Boolean) {
        var runs = 0
        while ((resultInvalidCount < 0 || runs < resultInvalidCount) && block()) runs++
    }
}
