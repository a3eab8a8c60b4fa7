/*
 * Holds two shared flows, one of strings and one of n values, each with room for one extra
 * buffered emission.
 */
package app.core

import com.stripe.android.link.n
import kotlinx.coroutines.flow.MutableSharedFlow

class LinkEventsHub {
    val _stringEvents: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 1)
    val _linkEvents: MutableSharedFlow<n> = MutableSharedFlow(extraBufferCapacity = 1)
}
