/*
 * Requests a password-reset challenge for a string argument, using headers built from the current
 * MO authorization.
 */
package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse

internal class MoPasswordResetCoroutine(private val sessionBl: SessionBlImpl) {
    private val invoke: suspend (String) -> ApiResponse<MoChallengeEntity>
        get() = { c: String ->
            val s = sessionBl.moAuthorization()
            if (StringUtils.isBlank(s)) {
                // A blank authorization ends with error 997, and no request is sent.
                throw ApiException(997, "MO authorization unavailable")
            } else {
                sessionBl.belteLixApi.moPasswordResetChallenge(c, sessionBl.deviceInfo(), sessionBl.buildHeaders(s))
            }
        }
}
