/*
 * Lifts a dragged RecyclerView child above its siblings and moves it by the drag offset. On the
 * first active draw, it stores the view's current elevation in a view tag and raises the view to
 * one above the highest elevation among its siblings. clearView restores the stored elevation,
 * clears the tag and resets both translations. A single shared INSTANCE is created in the static
 * initializer.
 */
package app.core;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

public class ElevationTouchCallback
implements ItemTouchUiHandler {
    public static final ItemTouchUiHandler INSTANCE;

    /**
     * Scans every child except view and returns the highest elevation, or 0 when there are no
     * other children; with siblings at 2, 5 and 3 it returns 5, so onDraw sets the dragged view to
     * 6.
     */
    public static float findMaxElevation(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        float maxElevation = 0.0f;
        int index = 0;
        while (index < childCount) {
            View child = recyclerView.getChildAt(index);
            float candidate = maxElevation;
            if (child != view) {
                float elevation = InsetsHelper.getElevation(child);
                candidate = maxElevation;
                if (elevation > maxElevation) {
                    candidate = elevation;
                }
            }
            ++index;
            maxElevation = candidate;
        }
        return maxElevation;
    }

    @Override
    public void clearView(View view) {
        Object object = view.getTag(R.id.item_touch_helper_previous_elevation);
        // The instanceof check skips the restore when no elevation was ever saved, for example for
        // a view that was never drawn while active.
        if (object instanceof Float) {
            InsetsHelper.setElevation(view, (Float)object);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The null tag check means the original elevation is saved and raised only once per drag,
        // while later frames only update the translation.
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float previousElevation = Float.valueOf(InsetsHelper.getElevation(view));
            InsetsHelper.setElevation(view, ElevationTouchCallback.findMaxElevation(recyclerView, view) + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, (Object)previousElevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

    static {
        INSTANCE = new ElevationTouchCallback();
    }
}
