package app.core

/**
 * Feature flags.
 */
object FeatureFlags {
    /**
     * Mutable and exposed as a plain Java field, so any caller can toggle it at runtime.
     */
    @JvmField
    var NEW_CDI_FEATURE: Boolean = true

    /** Joining a group by its invite code (JoinByCodeSheet) is offered on the groups page. */
    @JvmStatic
    fun isJoinByCodeEnabled(): Boolean = true
}
