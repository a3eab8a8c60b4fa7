/*
 * Holds a config string and a chargedCents Long, with data-class equality and copy.
 */
package app.core

data class IntlStripeSyncSignature(val config: String, val chargedCents: Long)
