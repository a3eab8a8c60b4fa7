package com.beltelix.app.wedevotebible.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the combined height of all its items.
 */
public class CustomExpandListView extends ListView {
    public CustomExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so that every item is laid out
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size within the 30 bits a MeasureSpec holds for size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
