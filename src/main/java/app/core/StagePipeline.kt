/*
 * Builds a PhasePipeline over RequestContext with five phases in this order: Before, State,
 * Transform, Render, Send. The developmentMode flag is exposed through the overridden property.
 */
package app.core

class StagePipeline(override val developmentMode: Boolean) : PhasePipeline<Any?, RequestContext>(
    beforeStageId,
    parserStageId,
    transformStageId,
    renderStageId,
    sendStageId
) {
    
    /**
     * Phases live in the companion, so every instance shares the same phase objects.
     */
    companion object {
        val beforeStageId  = Phase("Before")
        val parserStageId  = Phase("State")
        val transformStageId  = Phase("Transform")
        val renderStageId  = Phase("Render")
        val sendStageId  = Phase("Send")
    }
}
