/*
 * List view that paints the lines of a word page itself, underneath its child rows, then overlays
 * a text selection with a handle at each end. A line's top is the bottom of the line before it,
 * shifted up by a scroll offset derived from the first visible child or from the visible window.
 * The selection is held as two (line index, word offset) endpoints that may be set in either
 * order; drawing and text extraction both sort them first. Handle centres are recorded while
 * drawing, so findHandleAt reflects the most recent draw.
 */
package com.beltelix.app.wedevotebible.devotion;

import app.core.gh3;

import app.core.DimenUtils;
import app.core.WordLine;
import app.core.WordPage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralterix.bible.R;

public class FormatContentView extends ListView{

    /**
     * Handle centres in view coordinates, rewritten by each drawSelectionHandle call; both stay at
     * (0,0) until a selection has been drawn.
     */
    public PointF startHandle = new PointF();
    public PointF endHandle = new PointF();

    /**
     * A negative value means the margin is not loaded yet; dispatchDraw reads it once from
     * DimenUtils.
     */
    public float marginX = -1;
    /**
     * When firstVisibleIndex is -1, every line of the page is drawn; otherwise only visibleCount
     * lines starting at it are drawn.
     */
    public int firstVisibleIndex = -1;
    public int visibleCount = -1;
    public int highlightColor = Color.parseColor("#44005AFF");

    /**
     * An index of -1 means that endpoint is unset, and nothing is highlighted until both indexes
     * are 0 or more.
     */
    public int selectionStartIndex = -1;
    public int selectionStartOffset;
    public int selectionEndIndex = -1;
    public int selectionEndOffset;

    public WordPage wordPage;

    public FormatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 设置页面内容及可见行范围
    public void setPageWindow(WordPage wordPage, int first, int visible){
        // No invalidate is issued here, so new content shows on the next draw pass.
        this.wordPage = wordPage;
        this.firstVisibleIndex = first;
        this.visibleCount = visible;
    }

    public WordPage getWordPage(){
        return wordPage;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if(marginX < 0) {
            marginX = DimenUtils.getContentMargin(getContext());
        }

        if(wordPage != null) {
            // 绘制可见行
            drawVisiblePages(canvas);
        }

        // Page text and selection are drawn before super.dispatchDraw, so child rows paint on top
        // of both.
        drawSelection(canvas);

        super.dispatchDraw(canvas);
    }

    private float getListViewScrollY() {
        // With no child rows the offset is 0, so lines are laid out from the top of the view.
        if (getChildAt(0) == null) {
            return 0f;
        }

        if (firstVisibleIndex > 0) {
            return wordPage.getLineBottom(firstVisibleIndex - 1);
        }

        float scrollY = -getChildAt(0).getTop();
        if (getFirstVisiblePosition() > 0) {
            scrollY += wordPage.getLineBottom(getFirstVisiblePosition() - 1);
        }

        return scrollY;
    }

    public final void drawVisiblePages(Canvas canvas) {
        int startIndex = Math.max(firstVisibleIndex, 0);
        int endIndex = (firstVisibleIndex >= 0) ? firstVisibleIndex + visibleCount : wordPage.size();

        float scrollY = getListViewScrollY();

        for (int i = startIndex; i < endIndex; i++) {
            float pageTop = ((i == 0) ? 0 : wordPage.getLineBottom(i - 1)) - scrollY;
            float pageHeight = wordPage.getLineBottom(i)  - ((i == 0) ? 0 : wordPage.getLineBottom(i - 1));

            // Only lines that overlap the view vertically are drawn; each gets the view width
            // minus the margin, and the margin as its left x.
            if(pageTop + pageHeight >=0 && pageTop < getHeight()) {
                WordLine page = wordPage.get(i);
                page.draw(canvas, getWidth() - (int)marginX, marginX, pageTop);
            }
        }
    }

    /** 清除选区并重绘 */
    public void clearSelection() {
        if (selectionStartIndex >= 0 && selectionEndIndex >= 0) {
            selectionStartIndex = -1;
            selectionEndIndex = -1;
            invalidate();
        }
    }

    /**
     * Either endpoint may be moved past the other; the order is settled when drawing and
     * extracting text.
     */
    public void setSelectionPoint(int index, int offset, boolean isStart) {
        if(isStart) {
            selectionStartIndex = index;
            selectionStartOffset = offset;

        }else{
            selectionEndIndex = index;
            selectionEndOffset = offset;
        }

        invalidate();
    }

