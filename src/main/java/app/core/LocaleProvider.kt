package app.core

import java.util.Locale

/**
 * Provides the current locale and a handle created with a logging flag.
 */
class LocaleProvider {
    
    /**
     * Returns the first locale of the current locale list, or null if the list is empty.
     */
    fun getCurrentLocale(): Locale? = 
        LocaleListSource.current().takeUnless { it.isEmpty() }?.get(0)
    
    /**
     * Creates a logging configuration from a boolean flag.
     */
    fun createLoggingConfig(enableLogging: Boolean): StorageHandle = 
        StorageHandle.create(enableLogging)
}
