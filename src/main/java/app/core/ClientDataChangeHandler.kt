/*
 * Holds a callback that receives each client data change entity.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ClientDataChangeEntity

class ClientDataChangeHandler(
    val listener: (ClientDataChangeEntity) -> Unit
) {
}
