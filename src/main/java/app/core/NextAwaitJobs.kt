package app.core

internal suspend fun NextAwaitJobs(viewModel: PrayerRoomViewModel, expectedVersion: Int, step: v5h, time: Long) {
    // Wait until no active job is left before advancing
    while (true) {
        // Loops because a new job may start while the previous one is joined.
        val job = viewModel.activeJob?.takeIf { it.isActive }
        if (job == null) {
            break
        }
        job.join()
    }
    // A version bump during the wait means another step superseded this one, so nothing advances.
    if (expectedVersion != viewModel.stepVersion) return
    viewModel.setNextTime(null)
    viewModel.advanceWithTime(step, time)
}
