/*
 * Declares a 3-D Secure challenge step with two calls: one suspends to fetch authentication
 * request parameters, and the other combines challenge parameters, a timeout in minutes and intent
 * data into challenge-start arguments.
 */
package app.core

import com.stripe.android.stripe3ds2.transaction.AuthenticationRequestParameters
import com.stripe.android.stripe3ds2.transaction.ChallengeParameters
import com.stripe.android.stripe3ds2.transaction.InitChallengeArgs
import com.stripe.android.stripe3ds2.transaction.IntentData

internal interface ChallengeFlow {
    suspend fun fetchAuthRequestParameters(): AuthenticationRequestParameters

    fun buildChallengeArgs(
        challengeParameters: ChallengeParameters,
        timeoutMins: Int,
        intentData: IntentData,
    ): InitChallengeArgs
}
