/*
 * Formats errors as "[code] data" and passes them with the title to sdkConfig's handler, if one is
 * set, and to AppLogger.
 */
package app.core

class ErrorReporter3(
    private val sdkConfig: SdkConfig,
) {
    fun logError(errorCode: Int, title: String, data: String) {
        val errorMessage = "[$errorCode] $data"
        sdkConfig.eventHandler?.invoke(errorMessage, title)
        AppLogger.error(errorMessage, title = title)
    }

}
