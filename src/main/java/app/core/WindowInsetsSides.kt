package app.core

@JvmInline
internal value class WindowInsetsSides(private val value: Int) {

    /**
     * Parses as (value and sides.value) != 0, because infix calls bind tighter than !=. It is true
     * if any bit is shared.
     */
    fun intersects(sides: WindowInsetsSides): Boolean = value and sides.value != 0

    fun combine(sides: WindowInsetsSides): WindowInsetsSides =
        WindowInsetsSides(value or sides.value)

    override fun toString(): String {
        return "WindowInsetsSides(${describeSides()})"
    }

    private fun describeSides(): String {
        val builder = StringBuilder()

        fun appendSide(side: String) {
            if (builder.isNotEmpty()) {
                builder.append('+')
            }
            builder.append(side)
        }

        // A side is listed only if all its bits are set. Left alone (0b1010) and Start (0b1001)
        // share only 0b1000, so Left prints "Left" but not "Start". Horizontal prints
        // Start+Left+End+Right.
        if (value and Start.value == Start.value) {
            appendSide("Start")
        }
        if (value and Left.value == Left.value) {
            appendSide("Left")
        }
        if (value and Top.value == Top.value) {
            appendSide("Top")
        }
        if (value and End.value == End.value) {
            appendSide("End")
        }
        if (value and Right.value == Right.value) {
            appendSide("Right")
        }
        if (value and Bottom.value == Bottom.value) {
            appendSide("Bottom")
        }
        return builder.toString()
    }

    companion object {
        // Horizontally, we can use logical "start" and "end" sides which reverse with RTL,
        // or physical "left" and "right" sides which don't reverse.
        // Each physical side is tracked by one bit for LTR and one bit for RTL layouts.
        val LeftInLtr = WindowInsetsSides(0b1000)
        val RightInLtr = WindowInsetsSides(0b0100)
        val LeftInRtl = WindowInsetsSides(0b0010)
        val RightInRtl = WindowInsetsSides(0b0001)

        /** The left side in LTR and the right side in RTL. */
        val Start = LeftInLtr.combine(RightInRtl)

        /** The right side in LTR and the left side in RTL. */
        val End = RightInLtr.combine(LeftInRtl)

        /**
         * Top and bottom do not flip with layout direction, so each gets one bit above the four
         * horizontal bits.
         */
        val Top = WindowInsetsSides(0b10000)
        val Bottom = WindowInsetsSides(0b100000)

        val Left = LeftInLtr.combine(LeftInRtl)
        val Right = RightInLtr.combine(RightInRtl)

        /**
         * Horizontal is 0b1111, so it also contains both Start and End.
         */
        val Horizontal = Left.combine(Right)
        val Vertical = Top.combine(Bottom)
    }
}
