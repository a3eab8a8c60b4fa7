/*
 * Maps stored Long codes 0 to 2 to offline states; contentOf treats any other code, such as 7, as
 * NotOffline.
 */
package com.beltelix.app.wedevotebible.constants

enum class OfflineStatus(val value: Long) {
    NotOffline(0),
    Offline(1),
    NeedUpdate(2);

    companion object {

        fun contentOf(value: Long): OfflineStatus = when (value) {
            0L -> NotOffline
            1L -> Offline
            2L -> NeedUpdate
            else -> NotOffline
        }
    }
}
