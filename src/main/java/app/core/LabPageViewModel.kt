package app.core

import com.beltelix.app.wedevotebible.tools.log.AppLogger
import com.ralterix.lib.tools.singleton.SPSingleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The lab page's switches, kept in the app's preferences: CFT test address, CFT log printing, the visual log ("LogActive"). */
class LabPageViewModel : ViewModelBase() {
    private val prefs get() = SPSingleton.getInstance()
    private val testUrl = MutableStateFlow(false)
    private val logPrint = MutableStateFlow(false)
    private val visualLog = MutableStateFlow(false)
    val testUrlEnabled: StateFlow<Boolean> = testUrl
    val logPrintEnabled: StateFlow<Boolean> = logPrint
    val visualLogEnabled: StateFlow<Boolean> = visualLog

    fun sync() {
        testUrl.value = prefs.getBoolean("CftTestUrl", false)
        logPrint.value = prefs.getBoolean("CftLogPrint", false)
        visualLog.value = prefs.getBoolean("LogActive", false)
    }

    fun setTestUrl(enabled: Boolean) = set("CftTestUrl", enabled, testUrl)
    fun setLogPrint(enabled: Boolean) = set("CftLogPrint", enabled, logPrint)

    fun setVisualLog(enabled: Boolean) {
        set("LogActive", enabled, visualLog)
        AppLogger.flush()
    }

    private fun set(key: String, enabled: Boolean, state: MutableStateFlow<Boolean>) {
        prefs.putBoolean(key, enabled)
        state.value = enabled
    }
}
