/*
 * Resource type whose single entry carries the string key "devotional".
 */
package com.beltelix.app.wedevotebible.constants

enum class ResourceType(val value: String) {
	Devotional("devotional")
}
