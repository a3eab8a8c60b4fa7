/*
 * Declares listing, saving and deleting of stored server entities, with deletion addressed by a
 * string key.
 */
package app.core

import com.beltelix.app.wedevotebible.model.SpeedUpServerEntity

interface SpeedUpServerRepository {
    fun getServers(): List<SpeedUpServerEntity>

    fun saveServer(server: SpeedUpServerEntity)

    fun deleteServer(key: String)
}
