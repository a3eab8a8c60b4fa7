/*
 * Routes pointer input from this modifier to an embedded view. The listed touch actions go to
 * dispatchTouchEvent, and any other action goes to dispatchGenericMotionEvent.
 */
package app.core

import android.view.MotionEvent

fun Modifier2.interceptTouches(view: EmbeddedView): Modifier2 {
    val filter = TouchInteropFilter()
    filter.onTouchEvent = {
      when (it.actionMasked) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_MOVE,
        MotionEvent.ACTION_CANCEL,
        MotionEvent.ACTION_OUTSIDE,
        MotionEvent.ACTION_POINTER_DOWN,
        MotionEvent.ACTION_POINTER_UP,
        -> view.dispatchTouchEvent(it)

        else -> view.dispatchGenericMotionEvent(it)
      }
    }
    // The same DisallowInterceptRequest instance is set on both the filter and the view, so the
    // two share one object.
    val onRequestDisallowInterceptTouchEvent = DisallowInterceptRequest()
    filter.disallowInterceptRequest = onRequestDisallowInterceptTouchEvent
    view.onRequestDisallowInterceptTouchEvent = onRequestDisallowInterceptTouchEvent
    return this.then(filter)
}
