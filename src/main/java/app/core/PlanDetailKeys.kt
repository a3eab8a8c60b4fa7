/*
 * Builds per-index item keys; equal indexes always give equal keys.
 */
package app.core

object PlanDetailKeys {
    fun chapterItemKey(index: Int) = "planDetail.chapterItem_$index"
}
