package app.core

import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

/**
 * Phases run in constructor order: BEFORE, then STATE, then AFTER. Interceptors run grouped by
 * phase in that order.
 */
internal class PhasedStateMachine /**
	 * Constructs a new state machine.
	 */
	(override val developmentMode: Boolean) : Pipeline<HttpRequest2, Unit>(BEFORE, STATE, AFTER) {

	companion object {
		/**
		 * The first phase.
		 */
		val BEFORE = PipelinePhase("Before")

		/**
		 * The phase between [BEFORE] and [AFTER].
		 */
		val STATE = PipelinePhase("State")

		/**
		 * The last phase.
		 */
		val AFTER = PipelinePhase("After")
	}
}
