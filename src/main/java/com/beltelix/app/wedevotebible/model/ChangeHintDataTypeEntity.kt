/*
 * Serializable holder of a type name and version, whose name getTypeEnum parses through
 * ChangeHintDataType.contentOf.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class ChangeHintDataTypeEntity(
    var typeName: String = "",
    var typeVersion: String = "1.0",
) {
    fun getTypeEnum(): ChangeHintDataType {
        return ChangeHintDataType.contentOf(typeName)
    }
}
