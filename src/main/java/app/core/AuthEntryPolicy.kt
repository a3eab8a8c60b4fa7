package app.core

/** How a sign-in or register screen was reached decides its back control, its peer link and its exit. */
object AuthEntryPolicy {
fun resolve(
    isTaskRoot: Boolean,
    fromAuthSwitch: Boolean,
    externalEntrance: Boolean,
): AuthNavigationState {
    // Finish unless this is the task root, except that an external entrance keeps the task unless
    // it came from an auth switch.
    val shouldFinishTask = !isTaskRoot && (!externalEntrance || fromAuthSwitch)
    val shouldReturnToHomeOnLoginSuccess = !fromAuthSwitch
    // Only moves back when the task is not finished, so the two actions never both apply.
    val shouldMoveTaskToBackOnLaunch = externalEntrance && !shouldFinishTask
    return AuthNavigationState(
        showBack = shouldFinishTask,
        showPeerEntry = shouldReturnToHomeOnLoginSuccess,
        dismissDownward = shouldReturnToHomeOnLoginSuccess && !shouldMoveTaskToBackOnLaunch,
    )
}
}
