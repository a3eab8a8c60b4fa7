/*
 * Link type codes; contentOf maps 1 to Group and any other value, including 0, to Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class LinkType(val value: Int) {
    Unknown(0),
    Group(1);

    companion object {
        fun contentOf(value: Int): LinkType = when (value) {
            1 -> Group
            else -> Unknown
        }
    }
}