    public final void drawSelection(Canvas canvas) {
        if (selectionStartIndex >= 0 && selectionEndIndex >= 0 && wordPage != null) {
            int bottomIdx;
            int topIdx;
            int topOffset;
            int bottomOffset;
            // Each endpoint is packed as index * 1000 + offset, so (2,5) gives 2005 and (1,900)
            // gives 1900; this ordering holds only while offsets stay under 1000.
            if (selectionStartIndex * 1000 + selectionStartOffset < selectionEndIndex * 1000 + selectionEndOffset) {
                topIdx = selectionStartIndex;
                topOffset = selectionStartOffset;
                bottomIdx = selectionEndIndex;
                bottomOffset = selectionEndOffset;
            } else {
                topIdx = selectionEndIndex;
                topOffset = selectionEndOffset;
                bottomIdx = selectionStartIndex;
                bottomOffset = selectionStartOffset;
            }

            // Nothing is drawn when the whole selection lies above or below the view.
            if(getPageBottom(bottomIdx) < 0 || getPageTop(topIdx) > getHeight()){
                return;
            }

            Paint paint = new Paint();
            paint.setColor(highlightColor);

            for (int i = topIdx; i <= bottomIdx && i < wordPage.size(); i++) {
                WordLine page = wordPage.get(i);

                if(page.isEmpty()){
                    continue;
                }

                RectF rect;
                // On the top line the highlight starts at the selected word's x; on later lines,
                // or with an out-of-range offset, it starts at the first word, clamped to 0 if
                // negative.
                if(i == topIdx && topOffset >= 0 && topOffset < page.size()){
                    rect = new RectF(page.get(topOffset).getX(), getPageTop(i), 0, 0);
                }else{
                    rect = new RectF(page.getFirst().getX(), getPageTop(i), 0, 0);

                    if(page.getFirst().getX() < 0){
                        rect.left = 0;
                    }
                }
                // On the bottom line the highlight ends at the left edge of the word at
                // bottomOffset, so that word is not covered; on other lines it runs to the end of
                // the last word, capped at the maximum line width.
                if(i == bottomIdx  && bottomOffset < page.size()){
                    rect.right = page.get(bottomOffset).getX();
                }else{
                    rect.right = page.getLast().getX() + page.getLast().getWidth();
                    if(rect.right > DimenUtils.getMaxLineWidth()){
                        rect.right = DimenUtils.getMaxLineWidth();
                    }
                }
                rect.bottom = getPageBottom(i);

                // Rectangles are built in line coordinates and shifted by the margin to line up
                // with the drawn text.
                rect.offset(marginX, 0);
                canvas.drawRect(rect, paint);
            }

            paint.setColor(gh3.getColor(getContext(), R.color.red_9C1929));

            // 起始位置手柄
            drawSelectionHandle(canvas, paint, topIdx, topOffset, marginX, true);
            // 终点位置手柄
            drawSelectionHandle(canvas, paint, bottomIdx, bottomOffset, marginX, false);
        }
    }

    public final float getPageTop(int index) {
        // An index equal to size still falls through and gives the bottom of the last line.
        if (index > wordPage.size()) {
            return 0;
        }
        return ((index == 0) ? 0 : wordPage.getLineBottom(index - 1)) - getListViewScrollY();
    }

    public float getPageBottom(int index) {
        if (index >= 0 && index < wordPage.size()) {
            return wordPage.getLineBottom(index) - getListViewScrollY();
        }
        return 0;
    }

    public int getPageIndexAt(float y) {
        float contentY = y + getListViewScrollY();
        return wordPage.findLineAt(contentY);
    }

    public final void drawSelectionHandle(Canvas canvas, Paint paint, int pageIndex, int offset, float marginX, boolean isStart) {
        if (pageIndex >= wordPage.size()) {
            return;
        }
        WordLine page = wordPage.get(pageIndex);
        // x is 0 on an empty line, the word's left edge for an in-range offset, and the end of the
        // last word otherwise.
        float x = page.isEmpty() ? 0 : offset < page.size() ?
                page.get(offset).getX() : page.getLast().getX() + page.getLast().getWidth();

        float pointX = marginX + x;
        float startY = getPageTop(pageIndex);
        float endY = getPageBottom(pageIndex);

        float handleRadius = 15;

        // 画竖线
        canvas.drawLine(pointX, startY, pointX, endY, paint);
        // 画底部圆形把手
        float circleY = endY + handleRadius;
        canvas.drawCircle(pointX, circleY, handleRadius, paint);

        // 将把手位置记录下来，供触摸判断使用
        if (isStart) {
            startHandle.set(pointX, circleY);
        } else {
            endHandle.set(pointX, circleY);
        }
    }

    // 判断触摸点是否在某个把手上
    public int findHandleAt(float x, float y) {
        // Each handle is hit-tested as a 60 px square around its centre; the start handle is
        // checked first, so overlapping handles report 1. Returns 0 for none, 1 for start, 2 for
        // end.
        if (x > startHandle.x -30 && x < startHandle.x + 30 &&
                y > startHandle.y -30 && y < startHandle.y + 30) {
            return 1;
        }
        if (x > endHandle.x -30 && x < endHandle.x + 30 &&
                y > endHandle.y -30 && y < endHandle.y + 30) {
            return 2;
        }
        return 0;
    }

    public String getSelectText() {
        StringBuilder sb = new StringBuilder();
        if (selectionStartIndex < 0 || selectionEndIndex < 0) {
            return sb.toString();
        }

        // 保证 first 在 last 之前
        int first, last, firstOffset, lastOffset;
        if (selectionStartIndex * 1000 + selectionStartOffset < selectionEndIndex * 1000 + selectionEndOffset) {
            first = selectionStartIndex;
            firstOffset = selectionStartOffset;
            last = selectionEndIndex;
            lastOffset = selectionEndOffset;
        } else {
            first = selectionEndIndex;
            firstOffset = selectionEndOffset;
            last = selectionStartIndex;
            lastOffset = selectionStartOffset;
        }

        for (int i = first; i <= last; i++) {
            WordLine page = wordPage.get(i);
            int start = (i == first && firstOffset >= 0) ? firstOffset : 0;
            // The end is exclusive, so the word at lastOffset is left out, in line with the
            // highlight.
            int end = (i == last && lastOffset < page.size()) ? lastOffset : page.size();
            // Empty lines after the first one add a blank-line break; words are appended with no
            // separator.
            if(page.isEmpty() && i != first){
                sb.append("\n\n");
                continue;
            }

            for (int j = start; j < end; j++) {
                sb.append(page.get(j).getText());
            }
        }

        return sb.toString();
    }
}
