/*
 * Publish states as Long codes, with Draft as the zero value.
 */
package com.beltelix.app.wedevotebible.constants

enum class PublishStatus(val value: Long) {
	Draft(0),
	Published(1),
	Unpublished(2),
	Reverted(3)
}
