/*
 * Holds static provider functions that return fixed or derived values: a deferred options string,
 * a false hCaptcha flag, an empty logging set, and the application as a Context.
 */
package app.core

import android.app.Application
import android.content.Context
import com.stripe.android.core.networking.ApiRequest

interface NetworkingModule {

    companion object {
        fun provideOptionsString(requestOptions: ApiRequest.Options): () -> String {
            // g() is not called here; it runs each time the returned function is invoked.
            return { requestOptions.g() }
        }

        fun provideHcaptchaEnabled(): Boolean {
            return false
        }

        fun provideEnabledLoggingCollection(): Set<String> {
            return setOf()
        }

        /**
         * Returns the same Application object, typed as a Context.
         */
        fun provideAppName(application: Application): Context {
            return application;
        }
    }
}
