package app.core

/**
 * Always carries the fixed message "Mutation interrupted".
 */
internal class MutationInterruptedException2 : AnimationCancellation(message = "Mutation interrupted")
