package app.core

import org.greenrobot.eventbus.EventBus

/** The app's event bus (ShareVerseCardActivity and the other subscribers register on EventBus's default). */
object EventDispatcher {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()
}
