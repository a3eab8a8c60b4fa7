package app.core

import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoExchangeResult

/**
 * Forwards a challenge context to exchangeMoChallenge as a suspend function.
 */
internal class ExchangeChallengeRef(private val receiver: SessionBlImpl) {
    private val invoke: suspend (MoChallengeContext) -> MoExchangeResult
        get() = { receiver.exchangeMoChallenge(it) }
}
