/*
 * Wraps MoPasswordResetService.isUsable as a suspend predicate over a challenge context.
 */
package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeContext

internal class IsUsableRef(private val receiver: MoPasswordResetService) {
    private val invoke: suspend (MoChallengeContext) -> Boolean
        get() = { receiver.isUsable(it) }
}
