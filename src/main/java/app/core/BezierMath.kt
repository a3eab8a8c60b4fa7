/*
 * Finds where one coordinate of a quadratic or cubic Bézier curve is zero or reaches its extremes,
 * working on the control values of a single axis. cubicBounds builds the derivative's control
 * values, lets solveQuadraticRoots and storeClampedRoot write candidate parameters into a caller's
 * buffer, then evaluates cubicPoint at each one to widen the endpoint range. Every candidate goes
 * through the same clamp to [0,1] with a 1.05e-6 tolerance, and a rejected one becomes NaN.
 * findCubicRoot solves the cubic directly and returns a single parameter instead of filling a
 * buffer.
 */
package app.core

object BezierMath {
    /**
     * Returns RangeFactory.of(min, max) for the y values over t in [0,1]. roots needs room for
     * three entries from index, because rejected candidates are still written as NaN and the next
     * store reuses that slot. Example with 0,1,1,0: the derivative values 3,0,-3 give t=0.5
     * through the degenerate branch. The second-derivative denominator is 0, so its infinite t is
     * rejected. cubicPoint at 0.5 is 0.75, so the range is 0 to 0.75.
     */
    fun cubicBounds(p0y: Float, p1y: Float, p2y: Float, p3y: Float, roots: FloatArray, index: Int): Long {
        // These are the control values of the derivative, a quadratic Bézier, each scaled by 3;
        // its zeros are the axis extremes.
        val dy1y0 = 3f * (p1y - p0y)
        val dy2y0 = 3f * (p2y - p1y)
        val dy3y0 = 3f * (p3y - p2y)
        var added = solveQuadraticRoots(dy1y0, dy2y0, dy3y0, roots, index)
        // Root of the second derivative
        val t = -((dy2y0 - dy1y0) * 2f) / ((dy3y0 - dy2y0) * 2f - (dy2y0 - dy1y0) * 2f)
        // A zero denominator gives an infinite t and 0/0 gives NaN, and the store rejects both.
        // This extra slot only feeds min and max, so it need not be in sorted order.
        added += storeClampedRoot(t, roots, index + added)
        // The endpoints are always included, so with no interior roots the range is just p0y to
        // p3y.
        var min = kotlin.math.min(p0y, p3y)
        var max = kotlin.math.max(p0y, p3y)
        for (i in 0 until added) {
            val v = cubicPoint(p0y, p1y, p2y, p3y, roots[index + i])
            min = kotlin.math.min(min, v)
            max = kotlin.math.max(max, v)
        }
        return RangeFactory.of(min, max)
    }

    fun storeClampedRoot(t: Float, roots: FloatArray, index: Int): Int = storeUnitRoot(t, roots, index)

    /**
     * Writes the zeros in [0,1] of (p0-2p1+p2)t² + 2(p1-p0)t + p0, which is the quadratic Bézier
     * with control values p0, p1, p2, starting at index. Returns how many it kept, from 0 to 2, in
     * ascending order.
     */
    fun solveQuadraticRoots(p0: Float, p1: Float, p2: Float, roots: FloatArray, index: Int): Int {
        val ad = p0.toDouble()
        val bd = p1.toDouble()
        val cd = p2.toDouble()
        val bd2 = bd * 2.0
        val denom = ad - bd2 + cd
        // With a zero leading term the equation is linear, with root p0/(2(p0-p1)), written here
        // using p0 = 2p1 - p2. If p1 equals p2, all three values are equal and no root is
        // reported, even when that value is 0.
        if (denom == 0.0) {
            return if (bd == cd) 0 else storeUnitRoot(((bd2 - cd) / (bd2 - cd * 2.0)).toFloat(), roots, index)
        }
        // A negative discriminant makes this NaN, so both candidates below are rejected and 0 is
        // returned.
        val tDisc = -kotlin.math.sqrt(bd * bd - cd * ad)
        val add2 = -ad + bd
        // These are the two roots, (p0-p1+sqrt)/denom and (p0-p1-sqrt)/denom.
        val tCos = (-(tDisc + add2) / denom).toFloat()
        val tSin = ((tDisc - add2) / denom).toFloat()
        // The second store goes to index+added, so a rejected first root is overwritten rather
        // than leaving a gap.
        var added = storeUnitRoot(tCos, roots, index)
        added += storeUnitRoot(tSin, roots, index + added)
        // This runs only when both roots were kept: they are put in ascending order, or a double
        // root is counted once.
        if (added > 1) {
            if (roots[index] > roots[index + 1]) {
                val swap = roots[index]
                roots[index] = roots[index + 1]
                roots[index + 1] = swap
            } else if (roots[index] == roots[index + 1]) {
                added -= 1
            }
        }
        return added
    }

