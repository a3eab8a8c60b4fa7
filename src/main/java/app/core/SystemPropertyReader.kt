package app.core

import java.lang.reflect.Method

/**
 * Reader of Android System Properties.
 *
 * Will provide a Null value if the property cannot be read from the SystemProperties,
 * or does not exist. It will also return null if trying to read from a non-android environment.
 */
internal open class SystemPropertyReader : PropertyReader {

    /**
     * Load up the SystemProperties class if it is available on the system.
     * Will return null otherwise.
     */
    private fun loadSystemPropertiesClass(): Class<*>? =
        runCatchingAndGet {
            // The class is looked up by name, so off Android the lookup fails and every read
            // returns null.
            Class.forName("android.os.SystemProperties")
        }

    /**
     * Find the `get` method on SystemProperties, that takes a String parameter
     * and returns a String parameter.
     */
    private fun Class<*>.findGetMethod(): Method? =
        runCatchingAndGet { getMethod("get", String::class.java) }

    private fun Method.invokeGetProperty(key: String): String? =
        runCatchingAndGet { invoke(null, key) as String? }

    /**
     * An empty value counts as absent, so unset properties read as null.
     */
    override fun getStringProperty(key: String): String? =
        loadSystemPropertiesClass()?.findGetMethod()?.invokeGetProperty(key)?.ifEmpty { null }

    /**
     * Only "true", ignoring case, gives true. Any other present value gives false.
     */
    override fun getBooleanProperty(key: String): Boolean? =
        getStringProperty(key)?.toBoolean()

    /**
     * Any throwable from the block is swallowed and turned into null.
     */
    private fun <R, T> R.runCatchingAndGet(throwableBlock: R.() -> T): T? = runCatching(throwableBlock).getOrNull()
}
