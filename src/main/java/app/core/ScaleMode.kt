/*
 * Exposes five shared ScaleMode instances, built once by ScaleModeFactory from codes 0 to 4 on
 * first companion access.
 */
package app.core

interface ScaleMode {

    companion object {
        val MODE_ZERO: ScaleMode = ScaleModeFactory.create(0)
        val MODE_ONE: ScaleMode = ScaleModeFactory.create(1)
        val MODE_TWO: ScaleMode = ScaleModeFactory.create(2)
        val MODE_THREE: ScaleMode = ScaleModeFactory.create(3)
        val MODE_FOUR: ScaleMode = ScaleModeFactory.create(4)
    }
}
