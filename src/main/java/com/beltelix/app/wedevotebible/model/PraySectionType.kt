/*
 * Maps stored integer codes to section kinds; any unmatched code, including -1, yields Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class PraySectionType(val value: Int) {
    Scripture(1),
    Prompt(2),
    Text(3),
    Unknown(-1);

    companion object {
        fun fromValue(value: Int): PraySectionType {
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
