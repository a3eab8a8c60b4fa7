package app.core

import android.content.res.Configuration

/**
 * Adds and removes listeners for configuration changes.
 */
internal interface ConfigurationListenerRegistry {
    /**
     * The listener receives each changed Configuration.
     */
    fun addConfigurationListener(listener: Callback2<Configuration>)

    /**
     * Takes the same listener instance that was added.
     */
    fun removeConfigurationListener(listener: Callback2<Configuration>)
}
