package app.core

/** The SDK's logger by tag (SdkConfig.logger()); lines go to AppLogger. */
object SdkLogger {
    fun info(tag: String, message: String) = AppLogger.info(message, null, tag)
    fun warn(tag: String, message: String) = AppLogger.warn(message, null, tag)
    fun error(tag: String, message: String?, error: Throwable) = AppLogger.error(message ?: error.message.orEmpty(), error, tag)
    operator fun invoke(message: String, tag: String) = info(tag, message)
}
