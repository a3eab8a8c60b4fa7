/*
 * Round progress indicator that paints a pie wedge clockwise from the top in proportion to
 * progress, over a background drawable chosen by download state. The wedge color and default wait
 * drawable follow the light or dark theme, and setDrawableIds and setColor replace them.
 */
package com.beltelix.app.wedevotebible.tools.widget;

import app.core.DownloadStatusChecker;
import app.core.ThemeUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralterix.bible.R;

public class CircleProgressBar extends ProgressBar {
    public final Paint paint = new Paint();
    public int color;
    public int progressDrawable;
    public int waitDrawable;
    public int resumeDrawable;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initResources();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    public final void initResources() {
        if (ThemeUtils.isLightTheme()) {
            color = -1712469040;
            waitDrawable = R.drawable.ic_download_wait;
        } else {
            color = -1717224641;
            waitDrawable = R.drawable.ic_download_wait_dark;
        }
        progressDrawable = R.drawable.ic_download_progress;
        resumeDrawable = R.drawable.ic_download_resume;
        paint.setColor(color);
    }

    public void setDownloadState(int state, int progress) {
        // While the checker reports the state as in progress, a negative progress keeps the
        // current value; state 2 shows the resume drawable and any other state the wait drawable,
        // both resetting progress to zero.
        if (DownloadStatusChecker.isInProgress(state)) {
            if (progress >= 0) {
                setProgress(progress);
            }
            setBackgroundResource(progressDrawable);
        } else if (state == 2) {
            setBackgroundResource(resumeDrawable);
            setProgress(0);
        } else {
            setBackgroundResource(waitDrawable);
            setProgress(0);
        }
    }

    public void setDrawableIds(int waitDrawable, int progressDrawable, int resumeDrawable) {
        this.waitDrawable = waitDrawable;
        this.progressDrawable = progressDrawable;
        this.resumeDrawable = resumeDrawable;
    }

    public RectF arcBounds;

    @Override
    public void onDraw(Canvas canvas) {
        int max = getMax();
        int progress = getProgress();
        // Inset by one twelfth per side and computed once, on the first draw, from the size at
        // that time; a 120 by 120 view gives 10 to 110.
        if (arcBounds == null) {
            arcBounds = new RectF(1.0f * getWidth() / 12, 1.0f * getHeight() / 12, 11.0f * getWidth() / 12, 11.0f * getHeight() / 12);
        }
        // Starting at -90 degrees begins at the top; progress 25 of max 100 sweeps 90 degrees,
        // closed to the center as a slice.
        canvas.drawArc(arcBounds, -90, 360.0f * progress / max, true, paint);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }
}
