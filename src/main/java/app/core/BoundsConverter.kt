/*
 * Converts EdgeInsets to Bounds, keeping the left, top, right, bottom order.
 */
package app.core

fun EdgeInsets.toBounds(): Bounds = Bounds(left, top, right, bottom)
