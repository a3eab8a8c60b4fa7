package app.core

import com.beltelix.app.wedevotebible.constants.SystemParameterType

/** The server's system parameters as the settings store holds them; "" before the store is up or for one it lacks. */
object SystemParameters {
    fun getParameter(type: SystemParameterType): String = ServiceLocator.settingsStore?.getSystemParameter(type).orEmpty()

    operator fun get(type: SystemParameterType): String = getParameter(type)

    fun getValue(type: SystemParameterType): String = getParameter(type)

    fun getSystemParameter(type: SystemParameterType): String = getParameter(type)
}
