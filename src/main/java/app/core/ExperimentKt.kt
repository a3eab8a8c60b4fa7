/*
 * Reads experiment values from a Financial Connections session manifest and logs an event for an
 * experiment only when the manifest holds it and both event ids are present.
 */
package app.core

import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest

fun FinancialConnectionsSessionManifest.getExperimentValue(experiment: Experiment): String? {
    // Null when m0() gives null or has no entry for the experiment's key.
    return m0()?.get(experiment.key)
}

fun FinancialConnectionsSessionManifest.hasExperiment(experiment: Experiment): Boolean {
    return getExperimentValue(experiment) != null
}

fun EventListener2.logExperiment(experiment: Experiment, manifest: FinancialConnectionsSessionManifest) {
    val assignmentEventId = manifest.Z()
    val exposureEventId = manifest.J()

    // Logs nothing unless all three checks pass; e.g. a null exposure id drops the event silently.
    if (manifest.hasExperiment(experiment) && assignmentEventId != null && exposureEventId != null) {
        this.onEvent(
            Event.Payload(
                targetParameter = experiment.key,
                assignmentEventId = assignmentEventId,
                exposureEventId = exposureEventId
            )
        )
    }
}
