/*
 * Suspend function object that sets the value reached through
 * RemoteCardAccountRangeSource.c(source) to false; the scope is ignored.
 */
package app.core

import com.stripe.android.cards.RemoteCardAccountRangeSource
import kotlinx.coroutines.CoroutineScope

internal class ResetLoadingState(private val source: RemoteCardAccountRangeSource) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        RemoteCardAccountRangeSource.c(source).value = false
    }
}
