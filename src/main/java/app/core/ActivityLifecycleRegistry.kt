// Screens that reload when the local data changes: listeners added while shown, told each change of a data type.
package app.core

import com.beltelix.app.wedevotebible.constants.DataType
import java.util.concurrent.CopyOnWriteArrayList

object ActivityLifecycleRegistry {
    fun interface DataListener {
        fun onDataChanged(type: DataType)
    }

    private val listeners = CopyOnWriteArrayList<DataListener>()

    fun addDataListener(listener: DataListener) {
        if (listener !in listeners) listeners += listener
    }

    fun removeDataListener(listener: DataListener) {
        listeners -= listener
    }

    fun notifyDataChanged(type: DataType) = listeners.forEach { it.onDataChanged(type) }
}
