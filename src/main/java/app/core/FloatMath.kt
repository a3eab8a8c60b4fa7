/*
 * Rounds a float up to an Int, e.g. 2.1f gives 3.
 */
package app.core

import kotlin.math.ceil

fun Float.ceilToInt(): Int = ceil(toDouble()).toFloat().toInt()
