/*
 * Callback that receives a Braintree Configuration together with the Exception raised for it.
 */
package app.core

import com.braintreepayments.api.core.Configuration

interface ConfigurationErrorCallback {
    fun onConfigurationError(configuration: Configuration, error: Exception)
}
