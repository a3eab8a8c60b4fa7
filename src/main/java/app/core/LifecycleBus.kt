package app.core

import androidx.lifecycle.Lifecycle

// 宿主销毁时注销 subscriber；宿主已销毁则立即注销
fun registerLifecycle(host: c2c, subscriber: Any, bus: rx6 = rx6.c()) {
    when {
        // Registering an observer on a destroyed lifecycle would never fire, so unregister now
        // instead.
        host.a().b() == Lifecycle.State.DESTROYED -> unregisterIfRegistered(subscriber, bus)

        else -> host.a().a(object : gr4 {
            override fun E(owner: c2c) {
                unregisterIfRegistered(subscriber, bus)
            }
        })
    }
}

fun unregisterIfRegistered(subscriber: Any, bus: rx6 = rx6.c()) {
    // The check avoids unregistering a subscriber the bus does not hold.
    if (bus.j(subscriber)) {
        bus.r(subscriber)
    }
}
