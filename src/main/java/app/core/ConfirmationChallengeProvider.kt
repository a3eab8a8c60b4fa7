/*
 * Exposes a confirmation value for an intent confirmation challenge. The nested Factory builds a
 * provider from an Android Context and the challenge arguments.
 */
package app.core

import android.content.Context
import com.stripe.android.challenge.confirmation.IntentConfirmationChallengeArgs
import com.stripe.android.challenge.confirmation.e

public interface ConfirmationChallengeProvider {
    public val confirmation: e

    public fun interface Factory {
        public fun create(
            context: Context,
            args: IntentConfirmationChallengeArgs,
        ): ConfirmationChallengeProvider
    }
}
