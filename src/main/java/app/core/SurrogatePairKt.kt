/*
 * True when high is a UTF-16 high surrogate and low is a low surrogate.
 */
package app.core

internal fun isSurrogatePairOf(
  high: Char,
  low: Char
): Boolean {
  return isSurrogatePair(high, low)
}

internal fun isSurrogatePair(high: Char, low: Char): Boolean {
  return high.isHighSurrogate() && low.isLowSurrogate()
}
