package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The session members of ServiceLocator. They reach the business SDK (SDKSingleton) through
// SdkSessionStart, named by class until Sdk's closure is in the build (as screens are linked by name).

/** Brings up the business SDK for the attached application and starts its runtime parts. */
suspend fun ServiceLocator.initializeSession() {
    withContext(Dispatchers.IO) {
        try {
            Class.forName("app.core.SdkSessionStart").getMethod("start").invoke(null)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }
    }
}
