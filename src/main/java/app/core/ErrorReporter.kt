package app.core

/** What a failure says about itself: the code of an API or displayable error. */
object ErrorReporter {
    fun codeOf(e: Throwable): Int? = when (e) {
        is ApiException -> e.code
        is DisplayableException -> e.code
        else -> null
    }
}
