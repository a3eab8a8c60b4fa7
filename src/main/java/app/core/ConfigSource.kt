/*
 * Interface with an optional z38 policy, a count and a default value that falls back to
 * DefaultValues.value().
 */
package app.core

import app.core.z38

interface ConfigSource {
    val defaultValue: Int
        get() = DefaultValues.value()

    val policy: z38?

    val count: Int

    companion object DefaultsHolder

    @ApiMarker
    interface Delegate
}
