package app.core

/**
 * A [ConstraintController] whose condition is met when the value received is false.
 */
class InvertedConstraintController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {
    /**
     * Applies only to work specs whose constraints require the tracked condition.
     */
    public override fun isWorkSpecConstrained(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresTrackedConstraint()
    }

    /**
     * Inverts the tracked value: work may run only while the tracker reports false.
     */
    public override fun isConditionMet(value: Boolean): Boolean {
        return !value
    }
}
