package app.core

import org.greenrobot.eventbus.EventBus

/** The app's event bus: screens post what changed (a group deleted, a plan joined) to those registered. */
object AppEventBus {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()
}
