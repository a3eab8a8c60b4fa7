/*
 * A color spec on the XYZ model whose three components are bounded to [-2, 2] for every component
 * index; each conversion clamps its inputs to that range before packing, returning or forwarding
 * them.
 */
package app.core

class ExtendedRangeColorSpace(
    name: String,
    id: Int
) : ColorSpec(name, ColorModelType.xyz(), id) {
    override fun toXy(v0: Float, v1: Float, v2: Float): Long {
        val x = if (v0 < -2.0f) -2.0f else if (v0 > 2.0f) 2.0f else v0
        val y = if (v1 < -2.0f) -2.0f else if (v1 > 2.0f) 2.0f else v1
        // x fills the high 32 bits and y the low 32. The mask stops a negative y, such as -1.0f
        // with raw bits 0xBF800000, from sign-extending to 0xFFFFFFFF in the high half and wiping
        // out x.
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
    }

    override fun toXyz(v: FloatArray): FloatArray {
        // Clamps the caller's array in place and returns that same array. A NaN fails both
        // comparisons and passes through unchanged.
        v[0] = if (v[0] < -2.0f) -2.0f else if (v[0] > 2.0f) 2.0f else v[0]
        v[1] = if (v[1] < -2.0f) -2.0f else if (v[1] > 2.0f) 2.0f else v[1]
        v[2] = if (v[2] < -2.0f) -2.0f else if (v[2] > 2.0f) 2.0f else v[2]
        return v
    }

    override fun fromXyz(v: FloatArray): FloatArray {
        v[0] = if (v[0] < -2.0f) -2.0f else if (v[0] > 2.0f) 2.0f else v[0]
        v[1] = if (v[1] < -2.0f) -2.0f else if (v[1] > 2.0f) 2.0f else v[1]
        v[2] = if (v[2] < -2.0f) -2.0f else if (v[2] > 2.0f) 2.0f else v[2]
        return v
    }

    override fun minValue(component: Int): Float {
        return -2.0f
    }

    override fun maxValue(component: Int): Float {
        return 2.0f
    }

    /**
     * Only x, y and z are clamped; alpha and colorSpace reach Color4.fromXyza as given.
     */
    override fun xyzaToColor(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpec): Long {
        return Color4.fromXyza(
                if (x < -2.0f) -2.0f else if (x > 2.0f) 2.0f else x,
                if (y < -2.0f) -2.0f else if (y > 2.0f) 2.0f else y,
                if (z < -2.0f) -2.0f else if (z > 2.0f) 2.0f else z,
                alpha,
                colorSpace
        )
    }

    override fun toZ(v0: Float, v1: Float, v2: Float): Float {
        return if (v2 < -2.0f) -2.0f else if (v2 > 2.0f) 2.0f else v2
    }
}
