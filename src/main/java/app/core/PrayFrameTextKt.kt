/*
 * Joins a pray frame's movement names with a spaced middle dot.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity

fun PrayFrameEntity.formatMovements() = movements.joinToString(separator = " · ") { it.name }
