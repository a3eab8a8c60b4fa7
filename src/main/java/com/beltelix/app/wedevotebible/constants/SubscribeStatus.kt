package com.beltelix.app.wedevotebible.constants

/**
 * Subscription state as a Long code: 1 for subscribed, 0 for unsubscribed.
 */
enum class SubscribeStatus(val value: Long) {
	Subscribed(1),
	Unsubscribed(0)
}
