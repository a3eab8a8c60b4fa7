/*
 * Implements ScrollableState by passing every pixel delta to onDelta, which returns the amount it
 * consumed. scroll runs its block under a MutatorMutex at the given priority and exposes
 * scrollInProgress while it runs. Each scrollBy also records whether the consumed amount moved
 * forward or backward.
 */
package app.core

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

private class DefaultScrollableState(val onDelta: (Float) -> Float) : ScrollableState {
    /**
     * 把滚动增量交给 [onDelta] 的滚动作用域，并记录最近一次的滚动方向
     */
    private val scrollDelta = object : ScrollScope {
        override fun scrollBy(pixels: Float): Float {
            // A NaN delta is dropped, and onDelta is not called.
            if (pixels.isNaN()) return 0f

            return onDelta(pixels)
                .also {
                    // Both flags come from the consumed value, not the requested one. For example,
                    // asking for 10 while onDelta returns 0 clears both flags.
                    scrollingForward.value = it > 0.0f
                    scrollingBackward.value = it < 0.0f
                }
        }
    }

    // 状态变量
    /** 滚动互斥对象 */
    private val scrollMutex = MutatorMutex()
    /** 是否滚动 */
    override val isScrollInProgress: Boolean get() = scrollInProgress.value
    /** 是否滚动 */
    private val scrollInProgress: MutableState<Boolean> = mutableStateOf(false)
    /** 是否向前滚动 */
    private val scrollingForward: MutableState<Boolean> = mutableStateOf(false)
    /** 是否向后滚动 */
    private val scrollingBackward: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 以给定优先级在互斥锁下执行滚动块，执行期间标记为正在滚动。
     */
    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit
    ) {
        coroutineScope {
            // A later mutation with equal or higher priority cancels this block, and a
            // lower-priority one waits or is rejected, as MutatorMutex does.
            scrollMutex.mutateWith(scrollDelta, scrollPriority) {
                scrollInProgress.value = true
                try {
                    block(scrollDelta)
                } finally {
                    // Runs on normal exit, on exception and on cancellation, so the in-progress
                    // flag never stays true.
                    scrollInProgress.value = false
                }
            }
        }
    }

    /**
     * Skips the mutex, the NaN check and the direction flags, and calls onDelta directly.
     */
    override fun dispatchRawDelta(delta: Float): Float {
        return onDelta(delta)
    }
}
