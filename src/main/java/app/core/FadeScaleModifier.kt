/*
 * Implements animateItem by appending an ItemAnimationElement made from the three specs. It also
 * keeps a max width and height in two int states, which setMaxSize updates together.
 */
package app.core

class FadeScaleModifier : LazyItemScope {
    var maxWidth = intStateOf(Integer.MAX_VALUE)
    var maxHeight = intStateOf(Integer.MAX_VALUE)

    override fun animateItem(
        modifier: Modifier2,
        fadeInSpec: Mappable<Float>?,
        placementSpec: Mappable<IntOffset>?,
        fadeOutSpec: Mappable<Float>?
    ): Modifier2 {
        // When all three specs are null there is nothing to animate, so the modifier comes back
        // unchanged and no element is added.
        if (fadeInSpec == null && placementSpec == null && fadeOutSpec == null) {
            return modifier
        }

        return modifier.then(ItemAnimationElement(fadeInSpec, placementSpec, fadeOutSpec))
    }

    fun setMaxSize(width: Int, height: Int) {
        maxWidth.update(width)
        maxHeight.update(height)
    }
}
