/*
 * Reads three Material back-progress dimensions from the view's resources once, at construction,
 * giving the maximum horizontal shrink, horizontal grow and vertical scale distances for animating
 * a side container; the view itself goes to BackAnimationHelperBase.
 */
package app.core;

import android.content.res.Resources;
import android.view.View;

import com.google.android.material.R;

public class BackProgressAnimationHelper extends BackAnimationHelperBase<View> {
    public final float shrinkScaleXDistance;
    public final float growScaleXDistance;
    public final float scaleYDistance;

    public BackProgressAnimationHelper(View v) {
        super(v);
        Resources res = v.getResources();
        this.shrinkScaleXDistance = res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.growScaleXDistance = res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.scaleYDistance = res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }
}
