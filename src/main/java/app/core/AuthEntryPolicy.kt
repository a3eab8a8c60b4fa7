package app.core

fun resolve(
    isTaskRoot: Boolean,
    fromAuthSwitch: Boolean,
    externalEntrance: Boolean,
): NavigationState {
    // Finish unless this is the task root, except that an external entrance keeps the task unless
    // it came from an auth switch.
    val shouldFinishTask = !isTaskRoot && (!externalEntrance || fromAuthSwitch)
    val shouldReturnToHomeOnLoginSuccess = !fromAuthSwitch
    // Only moves back when the task is not finished, so the two actions never both apply.
    val shouldMoveTaskToBackOnLaunch = externalEntrance && !shouldFinishTask
    return NavigationState(
        shouldFinishTaskOnTransition = shouldFinishTask,
        shouldReturnToHomeOnLoginSuccess = shouldReturnToHomeOnLoginSuccess,
        shouldMoveTaskToBackOnLaunch = shouldMoveTaskToBackOnLaunch,
    )
}
