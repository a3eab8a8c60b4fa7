/*
 * Converts between Android Rect and RectF and the TargetPosition and Rectangle types, keeping
 * left, top, right and bottom in that order.
 */
package app.core

import android.graphics.Rect
import android.graphics.RectF

object RectConverters {

    @Serializer2
    @JvmStatic
    fun floatRectToRoundedRect(floatRect: TargetPosition): Rect {
        return Rect(
            floatRect.left.toInt(),
            floatRect.top.toInt(),
            floatRect.right.toInt(),
            floatRect.bottom.toInt()
        )
    }

    @JvmStatic
    fun floatRectToRectF(floatRect: TargetPosition): RectF {
        return RectF(floatRect.left, floatRect.top, floatRect.right, floatRect.bottom)
    }

    @JvmStatic
    fun intRectToRect(intRect: Rectangle): Rect {
        return Rect(intRect.left, intRect.top, intRect.right, intRect.bottom)
    }

    @JvmStatic
    fun rectToFloatRect(rect: Rect): TargetPosition {
        return TargetPosition(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.bottom.toFloat()
        )
    }

    @JvmStatic
    fun rectFToFloatRect(rectF: RectF): TargetPosition {
        return TargetPosition(rectF.left, rectF.top, rectF.right, rectF.bottom)
    }

    @JvmStatic
    fun rectToIntRect(rect: Rect): Rectangle {
        return Rectangle(rect.left, rect.top, rect.right, rect.bottom)
    }
}
