package app.core

/** Where the SDK keeps its system store (resource.wd: audio catalogue, parameters, texts, dictionaries). */
object DbPaths {
    const val defaultName = "resource.wd"
    fun defaultPath(sdkConfig: SdkConfig): String = java.io.File(sdkConfig.platform.dataDirectory(), "Resources/$defaultName").path
}
