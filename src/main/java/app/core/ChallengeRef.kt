package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeContext

/**
 * Forwards a string to getChallengeContext as a suspend function.
 */
internal class ChallengeRef(private val receiver: SessionBlImpl) {
    private val invoke: suspend (String) -> MoChallengeContext
        get() = { receiver.getChallengeContext(it) }
}
