package app.core

/**
 * Gets the keyword file path from the configured base path.
 *
 * @param sdkConfig The SDK configuration.
 * @return The path to the keyword file.
 */
fun getKeywordFilePath(sdkConfig: SdkConfig): String {
    var basePath = sdkConfig.platform.dataDirectory()
    basePath = basePath.trimEnd('/', '\\')
    // Always joined with '/', whichever separator the base path used.
    return "$basePath/Bibles/keyword.wd"
}
