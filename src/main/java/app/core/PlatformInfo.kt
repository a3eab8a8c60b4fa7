package app.core

/**
 * Exposes boolean platform and mode flags, each read once when the object initializes.
 */
object PlatformInfo {
    val isBrowser = platform == Platform.Browser
    val isNode    = platform == Platform.Node
    val isJvm     = platform == Platform.Jvm
    val isNative  = platform == Platform.Native
    val isDebugMode = debugMode
    val isLegacy  = legacyMode
}
