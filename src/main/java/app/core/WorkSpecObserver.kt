/*
 * Callback contract for hearing which WorkManager work specs changed or were removed.
 */
package app.core

import androidx.work.impl.model.WorkSpec

internal interface WorkSpecObserver {

    fun onWorkSpecsChanged(workSpecs: List<WorkSpec>)

    fun onWorkSpecsRemoved(workSpecs: List<WorkSpec>)
}
