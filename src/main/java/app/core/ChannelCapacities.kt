package app.core

import com.beltelix.app.wedevotebible.constants.DataType

/** Buffer sizes of NotificationCenter's per-type data flows; the types left out (empty, errors, network success) go through its state flow. */
object ChannelCapacities {
    private const val CAPACITY = 64

    fun defaults(): Map<DataType, Int> =
        DataType.entries.filter { it != DataType.Empty && it != DataType.KMMException && it != DataType.NetworkSuccess }.associateWith { CAPACITY }
}
