package com.syvinor.shake.privacy

import androidx.annotation.Keep
import com.syvinor.shake.internal.domain.models.NotificationEvent
import com.syvinor.shake.network.NetworkRequestBuilder

/** Changes a network request before it is recorded, or drops it by returning null. */
@Keep
fun interface NetworkRequestsFilter {
    fun filter(request: NetworkRequestBuilder): NetworkRequestBuilder?
}

/** Changes a notification event before it is recorded, or drops it by returning null. */
@Keep
fun interface NotificationEventsFilter {
    fun filter(event: NotificationEvent): NotificationEvent?
}
