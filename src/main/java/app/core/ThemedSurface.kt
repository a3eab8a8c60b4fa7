/*
 * Attaches a ripple delegate to the surface only while a ripple config composition local is
 * present. On start and resume the surface observes reads of that local: when it is absent, the
 * delegate is undelegated and cleared, and when it is present with no delegate yet, one is built
 * from the constructor values. The delegate's color is resolved on every read, from the surface
 * source, then the ripple config, then the spacing default.
 */
package app.core

class ThemedSurface(
    val textStyle: TextStyleConfig,
    val enabled: Boolean,
    val fraction: Float,
    val source: ColorSource,
) : BaseSurface(), ChannelSink, SurfaceObserver {

    private var screenLifecycle: ScreenLifecycle? = null

    private fun createResult() {
        val colorSource = object : ColorSource {
            override val color: Long
                get() {
                    // 16 means no color is set here, so fall through to the next source
                    val sourceColor = this@ThemedSurface.source.color
                    if (sourceColor != 16L) return sourceColor
                    val rippleConfig = readCompositionLocal(RippleLocals.key())
                    if (rippleConfig != null && rippleConfig.color != 16L) return rippleConfig.color
                    return readCompositionLocal(CompositionDefaults.spacingLocal).spacing()
                }
        }
        // Evaluated on each call, so a changed ripple config gives its rippleAlpha without
        // rebuilding the delegate.
        val shapeProvider: () -> RippleShape = {
            val rippleConfig = readCompositionLocal(RippleLocals.key())
            rippleConfig?.rippleAlpha ?: RippleShapeDefaults.instance.shape()
        }
        screenLifecycle = delegate(
            RippleFactory.create(textStyle, enabled, fraction, colorSource, shapeProvider)
        )
    }

    private fun releaseResult() {
        screenLifecycle?.let { undelegate(it) }
        // Clearing the field lets a later observation build a fresh delegate.
        screenLifecycle = null
    }

    private fun observeState() {
        observeReads(this) {
            val rippleConfig = readCompositionLocal(RippleLocals.key())
            // A delegate is created only when none exists, so repeated observations never stack
            // delegates.
            if (rippleConfig == null) releaseResult()
            else if (screenLifecycle == null) createResult()
        }
    }

    override fun onStart() = observeState()
    override fun onResume() = observeState()
}
