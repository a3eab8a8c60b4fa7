/*
 * An HTTP response pipeline whose phases go to the base in the order Receive, Parse, Transform,
 * State, After, with the development-mode flag fixed at construction.
 */
package app.core

class PipelineStages(private val developmentMode: Boolean) :
    PipelineBase<HttpResponseContainer, PipelineContext>(
        receiveStage, parseStage, transformStage, stateStage, afterStage
    ) {

    override fun isDevelopmentMode(): Boolean = developmentMode

    companion object {
        val parseStage: Phase = Phase("Parse")
        val receiveStage: Phase = Phase("Receive")
        val transformStage: Phase = Phase("Transform")
        val stateStage: Phase = Phase("State")
        val afterStage: Phase = Phase("After")
    }
}
