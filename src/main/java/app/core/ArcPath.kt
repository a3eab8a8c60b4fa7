/*
 * Interpolates points over time along quarter-ellipse arcs or straight lines between keyframes.
 * The constructor builds one row of ArcSegment per time interval, one segment per x/y pair, and
 * picks each arc's direction from the mode sequence. interpolate and getDerivatives find the first
 * row whose end time covers the query, then write positions or velocities into the caller's array.
 * Arc segments keep the sin and cos from their last computeAngle call, and the readers use those
 * values.
 */
package app.core

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Segment tabellarisk av flera ArcSegment
 */
class ArcPath(arcModes: IntArray, timePoints: FloatArray, y: Array<FloatArray>) {
    val extrapolate: Boolean = true
    /**
     * Covers one x/y pair over one interval. Sign is -1 for mode 1, for mode 4 when y rises, and
     * for mode 5 when y falls. Mode 3, or a change under 0.001 on either axis, gives a line.
     */
    class ArcSegment(mode: Int, time1: Float, time2: Float, x1: Float, y1: Float, x2: Float, y2: Float) {
        val startTime = time1
        val endTime = time2
        val invDuration = 1f / (time2 - time1)
        var arcLength = 0f
        val startX = x1
        val startY = y1
        val endX = x2
        val endY = y2
        val isLinear: Boolean

        /**
         * Arcs place the point at (baseX + normalX·sinθ, baseY + normalY·cosθ). Lines keep their
         * velocity per time unit in baseX and baseY, and their normals are NaN.
         */
        val normalX: Float
        val normalY: Float
        val baseX: Float
        val baseY: Float
        val sign: Float
        val speedScale: Float

        /**
         * With sign -1 the fraction is measured from the end, so the angle falls as time rises.
         * remap turns the fraction into an angle fraction that gives even arc-length steps, and
         * this is scaled to a quarter turn. Example with sign 1: at the start, sin 0 and cos 1
         * give (x1, y2 − (y2 − y1)) = (x1, y1). At the end, sin 1 and cos 0 give (x2, y2).
         */
        fun computeAngle(time: Float) {
            val p: Float = (if (sign == -1f) (endTime - time) else (time - startTime)) * invDuration
            val angle = remap(p)*1.5707963267948966f//  PI/2=1.5707963267948966
            sin = Math.sin(angle.toDouble()).toFloat()
            cos = Math.cos(angle.toDouble()).toFloat()

        }

        /**
         * Differentiates the arc point by θ, then scales the unit tangent to speedScale (arcLength
         * per duration). It applies sign because θ falls over time when sign is -1. The tangent
         * length is never zero, because arcs have both axis changes of at least 0.001. Reads sin
         * and cos, so computeAngle must run first.
         */
        fun getDerivativeX()  : Float{

            val vx=normalX*cos
            val vy=-normalY*sin
            val v=speedScale/ Math.hypot(vx.toDouble(), vy.toDouble()).toFloat()
            return vx*sign*v
        }


        fun getDerivativeY()  : Float{
            val vx=normalX*cos
            val vy=-normalY*sin
            val v=speedScale/ Math.hypot(vx.toDouble(), vy.toDouble()).toFloat()

            return vy*sign*v
        }

        /**
         * p is not clamped, so times outside the interval extrapolate along the line.
         */
        fun xAt(time: Float): Float {
            val p: Float = (time - startTime) * invDuration
            return startX + (p) * (endX - startX)
        }

        fun yAt(time: Float): Float {
            val p: Float = (time - startTime) * invDuration
            return startY + (p) * (endY - startY)
        }

        // maps a time fraction (in 1/100 steps) to an angle fraction along the arc
        val lengthTable = FloatArray(101)
        var sin = 0f
        var cos = 0f

        companion object {
            @JvmStatic
            fun getCos(arc: ArcSegment): Float {
                return arc.cos
            }


            @JvmStatic
            fun getSin(arc: ArcSegment): Float {
                return arc.sin
            }
        }

