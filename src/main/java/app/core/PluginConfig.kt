package app.core

import app.core.nx9

class PluginConfig<T : PluginBuilder<out Any>>() {
    var strictMode: Boolean = false

    val clientHooks = mutableMapOf<PreferenceKey<out Any>, (nx9) -> Unit>()
    private val pluginConfigs = mutableMapOf<PreferenceKey<out Any>, (Any) -> Unit>()

    private val stringHooks = mutableMapOf<String, (nx9) -> Unit>()
    var finalHook: (T) -> Unit = {}

    var enabled: Boolean = true
    var active: Boolean = true
    var debugMode = isDebugEnabled

    fun isDebugMode(): Boolean = debugMode
    fun isStrictMode(): Boolean = strictMode
    fun isEnabled(): Boolean = enabled
    fun isActive(): Boolean = active

    /**
     * Applies all hooks and plugin configurations to a [nx9].
     */
    fun applyTo(client: nx9) {
        // Client hooks run before string hooks; within each map, hooks run in insertion order.
        clientHooks.values.forEach { hook ->
            hook(client)
        }
        stringHooks.values.forEach { hook ->
            hook(client)
        }
    }

    /**
     * Installs a [AppakitPlugin] with optional configuration.
     *
     * This method ensures that a plugin is registered only once
     * and provides access to the plugin's configuration block.
     *
     * @param plugin the plugin to install
     * @param configure optional configuration callback
     */
    @Suppress("UNCHECKED_CAST")
    fun <TBuilder : Any, TPlugin : Any> install(
        plugin: AppakitPlugin<out TBuilder, TPlugin>,
        configure: (TBuilder.() -> Unit) = {},
    ) {
        // Chains onto any earlier block for this key so repeated installs accumulate
        // configuration, earlier blocks running first.
        val currentConfig = pluginConfigs[plugin.key]
        pluginConfigs[plugin.key] = { builder: Any ->
            currentConfig?.invoke(builder)
            configure(builder as TBuilder)
        }
        // The client hook is created only once per key; later installs only add configuration.
        if (clientHooks.containsKey(plugin.key)) return

        clientHooks[plugin.key] = { client ->
            val pluginRegistry = client.attributes.computeIfAbsent(CompositeHttpClientPlugin.PluginRegistryKey) {
                ConcurrentStoreFactory.create(true)
            }

            val configBlock = client.pluginConfig.pluginConfigs[plugin.key]!!
            val prepared = plugin.create(configBlock)
            plugin.install(prepared, client)
            pluginRegistry[plugin.key] = prepared
        }
    }

    /**
     * Adds or replaces a named string-based hook.
     *
     * @param key hook identifier
     * @param block client configuration block
     */
    fun addStringHook(key: String, block: (nx9) -> Unit) {
        // An existing hook under the same key is replaced, not chained.
        stringHooks[key] = block
    }

    /**
     * Merges another [PluginConfig] into this one.
     *
     * @param other configuration to merge
     */
    fun mergeFrom(other: PluginConfig<out T>) {
        this.enabled = other.enabled
        this.active = other.active
        this.strictMode = other.strictMode

        // For shared keys the other config's entries replace these, including chained plugin
        // configuration blocks.
        this.clientHooks.putAll(other.clientHooks)
        this.pluginConfigs.putAll(other.pluginConfigs)
        this.stringHooks.putAll(other.stringHooks)
    }
}
