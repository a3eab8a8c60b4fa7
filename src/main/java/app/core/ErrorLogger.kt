package app.core

/** How handleGlobalException logs a failure once: its class, the server's code (0 when none) and message. */
object ErrorLogger {
    fun describe(e: Throwable): String = "${e.javaClass.name}(${errorCodeOf(e)}): ${e.message.orEmpty()}"
}
