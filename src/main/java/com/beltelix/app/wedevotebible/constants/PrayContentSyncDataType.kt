/*
 * Maps three prayer content sync data kinds to fixed Long codes, starting at 1.
 */
package com.beltelix.app.wedevotebible.constants

enum class PrayContentSyncDataType(val value: Long) {
	Frame(1),
	BringOption(2),
	Topic(3)
}
