/*
 * Builds a NetworkClient from a cache handle and a caller-configured PluginConfig.
 */
package app.core

inline fun createEngine(engine: CacheHandle, block: PluginConfig<*>.() -> Unit): NetworkClient {
    val config = PluginConfig<JCacheCore>()
    config.block()
    return NetworkClient(engine, config, false)
}
