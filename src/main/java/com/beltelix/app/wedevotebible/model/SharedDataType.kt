/*
 * Maps stored type strings to enum constants, returning Unknown for any string no constant
 * matches.
 */
package com.beltelix.app.wedevotebible.model

enum class SharedDataType(val value: String) {
    Highlight(value = "highlight"),
    Note(value = "note"),
    Unknown(value = "");

    companion object {
        fun contentOf(value: String): SharedDataType {
            return SharedDataType.entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
