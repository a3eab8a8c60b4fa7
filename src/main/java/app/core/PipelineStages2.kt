/*
 * Defines a Ktor pipeline over HttpRequestBuilder subjects whose interceptors run through five
 * phases in constructor order: Before, State, Monitoring, Engine, Receive.
 */
package app.core

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

class PipelineStages2(
    override val developmentMode: Boolean) : Pipeline<Any, HttpRequestBuilder>(BEFORE, STATE, MONITORING, ENGINE, RECEIVE) {
    companion object Companion {
        val BEFORE = PipelinePhase("Before")
        val STATE = PipelinePhase("State")
        val ENGINE = PipelinePhase("Engine")
        val MONITORING = PipelinePhase("Monitoring")
        val RECEIVE = PipelinePhase("Receive")
    }
}
