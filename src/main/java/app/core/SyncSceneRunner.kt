package app.core

/** Holds back a sync scene until the local databases are installed, then hands it over once. */
class SyncSceneRunner {
    private var pending: SyncScene? = null

    @Synchronized
    fun runScene(scene: SyncScene, isReady: () -> Boolean, register: () -> Unit, unregister: () -> Unit): SyncScene? {
        if (isReady()) {
            pending = null
            unregister()
            return scene
        }
        pending = scene
        register()
        return null
    }

    @Synchronized
    fun runIfReady(unregister: () -> Unit): SyncScene? {
        val scene = pending ?: return null
        pending = null
        unregister()
        return scene
    }
}
