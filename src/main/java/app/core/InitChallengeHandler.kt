/*
 * Suspending contract that maps Stripe 3DS2 InitChallengeArgs to an InitChallengeResult.
 */
package app.core

import com.stripe.android.stripe3ds2.transaction.InitChallengeArgs
import com.stripe.android.stripe3ds2.transaction.InitChallengeResult

interface InitChallengeHandler {
    suspend fun initChallenge(args: InitChallengeArgs): InitChallengeResult
}
