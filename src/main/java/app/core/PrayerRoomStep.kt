package app.core

/** A step of the prayer room: the intro, the frame's slides (or the preparation of a room without slides), the reflection. */
sealed class PrayerRoomStep {
    data object Intro : PrayerRoomStep()
    data object Preparation : PrayerRoomStep()
    data class Slide(val index: Int) : PrayerRoomStep()
    data object Reflection : PrayerRoomStep()
    data object Pray : PrayerRoomStep()
    data object Timed : PrayerRoomStep()

    companion object {
        val Reflect: PrayerRoomStep get() = Reflection
    }
}

object PrayerRoomStepDefaults {
    fun initial(): PrayerRoomStep = PrayerRoomStep.Intro
}

/** Moves between the room's steps: intro, slides (or preparation when there are none, or in a free room), reflection, end. */
object StepRules {
    fun next(step: PrayerRoomStep, slideCount: Int, isFree: Boolean): PrayerRoomStep? = when (step) {
        PrayerRoomStep.Intro -> if (!isFree && slideCount > 0) PrayerRoomStep.Slide(0) else PrayerRoomStep.Preparation
        is PrayerRoomStep.Slide -> if (step.index + 1 < slideCount) PrayerRoomStep.Slide(step.index + 1) else PrayerRoomStep.Reflection
        PrayerRoomStep.Reflection -> null
        else -> PrayerRoomStep.Reflection
    }

    fun completesPrayer(step: PrayerRoomStep, slideCount: Int, isFree: Boolean): Boolean =
        step != PrayerRoomStep.Reflection && next(step, slideCount, isFree) == PrayerRoomStep.Reflection

    fun previous(step: PrayerRoomStep): PrayerRoomStep? = when {
        step is PrayerRoomStep.Slide && step.index > 0 -> PrayerRoomStep.Slide(step.index - 1)
        step == PrayerRoomStep.Timed -> PrayerRoomStep.Pray
        else -> null
    }

    fun forMovement(step: PrayerRoomStep, movement: Int, slideCount: Int): PrayerRoomStep? =
        if (step != PrayerRoomStep.Intro && movement in 0 until slideCount) PrayerRoomStep.Slide(movement) else null

    fun skip(step: PrayerRoomStep, isFree: Boolean, slideCount: Int): PrayerRoomStep? =
        if (step == PrayerRoomStep.Intro || step == PrayerRoomStep.Reflection) null else PrayerRoomStep.Reflection

    fun keepsScreenOn(step: PrayerRoomStep): Boolean = step != PrayerRoomStep.Reflection
}
