/*
 * Reads the maximum X and Y scale distances for a bottom container's back-progress animation from
 * dimension resources, once, at construction; both values then stay fixed for the life of the
 * helper.
 */
package app.core;

import android.content.res.Resources;
import android.view.View;

import com.google.android.material.R;

public class BackProgressBottomContainerHelper
extends BackAnimationHelper<View> {
    public final float maxScaleXDistance;
    public final float maxScaleYDistance;

    public BackProgressBottomContainerHelper(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.maxScaleYDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }
}
