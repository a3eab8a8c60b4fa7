package app.core

/** Posted once a plan was started elsewhere, so its detail screen closes. */
class FinishPlanInfoEvent
