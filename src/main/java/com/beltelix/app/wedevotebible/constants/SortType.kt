package com.beltelix.app.wedevotebible.constants

/**
 * Sort direction codes, with descending as 0 and ascending as 1.
 */
enum class SortType(val value: Long) {
	Desc(0),
	Asc(1)
}
