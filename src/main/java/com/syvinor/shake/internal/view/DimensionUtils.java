package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels for the screen of the given context.
 */
final class DimensionUtils {

    private DimensionUtils() {
    }

    static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
