/*
 * Draws a bar chart of group plan reports, one slot per day, on a canvas. setData copies the
 * reports, pads them with zero-count days to at least seven entries around a start day, optionally
 * reverses them for right-to-left display, and records the largest total. onDraw then draws the
 * baseline and vertical axis, a tick and date label per day, and three coloured bars per day.
 * valueToY and drawBar depend on maxTotal from setData and gridStep from onDraw, so nothing is
 * drawn until setData has run.
 */
package com.beltelix.app.wedevotebible.plan.group.widget;

import app.core.DateUtil;
import app.core.DimenUtils;
import app.core.LanguageUtils;
import app.core.ThemeUtils;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity;

import java.util.ArrayList;
import java.util.Collections;

public class StatisticView extends AppCompatImageView {

    /**
     * Days in display order, earliest first, or latest first when isRtl; setData always leaves at
     * least seven entries.
     */
    public ArrayList<GroupPlanReportEntity> reports;
    public Paint paint;
    public float margin;
    /**
     * One fifth of the height inside the top and bottom margins, recomputed on every onDraw.
     */
    public float gridStep;
    public boolean isRtl;
    /**
     * Largest total among the reports; it maps to the tallest possible bar.
     */
    public int maxTotal = 1;

    public StatisticView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Read once at construction, so a later change of display language does not affect an
        // existing view.
        isRtl = LanguageUtils.isArabicDisplay();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        margin = DimenUtils.dpToPx(15.0F, getContext());
        float fontSize = DimenUtils.dpToPx(12.0F, getContext());
        paint.setTextSize(fontSize);
    }

    /**
     * Example: bottom 400, step 50, maxTotal 10, value 5 gives 400 - 200 / 10 * 5 = 300.
     */
    public final float valueToY(float bottom, float step, int value) {
        // The highest value reaches four grid steps above the baseline
        return bottom - step * 4.0F / maxTotal * value;
    }

    /**
     * Draws a 20 px wide bar from the baseline up to the scaled value, with the number 5 px above
     * it; zero or negative values draw nothing. The caller sets the paint colour beforehand.
     */
    public final void drawBar(Canvas canvas, float startX, float bottom, int value) {
        if (value > 0) {
            float barTop = valueToY(bottom, gridStep, value);
            canvas.drawRect(startX, barTop, startX + 20.0F, bottom, paint);
            canvas.drawText(String.valueOf(value), startX + 5.0F, barTop - 5.0F, paint);
        }
    }

    /**
     * The reports are copied and reversed, and the first entry's day is compared with the start
     * day. While that day is after the start day, zero-count days one day earlier are prepended.
     * Example: with a start day S and the first report on S+2d, entries for S+1d and S are added.
     * Days are then appended after the last entry until there are seven; longer lists are not
     * trimmed. With no reports, seven zero days starting at timeMillis are added.
     */
    public void setData(ArrayList<GroupPlanReportEntity> groupPlanReportEntities, int day) {
        reports = new ArrayList<>(groupPlanReportEntities);
        Collections.reverse(reports);
        // Last millisecond of the start day
        long timeMillis = DateUtil.startOfWeekMillis(day) + 86399999L;
        if (!reports.isEmpty()) {
            long startExistMillis = reports.get(0).getDayTime();
            while (startExistMillis > timeMillis) {
                startExistMillis -= 86400000L;
                reports.add(0, new GroupPlanReportEntity(startExistMillis, 0, 0, 0, 0));
            }
            long lastTimeMillis = reports.get(reports.size() - 1).getDayTime();
            while (reports.size() < 7) {
                lastTimeMillis += 86400000L;
                reports.add(new GroupPlanReportEntity(lastTimeMillis, 0, 0, 0, 0));
            }
        } else {
            while (reports.size() < 7) {
                reports.add(new GroupPlanReportEntity(timeMillis, 0, 0, 0, 0));
                timeMillis += 86400000L;
            }
        }
        // Reversed so that drawing left to right puts the earliest day on the right.
        if (isRtl) {
            Collections.reverse(reports);
        }
        // Only totals set the scale; the list is never empty here, so orElse is not reached.
        maxTotal = reports.stream().mapToInt(GroupPlanReportEntity::getTotal).max().orElse(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (reports == null || reports.isEmpty()) {
            return;
        }

        int itemCount = reports.size();
        int width = getWidth();
        int height = getHeight();
        // Axis and label colour follows the theme; the bar loops below change the colour, so it is
        // reset on each draw.
        if (ThemeUtils.isLightTheme()) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.neutral_04_color_light));
        } else {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        // Example: height 300 and margin 30 give gridStep 48 and a baseline at 300 - 48 - 30 =
        // 222, leaving one step plus a margin below for the date labels.
        gridStep = (height - 2.0F * margin) / 5.0F;
        // The width left after three margins is split evenly among the days.
        float itemWidth = (width - margin * 3.0F) / itemCount;
        if (isRtl) {
            float bottom = height - gridStep - margin;
            canvas.drawLine(margin, bottom, width - margin, bottom, paint);
            // In right-to-left mode the vertical axis sits at the right edge rather than the left.
            canvas.drawLine(width - margin, bottom, width - margin, 0.0F, paint);
            // Ticks start three margins from the left and step by itemWidth; each label starts 30
            // px left of its tick and one margin below the baseline.
            float tempItemWidth = margin * 3.0F;
            for (int i = 0; i < itemCount; i++) {
                canvas.drawLine(tempItemWidth, bottom, tempItemWidth, bottom + 8.0F, paint);
                canvas.drawText(DateUtil.formatOffsetDayMonth(reports.get(i).getDayTime()), tempItemWidth - 30.0F, margin + bottom, paint);
                tempItemWidth += itemWidth;
            }
            // Bars start 2.27 margins from the left; the three bars in a slot are 22 px apart,
            // which leaves a 2 px gap between 20 px bars.
            float barStart = margin * 2.27F;
            for (int i = 0; i < itemCount; i++) {
                float startX = i * itemWidth + barStart;
                // In right-to-left mode the bars run expired-done, done, total, mirroring the
                // left-to-right order.
                paint.setColor(ContextCompat.getColor(getContext(), R.color.orange_05_color_light));
                drawBar(canvas, startX, bottom, reports.get(i).getExpiredDone());
                paint.setColor(ContextCompat.getColor(getContext(), R.color.green_4DCC33));
                drawBar(canvas, startX + 22.0F, bottom, reports.get(i).getDone());
                paint.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.theme_blue_06_color));
                drawBar(canvas, startX + 44.0F, bottom, reports.get(i).getTotal());
            }
        } else {
            float bottom = height - gridStep - margin;
            canvas.drawLine(margin, bottom, width - margin, bottom, paint);
            canvas.drawLine(margin, bottom, margin, 0.0F, paint);
            float tempItemWidth = margin * 3.0F;
            for (int i = 0; i < itemCount; i++) {
                canvas.drawLine(tempItemWidth, bottom, tempItemWidth, bottom + 8.0F, paint);
                canvas.drawText(DateUtil.formatOffsetDayMonth(reports.get(i).getDayTime()), tempItemWidth - 30.0F, margin + bottom, paint);
                tempItemWidth += itemWidth;
            }
            float barStart = margin * 2.27F;
            for (int i = 0; i < itemCount; i++) {
                float startX = i * itemWidth + barStart;
                paint.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.theme_blue_06_color));
                drawBar(canvas, startX, bottom, reports.get(i).getTotal());
                paint.setColor(ContextCompat.getColor(getContext(), R.color.green_4DCC33));
                drawBar(canvas, startX + 22.0F, bottom, reports.get(i).getDone());
                paint.setColor(ContextCompat.getColor(getContext(), R.color.orange_05_color_light));
                drawBar(canvas, startX + 44.0F, bottom, reports.get(i).getExpiredDone());
            }
        }
    }
}
