/*
 * Exposes thirteen palette colors as companion getters on a value class that only its own code
 * could construct.
 */
package app.core

@JvmInline
public value class ColorTokens private constructor(private val value: Int) {
    /**
     * Each getter calls ColorPalette.instance on every access and caches nothing, so it always
     * returns what the palette currently gives.
     */
    companion object {
        val token1: Int
            get() = ColorPalette.instance.token1()

        val token2: Int
            get() = ColorPalette.instance.token2()

        val token3: Int
            get() = ColorPalette.instance.token3()

        val token4: Int
            get() = ColorPalette.instance.token4()

        val token5: Int
            get() = ColorPalette.instance.token5()

        val token6: Int
            get() = ColorPalette.instance.token6()

        val token7: Int
            get() = ColorPalette.instance.token7()

        val token8: Int
            get() = ColorPalette.instance.token8()

        val token9: Int
            get() = ColorPalette.instance.token9()

        val token10: Int
            get() = ColorPalette.instance.token10()

        val token11: Int
            get() = ColorPalette.instance.token11()

        val token12: Int
            get() = ColorPalette.instance.token12()

        val token13: Int
            get() = ColorPalette.instance.token13()
    }
}
