/*
 * Maps integer message status codes to an enum; contentOf turns 0 into Normal, -1 into Deleted and
 * any other code into Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class GroupMessageStatus(val value: Int) {
    Normal(0),
    Deleted(-1),
    Unknown(10000);

    companion object {
        fun contentOf(value: Int): GroupMessageStatus {
            return if (value == -1) {
                Deleted
            } else if (value == 0) {
                Normal
            } else {
                Unknown
            }
        }
    }
}
