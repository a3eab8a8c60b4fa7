package com.beltelix.app.wedevotebible.constants

/**
 * Video sizes, each holding its pixel dimension as a Long.
 */
enum class VideoDimension(val value: Long) {
	Dimension270(270),
	Dimension480(480),
	Dimension720(720)
}
