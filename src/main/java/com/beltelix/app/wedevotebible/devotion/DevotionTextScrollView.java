/*
 * Scroll container that offers every touch event to an optional proxy before scrolling it, passing
 * the action, the view-local x and y, and the current scroll offset.
 */
package com.beltelix.app.wedevotebible.devotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class DevotionTextScrollView extends NestedScrollView {

    public interface TouchProxy {
        /**
         * @return true 表示事件已被自定义 view 消费，scrollView 不再处理
         */
        boolean handleTouch(int action, float x, float y, float scrollY);
    }

    public TouchProxy touchProxy;

    public DevotionTextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevotionTextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchProxy(TouchProxy proxy) {
        this.touchProxy = proxy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchProxy != null) {
            // The scroll offset is passed because x and y are relative to the viewport, and adding
            // it gives the y within the scrolled content. If the proxy returns false, or no proxy
            // is set, the scroll view handles the event as usual.
            boolean consumed = touchProxy.handleTouch(ev.getAction(), ev.getX(), ev.getY(), getScrollY());
            if (consumed) return true;
        }
        return super.onTouchEvent(ev);
    }
}
