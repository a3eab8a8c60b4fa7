/*
 * Mutable form of the status entity whose fields start as zero or empty until assigned.
 */
package com.beltelix.app.wedevotebible.model

class SubscribedChannelStatusModel {
    var channelId: Long = 0L
    var showNewIcon: Long = 0L
    var dayId: String = ""
}
