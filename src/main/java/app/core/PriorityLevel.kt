/*
 * Int-backed priority with two named values; the private constructor allows no others.
 */
package app.core

@JvmInline
value class PriorityLevel private constructor(val value: Int) {
  companion object {
    val Low: PriorityLevel = PriorityLevel(0)
    val High: PriorityLevel = PriorityLevel(1)
  }
}
