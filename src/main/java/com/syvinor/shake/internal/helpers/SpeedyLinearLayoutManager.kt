/*
 * Replaces the default smooth scroll with one run by SpeedyLinearSmoothScroller, started after a
 * fixed delay instead of at once.
 */
package com.syvinor.shake.internal.helpers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class SpeedyLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val speedyLinearSmoothScroller = SpeedyLinearSmoothScroller(recyclerView.context)
        speedyLinearSmoothScroller.setTargetPosition(position)
        // The scroller and its target are set now but start 500 ms later on the view's message
        // queue, so the position passed to this call is used even if newer calls arrive during the
        // delay.
        recyclerView.postDelayed({ startSmoothScroll(speedyLinearSmoothScroller) }, 500)
    }
}