    /**
     * Clamps r to [0,1] and keeps it only if clamping moved it by at most 1.05e-6, so small
     * overshoots snap to 0 or 1. For example, -5e-7 is stored as 0 and counts 1, while 1.5 becomes
     * NaN and counts 0. A NaN r stays NaN because every comparison with it is false. The slot is
     * written in every case.
     */
    fun storeUnitRoot(r: Float, roots: FloatArray, index: Int): Int {
        var v = 0f
        if (!(r < 0f)) v = r
        if (v > 1f) v = 1f
        if (Math.abs(v - r) > 1.05e-6f) v = Float.NaN
        roots[index] = v
        return if (!v.isNaN()) 1 else 0
    }

    /**
     * Returns one parameter in [0,1] where the cubic Bézier with control values p0 to p3 is zero,
     * or NaN when none is found. Candidates are tried in a fixed order and the first one inside
     * [0,1], under the same 1.05e-6 tolerance, is returned; that need not be the smallest root.
     */
    fun findCubicRoot(p0: Float, p1: Float, p2: Float, p3: Float): Float {
        // Solve p0 - 3*(p0-p1)*t + 3*(p0-2*p1+p2)*t^2 + t^3*(-p0+3*(p1-p2)+p3) = 0
        val d0 = p0.toDouble()
        // a, b and c are the t², t and t³ coefficients, and d0 is the constant term.
        val a = (d0 - p1 * 2.0 + p2) * 3.0
        val b = (p1 - p0) * 3.0
        val c = -p0 + (p1 - p2) * 3.0 + p3

        val eps = 1e-7
        // A cubic coefficient below 1e-7 in magnitude counts as zero, which falls back to the
        // quadratic formula. If a is also tiny the linear root is used, and if b is tiny too the
        // result is NaN.
        if (kotlin.math.abs(c - 0.0) < eps) {
            // Quadratic (or linear) solution
            if (kotlin.math.abs(a - 0.0) < eps) {
                // linear
                if (kotlin.math.abs(b - 0.0) < eps) return Float.NaN
                val t = -d0 / b
                val clamped = when {
                    t < 0.0 -> 0.0
                    t > 1.0 -> 1.0
                    else -> t
                }.toFloat()
                return if (kotlin.math.abs(clamped - t.toFloat()) > 1.05e-6f) Float.NaN else clamped
            } else {
                // A negative discriminant makes sqrt NaN, so both candidates fail and NaN is
                // returned.
                val sqrt = kotlin.math.sqrt(b * b - 4.0 * a * d0)
                var s = ((sqrt - b) / (2.0 * a)).toFloat()
                var inDomain = s
                if (inDomain < 0f) inDomain = 0f
                if (inDomain > 1f) inDomain = 1f
                if (kotlin.math.abs(inDomain - s) > 1.05e-6f) inDomain = Float.NaN
                if (!inDomain.isNaN()) return inDomain

                s = ((-b - sqrt) / (2.0 * a)).toFloat()
                var inDomain2 = s
                if (inDomain2 < 0f) inDomain2 = 0f
                if (inDomain2 > 1f) inDomain2 = 1f
                if (kotlin.math.abs(inDomain2 - s) > 1.05e-6f) inDomain2 = Float.NaN
                return if (inDomain2.isNaN()) Float.NaN else inDomain2
            }
        }

        // Cubic solution
        val s0 = a / c
        val s1 = b / c
        // In the monic form t³ + s0·t² + s1·t + d0/c, p and q are the depressed-cubic terms. The
        // sign of q² + p³ selects three real roots, a repeated root, or one real root.
        val p = (s1 * 3.0 - s0 * s0) / 9.0
        val q = (2.0 * s0 * s0 * s0 - 9.0 * s0 * s1 + d0 / c * 27.0) / 54.0
        val pCubed = p * p * p
        val discriminant = q * q + pCubed
        val third = s0 / 3.0

        return when {
            // Three real roots come from 2·cbrt(d)·cos((theta+2kπ)/3) - s0/3, tried for k = 0, 1,
            // 2 in that order.
            discriminant < 0.0 -> {
                val d = kotlin.math.sqrt(-pCubed)
                var n = -q / d
                // Rounding can push -q/d slightly past ±1, and acos would then return NaN.
                if (n < -1.0 ) n = -1.0
                if (n > 1.0 ) n = 1.0
                val theta = kotlin.math.acos(n)
                val an = cubeRoot(d.toFloat()) * 2.0

                var r = (an * kotlin.math.cos(theta / 3.0) - third).toFloat()
                if (r < 0f) r = 0f
                if (r > 1f) r = 1f
                if (kotlin.math.abs(r - (an * kotlin.math.cos(theta / 3.0) - third).toFloat()) > 1.05e-6f) r = Float.NaN
                if (!r.isNaN()) return r

                r = (an * kotlin.math.cos((theta + 2.0 * Math.PI) / 3.0) - third).toFloat()
                if (r < 0f) r = 0f
                if (r > 1f) r = 1f
                if (kotlin.math.abs(r - (an * kotlin.math.cos((theta + 2.0 * Math.PI) / 3.0) - third).toFloat()) > 1.05e-6f) r = Float.NaN
                if (!r.isNaN()) return r

                r = (an * kotlin.math.cos((theta + 4.0 * Math.PI) / 3.0) - third).toFloat()
                if (r < 0f) r = 0f
                if (r > 1f) r = 1f
                if (kotlin.math.abs(r - (an * kotlin.math.cos((theta + 4.0 * Math.PI) / 3.0) - third).toFloat()) > 1.05e-6f) r = Float.NaN
                return if (r.isNaN()) Float.NaN else r
            }
            // Only an exact zero comes here; a discriminant that is merely tiny takes one of the
            // other branches.
            discriminant == 0.0 -> {
                val u1 = -cubeRoot(q.toFloat())
                val thirdF = third.toFloat()
                // The simple root 2·u1 - s0/3 is tried before the double root -u1 - s0/3.
                var r = 2.0f * u1 - thirdF
                if (r < 0f) r = 0f
                if (r > 1f) r = 1f
                if (kotlin.math.abs(r - (2.0f * u1 - thirdF)) > 1.05e-6f) r = Float.NaN
                if (!r.isNaN()) return r

                r = -u1 - thirdF
                if (r < 0f) r = 0f
                if (r > 1f) r = 1f
                if (kotlin.math.abs(r - (-u1 - thirdF)) > 1.05e-6f) r = Float.NaN
                return if (r.isNaN()) Float.NaN else r
            }
            else -> {
                // The one real root is Cardano's sum of two cube roots; if it lies outside [0,1],
                // NaN is returned.
                val sqrt = kotlin.math.sqrt(discriminant)
                var r = (cubeRoot((sqrt - q).toFloat()) - cubeRoot((sqrt + q).toFloat()) - third).toFloat()
                if (r < 0f) r = 0f
                if (r > 1f) r = 1f
                if (kotlin.math.abs(r - (cubeRoot((sqrt - q).toFloat()) - cubeRoot((sqrt + q).toFloat()) - third).toFloat()) > 1.05e-6f) r = Float.NaN
                return if (r.isNaN()) Float.NaN else r
            }
        }
    }
    /**
     * Evaluates the cubic Bézier at t in Horner form with its power-basis coefficients. Example
     * with 0,0,1,1 at t=0.5: ((-2·0.5+3)·0.5+0)·0.5 = 0.5.
     */
    fun cubicPoint(p0: Float, p1: Float, p2: Float, p3: Float, t: Float): Float {
        val dp0 = (p1 - p0) * 3.0f
        val dp3 = p3 + (p1 - p2) * 3.0f - p0
        val dp1 = (p2 - p1 * 2.0f + p0) * 3.0f
        return ((dp3 * t + dp1) * t + dp0) * t + p0
    }

    /**
     * Computes 3t·(p1 + (p2-2p1)t + (p1-p2+1/3)t²), the value of a cubic Bézier whose end control
     * values are 0 and 1 and whose inner ones are p1 and p2. 0.33333334f is the float nearest 1/3.
     * With p1=p2=0.5 and t=0.5 it gives 0.5.
     */
    fun cubicDerivative(p1: Float, p2: Float, t: Float): Float {
        return (((p1 - p2 + 0.33333334f) * t + (p2 - 2.0f * p1)) * t + p1) * 3.0f * t
    }
}
