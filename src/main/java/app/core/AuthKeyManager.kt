package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform

/** The session's device keys (biometric and SSO), by purpose. */
internal class AuthKeyManager(
    private val platform: () -> AppPlatform,
    private val biometric: AuthKeySpec,
    private val sso: AuthKeySpec,
    private val log: (String) -> Unit,
) {
    companion object {
        fun ssoKeyPrefix(appId: String): String = "wd.sso.key.v1.$appId."
    }
}
