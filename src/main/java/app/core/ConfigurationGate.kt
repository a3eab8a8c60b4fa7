package app.core

import com.stripe.android.common.model.CommonConfiguration
import com.stripe.android.core.ApiConfiguration

/**
 * Interface for state-based configuration operations.
 */
internal interface ConfigurationGate {
    /**
     * Checks whether the provided state is valid.
     */
    fun isValidState(apiConfiguration: ApiConfiguration.State): Boolean

    /**
     * Applies the configuration with the provided state.
     */
    fun applyConfiguration(
        config: CommonConfiguration,
        apiConfiguration: ApiConfiguration.State,
    )
}
