package app.core

/** Runs a sync step's page loop (the widget and picture syncs): [block] fetches and saves one page and says whether to fetch another. */
object RetryRunner {
    /** Runs [block] while it returns true, at most [maxRuns] times; a negative [maxRuns] sets no limit. [name] names the step. */
    suspend fun run(name: String, maxRuns: Int, block: suspend () -> Boolean) {
        var runs = 0
        while ((maxRuns < 0 || runs < maxRuns) && block()) runs++
    }
}
