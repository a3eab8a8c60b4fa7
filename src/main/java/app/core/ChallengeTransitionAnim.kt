/*
 * Points to the slide-in and slide-out animation resources used for challenge screen transitions.
 */
package app.core

import androidx.annotation.AnimRes
import com.stripe.android.stripe3ds2.R

internal object ChallengeTransitionAnim {
    @get:AnimRes val slideInAnim: Int = R.anim.stripe_3ds2_challenge_transition_slide_in

    @get:AnimRes val slideOutAnim: Int = R.anim.stripe_3ds2_challenge_transition_slide_out
}