        /**
         * Clamps x to [0, 1], then interpolates lengthTable at x·100. For example, x = 0.255 gives
         * lengthTable[25] + 0.5·(lengthTable[26] − lengthTable[25]). The x >= 1 check keeps index
         * + 1 within the 101 entries.
         */
        fun remap(x: Float): Float {
            if (x <= 0f) {
                return 0f
            }
            if (x >= 1f) {
                return 1f
            }
            val xx = x * 100
            val index = xx.toInt()
            return lengthTable[index] + (xx - index) * (lengthTable[index + 1] - lengthTable[index])
        }

        /**
         * Sums chord lengths of the quarter ellipse from (0, y1 − y2) to (x2 − x1, 0) over len
         * even angle steps. The running sums go into the shared CosineTable.percentCache from
         * index 1. Each call overwrites that array, so it serves only as scratch; the results kept
         * are arcLength and lengthTable.
         */
        fun buildTable(x1: Float, y1: Float, x2: Float, y2: Float) {
            val a1 = CosineTable.percentCache
            val my = y1 - y2
            val dx = x2 - x1
            val len = a1.size - 1
            var ldy = my
            var ldx = 0f
            var dist = 0f

            for (r in 1..len) {
               val angle = Math.toRadians(90 * 1.0*r / len).toFloat()
               val sin=Math.sin(angle.toDouble()).toFloat()
               val cos=Math.cos(angle.toDouble()).toFloat()
               val dy= cos*my
               val px= sin*dx
                dist += Math.hypot((px - ldx).toDouble(), (dy - ldy).toDouble()).toFloat()
                a1[r]=dist
                ldx=px
                ldy=dy

            }
            arcLength = dist
            for (i in 1..len) {
                a1[i] = a1[i] / arcLength
            }  // normalize to 1.0
            // For arc-length fraction i/100, finds the matching angle fraction. If fraction 0.5
            // lies between a1[40] = 0.48 and a1[41] = 0.52, the result is (40 + 0.02/0.04)/len =
            // 40.5/len. An exact hit at index k gives k/len.
            for (i in lengthTable.indices) {
                val fraction = 1.0f *i / (lengthTable.size - 1)
                val found_index = a1.binarySearch(fraction)
                if (found_index >= 0) {
                    lengthTable[i] = found_index / len.toFloat()
                } else if (found_index == -1) {
                    lengthTable[i] = 0f
                } else {  // do a linear interpolation
                    val end = -(found_index) - 1
                    val start = end - 1
                    lengthTable[i] = (start + (fraction - a1[start]) / (a1[end] - a1[start])) / (len).toFloat()
                }
            }
        }

        init {

            sign =  if (mode == 1 ||
                (mode == 4 && (y2 - y1) > 0) ||
                (mode == 5 && (y2 - y1) < 0)) {
                 -1f
            } else 1f
            val xd = x2 - x1
            val yd = y2 - y1

            val linear = (mode == 3) || (abs(xd) < 0.001f) || (abs(yd) < 0.001f)
            if (!linear) {

                normalX = sign*xd
                normalY = -sign*yd
                // The bases make the start time give (x1, y1) and the end time give (x2, y2) for
                // either sign. With sign -1, p runs from 1 to 0, giving (x2 − xd, y1) and then
                // (x2, y1 + yd).
                baseX = if(sign==1f) x1 else x2
                baseY = if(sign==1f) y2 else y1
                buildTable(x1, y1, x2, y2)
                speedScale=arcLength*invDuration

                isLinear = false
            } else {
                isLinear = true;
                baseX = xd * invDuration
                baseY = yd * invDuration
                arcLength=Math.hypot(yd.toDouble(), xd.toDouble()).toFloat()
                normalX = Float.NaN
                normalY = Float.NaN
                speedScale=arcLength*invDuration

            }
        }
    }

    val segments: Array<Array<ArcSegment>>

