/*
 * Four shared pointer icons, each a PointerIconImpl wrapping a numeric type code.
 */
package app.core

val arrowIcon = create(1000)
val crosshairIcon = create(1007)
val textIcon = create(1008)
val handIcon = create(1002)

fun create(pointerIconType: Int): Provider = PointerIconImpl(pointerIconType)
