/*
 * Mutable running total that add raises, or lowers for negative input.
 */
package app.core

data class DeltaCounter(
   var count: Int = 0
){
   fun add(that: Int) {
      count += that
   }
}
