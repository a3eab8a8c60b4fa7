/*
 * Small stand-alone helpers that reduce several boolean flags to one condition, plus one that runs
 * two callbacks in a fixed order; none of them keeps state.
 */
package app.core

fun invokeBoth(startBackgroundGroupPlanSync: Function0<Unit>, finishActivity: Function0<Unit>) {
    // The first callback always finishes before the second starts.
    startBackgroundGroupPlanSync.invoke()
    finishActivity.invoke()
}

fun isPlanModeWithoutEntity(isPlanMode: Boolean, hasChapterUsfm: Boolean, hasPlanEntity: Boolean): Boolean {
    return isPlanMode && hasChapterUsfm && !hasPlanEntity
}

fun isVolumeKeyPageControlActive(isVolumeKeyPageControlEnabled: Boolean, isAudioPlaying: Boolean, isVideoPlaying: Boolean): Boolean {
    return isVolumeKeyPageControlEnabled && !isAudioPlaying && !isVideoPlaying
}

fun isVerseHiddenAndActive(isVerseVisible: Boolean, isScreenInteractive: Boolean, isAppActive: Boolean): Boolean {
    return (!isVerseVisible) && isScreenInteractive && isAppActive
}