    init {
        // Needs at least two time points. y[i] holds the flattened x/y pairs at timePoints[i], and
        // arcModes[i] picks the mode for interval i.
        val segmentsCount = timePoints.size - 1;


        segments = Array(segmentsCount) { arrayOf<ArcSegment>() }
        // pre and post carry over between intervals. Modes 1 and 2 set both; 3 toggles pre between
        // 1 and 2 and uses it; 4 and 5 set only post; 0 gives a line; any other value keeps the
        // previous post. For example, modes [3, 3] give segment modes 2 and then 1.
        var pre = 1
        var post = 1
        for (i in 0 until segmentsCount) {
            when (arcModes[i]) {
                1 -> {
                    pre = 1
                    post = pre
                }
                2 -> {
                    pre = 2
                    post = pre
                }
                3 -> {
                    pre = if (pre == 1) 2 else 1
                    post = pre
                } // flip start side
                4 -> {
                    post = 4
                }
                5 -> {
                    post = 5
                }
                0 -> {
                    post = 3
                } // line
            }
            val xx = y[i]
            val xx2 = y[i + 1]

            val t1 = timePoints[i]
            val t2 = timePoints[i + 1]
            val dim = xx.size / 2
            val dim1 = (xx.size % 2) + dim
            segments[i] = Array(dim1) {
                val m = post; ArcSegment(
                mode = m,
                time1 = t1,
                time2 = t2,
                x1 = xx[it * 2],
                y1 = xx[it * 2 + 1],
                x2 = xx2[it * 2],
                y2 = xx2[it * 2 + 1]
            )
            }


        }
    }

    fun interpolate(time: Float, v: FloatArray) {

        val segmentTop = segments.size - 1

        val start = segments[0][0].startTime
        val end = segments[segmentTop][0].endTime
        val mode = v.size

        if (extrapolate && (time < start || time > end)) {
            // In this branch time is either before start or after end, so playBackwards means time
            // < start. The boundary position is extended by velocity × offset. For example, start
            // 0 and time −0.5 give the position at 0 plus the derivative times −0.5.
            val playBackwards = !(time > end)
            val arrayId=if (playBackwards ) 0 else  segmentTop
            val timeToEval= if (playBackwards )start else end
            val timeOff=time-timeToEval
            var j = 0
            for (i in 0 until mode - 1 step 2) {
                val seg = segments[arrayId][j]
                if (seg.isLinear) {
                    v[i] = seg.xAt(timeToEval)+seg.baseX * timeOff
                    v[i + 1] = seg.yAt(timeToEval)+seg.baseY * timeOff
                } else {
                    seg.computeAngle(timeToEval)
                    val cx = seg.baseX + seg.normalX * ArcSegment.getSin(seg)
                    val cy = seg.baseY + seg.normalY * ArcSegment.getCos(seg)
                    v[i] = cx+seg.getDerivativeX()*timeOff
                    v[i + 1] = cy+ seg.getDerivativeY()*timeOff
                }
                j += 1
            }
            return
        }

        val timeToCalculate = if (extrapolate)time else min(max(time, start), end)
        
        var found = false
        // The first row whose end time is at or past the query wins. All segments in a row share
        // end times, so either every pair is written or none is.
        loop@for (arrayId in segments.indices) {

            var j = 0
            for (i in 0 until mode - 1 step 2) {
                val seg = segments[arrayId][j]
                if (timeToCalculate  <= seg.endTime) {
                    if (seg.isLinear) {
                        v[i] = seg.xAt(timeToCalculate)
                        v[i + 1] = seg.yAt(timeToCalculate)
                    } else {
                        seg.computeAngle(timeToCalculate)
                        val cx = seg.baseX + seg.normalX * ArcSegment.getSin(seg)
                        val cy = seg.baseY + seg.normalY * ArcSegment.getCos(seg)
                        v[i] = cx
                        v[i + 1] = cy

                    }
                    found = true
                }
                j  += 1
            }
            if (found) break@loop
        }
    }

    /**
     * Unlike interpolate, clamps time to the keyframe range, so outside it the velocity at the
     * nearer end is returned.
     */
    fun getDerivatives(time: Float, v: FloatArray) {
        val start = segments[0][0].startTime
        val end = segments[segments.size - 1][0].endTime
        val time2 = if (time < start) start else time
        val time3 = if (time2 > end) end else time2
        val length = v.size
        var found = false
        loop@for (arrayId in segments.indices) {
            var j = 0
            for (i in 0 until length - 1 step 2) {
                val seg = segments[arrayId][j]
                if (time3 <= seg.endTime) {
                    if (seg.isLinear) {
                        v[i] = seg.baseX
                        v[i + 1] = seg.baseY
                    } else {
                        seg.computeAngle(time3)
                        v[i] = seg.getDerivativeX()
                        v[i + 1] = seg.getDerivativeY()
                    }
                    found = true
                }
                j  += 1
            }
            if (found) break@loop
        }
    }
}
