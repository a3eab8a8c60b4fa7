package app.core

internal object CompositionDefaults {

    /**
     * Reading this local without a provider gives Color3.Unspecified.
     */
    val spacingLocal: ProvidableCompositionLocal<Color3> =
        compositionLocalOf(defaultFactory = DefaultSpacingProvider)

    private object DefaultSpacingProvider : Function0<Color3> {
        override fun invoke(): Color3 = Color3.Unspecified
    }
}
