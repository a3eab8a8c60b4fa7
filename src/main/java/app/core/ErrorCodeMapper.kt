package app.core

/** The error code a failed request shows: the server's code, a shown error's code, or -1 for anything else. */
object ErrorCodeMapper {
    @JvmStatic
    fun errorCode(e: Throwable): Int = when (e) {
        is ApiException -> e.code
        is DisplayableException -> e.code
        else -> -1
    }
}

/** A failure a statistics page need not report: the request was cancelled or never reached the server. */
fun Throwable.isIgnorableError(): Boolean = this is java.util.concurrent.CancellationException || this is java.io.IOException
