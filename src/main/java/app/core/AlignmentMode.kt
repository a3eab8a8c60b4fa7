/*
 * Inline alignment type with exactly two instances, Start and End.
 */
package app.core

@JvmInline
value class AlignmentMode private constructor(
    @Suppress("unused")
    private val ignored: Int,
) {
  companion object {
    val Start = AlignmentMode(0)
    val End = AlignmentMode(1)
  }
}
