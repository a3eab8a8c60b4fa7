/*
 * Implements a Lab-model color space whose conversions pass through a cubed intermediate space
 * using two fixed 3×3 matrices and their inverses. Forward conversions (toLab, xyzToColor) apply
 * rgbToLmsMatrix, a cube root per component, then lmsToLabMatrix. Backward conversions (fromLab,
 * toPackedLab, toLuminance) clamp, apply the inverse of the second matrix, cube, then apply the
 * inverse of the first. Matrices are stored column-major: output row r takes array entries r, r+3
 * and r+6.
 */
package app.core

class OkLabColorSpace(name: String, id: Int) : ColorSpec(name, ColorSpaceModel.lab, id) {
    /**
     * Runs fromLab's backward path on scalars but keeps only the first two outputs, packing the
     * first one's float bits into the high 32 bits and the second one's into the low 32;
     * toLuminance supplies the third.
     */
    override fun toPackedLab(luminance: Float, aOrU: Float, bOrV: Float): Long {
        val l = luminance.coerceIn(0.0f, 1.0f)
        val a = aOrU.coerceIn(-0.5f, 0.5f)
        val b = bOrV.coerceIn(-0.5f, 0.5f)

        var l1 = inverseLabToLms[0] * l + inverseLabToLms[3] * a + inverseLabToLms[6] * b
        var m1 = inverseLabToLms[1] * l + inverseLabToLms[4] * a + inverseLabToLms[7] * b
        var s1 = inverseLabToLms[2] * l + inverseLabToLms[5] * a + inverseLabToLms[8] * b

        l1 *= l1 * l1;
        m1 *= m1 * m1;
        s1 *= s1 * s1

        val r = inverseRgbToLms[0] * l1 + inverseRgbToLms[3] * m1 + inverseRgbToLms[6] * s1
        val g = inverseRgbToLms[1] * l1 + inverseRgbToLms[4] * m1 + inverseRgbToLms[7] * s1

        // Masking the low word stops a negative second value's sign-extended bits from overwriting
        // the first value.
        return (r.toRawBits().toLong() shl 32) or (g.toRawBits().toLong() and 0xffffffffL)
    }

    /**
     * These ranges match the clamps applied before every backward conversion.
     */
    override fun getMinValue(component: Int): Float = if (component == 0) 0.0f else -0.5f

    override fun getMaxValue(component: Int): Float = if (component == 0) 1.0f else 0.5f

    override fun toLuminance(luminance: Float, aOrU: Float, bOrV: Float): Float {
        val l = luminance.coerceIn(0.0f, 1.0f)
        val a = aOrU.coerceIn(-0.5f, 0.5f)
        val b = bOrV.coerceIn(-0.5f, 0.5f)

        var l1 = inverseLabToLms[0] * l + inverseLabToLms[3] * a + inverseLabToLms[6] * b
        var m1 = inverseLabToLms[1] * l + inverseLabToLms[4] * a + inverseLabToLms[7] * b
        var s1 = inverseLabToLms[2] * l + inverseLabToLms[5] * a + inverseLabToLms[8] * b

        l1 *= l1 * l1;
        m1 *= m1 * m1;
        s1 *= s1 * s1

        return inverseRgbToLms[2] * l1 + inverseRgbToLms[5] * m1 + inverseRgbToLms[8] * s1
    }

    /**
     * Overwrites and returns the caller's array; the cube root has to sit between the two matrix
     * steps.
     */
    override fun toLab(v: FloatArray): FloatArray {
        // XYZ to LMS
        transform(rgbToLmsMatrix, v)

        // Non linear L M S
        v[0] = cubeRoot(v[0])
        v[1] = cubeRoot(v[1])
        v[2] = cubeRoot(v[2])

        // LMS to Lab
        transform(lmsToLabMatrix, v)

        return v
    }

    /**
     * Reverses toLab for in-range input; values outside the clamp ranges are pulled in first, so
     * out-of-range Lab does not round-trip.
     */
    override fun fromLab(v: FloatArray): FloatArray {
        // Clamp LAB values
        v[0] = v[0].coerceIn(0.0f, 1.0f)
        v[1] = v[1].coerceIn(-0.5f, 0.5f)
        v[2] = v[2].coerceIn(-0.5f, 0.5f)

        // Lab to LMS
        transform(inverseLabToLms, v)

        // Linear L M S
        v[0] = v[0] * v[0] * v[0]
        v[1] = v[1] * v[1] * v[1]
        v[2] = v[2] * v[2] * v[2]

        // LMS to XYZ
        transform(inverseRgbToLms, v)

        return v
    }

    /**
     * Same forward path as toLab but on scalars; alpha and the target space pass unchanged to
     * packColor.
     */
    override fun xyzToColor(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpec): Long {
        // XYZ to LMS
        var l = rgbToLmsMatrix[0] * x + rgbToLmsMatrix[3] * y + rgbToLmsMatrix[6] * z
        var m = rgbToLmsMatrix[1] * x + rgbToLmsMatrix[4] * y + rgbToLmsMatrix[7] * z
        var s = rgbToLmsMatrix[2] * x + rgbToLmsMatrix[5] * y + rgbToLmsMatrix[8] * z

        // Non linear L M S
        l = cubeRoot(l)
        m = cubeRoot(m)
        s = cubeRoot(s)

        // LMS to lab
        return packColor(
            lmsToLabMatrix[0] * l + lmsToLabMatrix[3] * m + lmsToLabMatrix[6] * s,
            lmsToLabMatrix[1] * l + lmsToLabMatrix[4] * m + lmsToLabMatrix[7] * s,
            lmsToLabMatrix[2] * l + lmsToLabMatrix[5] * m + lmsToLabMatrix[8] * s, alpha, colorSpace
        )
    }

    companion object {
        /**
         * Product of a fixed matrix and a chromatic adaptation between the listed white points,
         * computed once when the class loads.
         */
        val rgbToLmsMatrix: FloatArray = multiply(
            floatArrayOf(
                0.818933010136328f, 0.03298454483491063f, 0.04820029873589947f,
                0.3618667424716194f, 0.9293118715587066f, 0.26436627094739166f,
                -0.12885971785159637f, 0.03614563622861864f, 0.6338517164252458f
            ),
            adaptation(
                ChromaticAdaptation.STANDARD.source().whitePoint(),
                IlluminantTable.whitePointE.toXyz(),
                IlluminantTable.whitePointH.toXyz()
            )
        )

        // LMS cube root to OKLab matrix
        val lmsToLabMatrix: FloatArray = floatArrayOf(
            0.210454268309314f, 1.9779985324311684f, 0.025904037071892363f,
            0.7936177747023054f, -2.4285922420485799f, 0.782771766211823f,
            -0.0040720468472172646f, 0.4505937096174114f, -0.808675766000872f
        )

        // Inverse linear RGB to LMS matrix
        val inverseRgbToLms: FloatArray = invert(rgbToLmsMatrix)

        // Inverse LMS cube root to OKLab matrix
        val inverseLabToLms: FloatArray = invert(lmsToLabMatrix)
    }
}
