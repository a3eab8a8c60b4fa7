/*
 * Single-method predicate over an ApiConfiguration.State; a fun interface, so a lambda can
 * implement it.
 */
package app.core

import com.stripe.android.core.ApiConfiguration

internal fun interface ApiConfigurationFilter {
    fun matches(apiConfiguration: ApiConfiguration.State): Boolean
}
