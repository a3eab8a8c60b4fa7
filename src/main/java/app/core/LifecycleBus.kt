/*
 * Unregisters an EventBus subscriber when its host lifecycle is destroyed; the caller must
 * register the subscriber, since nothing here does.
 */
package app.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

// 宿主销毁时注销 subscriber；宿主已销毁则立即注销
fun registerLifecycle(host: LifecycleOwner, subscriber: Any, bus: EventBus = EventBus.getDefault()) {
    when {
        // An observer added after destruction never gets onDestroy, so the subscriber is
        // unregistered at once.
        host.lifecycle.currentState == Lifecycle.State.DESTROYED -> unregisterIfRegistered(subscriber, bus)

        else -> host.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                unregisterIfRegistered(subscriber, bus)
            }
        })
    }
}

fun unregisterIfRegistered(subscriber: Any, bus: EventBus = EventBus.getDefault()) {
    // The check makes repeated cleanup harmless.
    if (bus.isRegistered(subscriber)) {
        bus.unregister(subscriber)
    }
}
