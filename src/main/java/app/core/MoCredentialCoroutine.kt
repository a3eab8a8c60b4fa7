/*
 * Requests a password-reset credential for a challenge context, failing with an ApiException when
 * authorization is blank or the identity key no longer matches.
 */
package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoPasswordResetCredentialEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse

internal class MoCredentialCoroutine(private val sessionBl: SessionBlImpl) {
    private val invoke: suspend (MoChallengeContext) -> ApiResponse<MoPasswordResetCredentialEntity>
        get() = { c: MoChallengeContext ->
            val s = sessionBl.moAuthorization()
            when {
                StringUtils.isBlank(s) ->
                    throw ApiException(997, "MO authorization unavailable")

                // The context's identity key must equal the current one; otherwise error 2043 is
                // thrown with its third argument set to true, before any network call.
                c.identityKey != sessionBl.moIdentityKey() ->
                    throw ApiException(2043, "MO identity changed", true)

                else -> sessionBl.belteLixApi.moPasswordResetCredential(
                    c.challenge.challengeId, c.challenge.challenge, c.mobile, sessionBl.deviceInfo(), sessionBl.buildHeaders(s)
                )
            }
        }
}
