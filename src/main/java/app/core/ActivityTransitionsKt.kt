/*
 * Applies a close-transition animation pair to an activity, using overrideActivityTransition on
 * API 34 and later and overridePendingTransition on older releases.
 */
package app.core

import android.app.Activity
import android.os.Build

fun Activity.overrideTransition(
    fadeIn: Int = TransitionDefaults.fadeInAnim,
    fadeOut: Int = TransitionDefaults.fadeOutAnim
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_CLOSE,
            fadeIn,
            fadeOut
        )
    } else {
        overridePendingTransition(fadeIn, fadeOut)
    }
}
