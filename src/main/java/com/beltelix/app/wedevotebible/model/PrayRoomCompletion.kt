/*
 * Lists two completion outcomes for a prayer room: Reported and Queued.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayRoomCompletion { Reported, Queued }
