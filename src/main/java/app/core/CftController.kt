package app.core

import com.ralterix.lib.tools.singleton.SPSingleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The settings page's CFT switch: starts or stops the proxy (AppInitializer) off the main thread and keeps the choice. */
object CftController {
    fun setEnabled(enabled: Boolean, onFailure: () -> Unit = {}) {
        SPSingleton.getInstance().putBoolean("CFTActive", enabled)
        CoroutineScope(Dispatchers.IO).launch {
            if (!enabled) AppInitializer.stopCft()
            else if (!AppInitializer.startCft()) { SPSingleton.getInstance().putBoolean("CFTActive", false); onFailure() }
        }
    }
}
