package com.syvinor.shake.internal.shake.notification

import com.syvinor.shake.internal.ApiClient
import com.syvinor.shake.internal.EventBus
import com.syvinor.shake.internal.NotificationStore
import com.syvinor.shake.internal.PrivateViewManager
import com.syvinor.shake.internal.ScreenshotManager
import com.syvinor.shake.internal.domain.models.NotificationEvent
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import java.util.concurrent.ExecutorService

/** Turns a notification event into the form the activity history stores. */
internal class NotificationMapper(private val store: NotificationStore) {
    fun map(event: NotificationEvent): NotificationEventResource =
        NotificationEventResource(event.title, event.description).also { it.timestamp = event.timestamp }
}

/** Records notifications the app showed, after the host's notification filter. */
internal class NotificationEventRecorder(
    private val apiClient: ApiClient,
    private val store: NotificationStore,
    private val eventBus: EventBus,
    private val privateViewManager: PrivateViewManager,
    private val executor: ExecutorService,
    private val screenshotManager: ScreenshotManager,
    private val mapper: NotificationMapper
) {
    fun add(event: NotificationEvent) = record(event)

    fun record(event: NotificationEvent) {
        val filter = privateViewManager.filters.notificationFilter
        val kept = if (filter != null) filter.filter(event) else event
        if (kept != null) store.events.add(mapper.map(kept))
    }

    fun events(): List<NotificationEventResource> = ArrayList(store.events)
}
