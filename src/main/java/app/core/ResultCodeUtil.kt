/*
 * Shared result-code check and the Google client id chosen for each app environment.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppEnvironment

object ResultCodeUtil {
    /**
     * Both 0 and 200 count as success; any other code, including -1, does not.
     */
    @JvmStatic
    fun isSuccessCode(code: Int): Boolean = code == 0 || code == 200

    fun getClientId(): String {
        // The when must cover every environment, so a new AppEnvironment value needs its own
        // branch here.
        return when (AppEnvironmentHolder.environment) {
            AppEnvironment.WDBIBLECLASSICPROD,
            AppEnvironment.WDBIBLEPROPROD,
            AppEnvironment.WDBIBLECLASSICTEST -> {
                "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
            }

            AppEnvironment.WDBIBLEPROTEST -> {
                "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
            }
        }
    }

}
