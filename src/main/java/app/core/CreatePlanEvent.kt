package app.core

import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** Posted when a plan was started (created true), with the started plan when the poster has it. */
class CreatePlanEvent(val created: Boolean, val plan: StartedPlanEntity?)
