/*
 * Carries a data type, an optional string payload, and a mutable untyped context.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.ClientDataType

class ClientDataChangeEntity(val dataType: ClientDataType, val data: String? = null) {
    var context: Any? = null
}
