/*
 * Stores the given owner as this view's tag under the report_drawn id.
 */
package app.core

import app.core.mb8
import android.view.View
import androidx.activity.R

internal fun View.setFullyDrawnReporterOwner(
    fullyDrawnReporterOwner: mb8,
) {
    setTag(R.id.report_drawn, fullyDrawnReporterOwner)
}
