package app.core

/**
 * Builds the Bible index file path from the SDK config.
 */
fun bibleIndexPath(
    sdkConfig: SdkConfig,
    resourceId: String
): String {
    val p =
        sdkConfig.storage.rootPath.replace('\\', '/')
    // For example, resourceId "kjv" gives "<root>/Bibles/kjv_idx_v2.wd".
    return "$p/Bibles/${resourceId}_idx_v2.wd"
}
