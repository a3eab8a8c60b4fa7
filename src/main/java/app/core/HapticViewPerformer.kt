/*
 * Maps an integer haptic type from ColorTokens to the matching Android HapticFeedbackConstants
 * flag, then hands that flag and the held view to HapticFeedbackUtils.perform, which does the
 * actual feedback.
 */
package app.core

import android.view.HapticFeedbackConstants
import android.view.View

// Android View 系统触觉实现的 HapticPerformer。
// 这里只做触觉类型 → HapticFeedbackConstants 映射，执行交给 HapticFeedbackUtils；未知类型传 -1。
class HapticViewPerformer(private val view: View) : HapticPerformer {

    override fun performHaptic(hapticFeedbackType: Int) {
        // The when compares values, so if two ColorTokens entries shared a value the first branch
        // listed would win; anything matching none of the thirteen branches becomes -1.
        val flag = when (hapticFeedbackType) {
            ColorTokens.confirm -> HapticFeedbackConstants.CONFIRM
            ColorTokens.contextClick -> HapticFeedbackConstants.CONTEXT_CLICK
            ColorTokens.gestureEnd -> HapticFeedbackConstants.GESTURE_END
            ColorTokens.gestureThresholdActivate -> HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE
            ColorTokens.keyboardTap -> HapticFeedbackConstants.KEYBOARD_TAP
            ColorTokens.longPress -> HapticFeedbackConstants.LONG_PRESS
            ColorTokens.reject -> HapticFeedbackConstants.REJECT
            ColorTokens.segmentFrequentTick -> HapticFeedbackConstants.SEGMENT_FREQUENT_TICK
            ColorTokens.segmentTick -> HapticFeedbackConstants.SEGMENT_TICK
            ColorTokens.textHandleMove -> HapticFeedbackConstants.TEXT_HANDLE_MOVE
            ColorTokens.toggleOff -> HapticFeedbackConstants.TOGGLE_OFF
            ColorTokens.toggleOn -> HapticFeedbackConstants.TOGGLE_ON
            ColorTokens.virtualKey -> HapticFeedbackConstants.VIRTUAL_KEY
            else -> -1
        }
        // Runs for every input, unmapped ones included, so what happens with -1 is decided
        // entirely by HapticFeedbackUtils.
        HapticFeedbackUtils.perform(view, flag)
    }
}
