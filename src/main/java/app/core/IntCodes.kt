/*
 * Inline value class that wraps an Int and offers named constants code0 through code17, each
 * holding the number in its name.
 */
package app.core

@JvmInline
value class IntCodes(val value: Int) {

    companion object {

        val code0 = IntCodes(0)

        val code1 = IntCodes(1)

        val code2 = IntCodes(2)

        val code3 = IntCodes(3)

        val code4 = IntCodes(4)

        val code5 = IntCodes(5)

        val code6 = IntCodes(6)

        val code7 = IntCodes(7)

        val code8 = IntCodes(8)

        val code9 = IntCodes(9)

        val code10 = IntCodes(10)

        val code11 = IntCodes(11)

        val code12 = IntCodes(12)

        val code13 = IntCodes(13)

        val code14 = IntCodes(14)

        val code15 = IntCodes(15)

        val code16 = IntCodes(16)

        val code17 = IntCodes(17)

    }

}
