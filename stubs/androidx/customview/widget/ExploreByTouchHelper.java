// Stand-in for androidx.customview.widget.ExploreByTouchHelper (AndroidX customview is not served): a host view's
// virtual children for accessibility. Hover events find the virtual view under the pointer, and events are sent
// for a virtual view through the host's parent, as the library does; subclasses give the ids, nodes and actions.
package androidx.customview.widget;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import java.util.List;

public abstract class ExploreByTouchHelper extends AccessibilityDelegateCompat {
    public static final int INVALID_ID = Integer.MIN_VALUE;
    public static final int HOST_ID = View.NO_ID;

    private final View host;
    private int hoveredVirtualViewId = INVALID_ID;

    public ExploreByTouchHelper(View host) {
        this.host = host;
    }

    protected abstract int getVirtualViewAt(float x, float y);

    protected abstract void getVisibleVirtualViews(List<Integer> virtualViewIds);

    protected abstract void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node);

    protected abstract boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments);

    /** Hover (touch exploration) moves the hovered virtual view; true when a virtual view took the event. */
    public final boolean dispatchHoverEvent(MotionEvent event) {
        AccessibilityManager manager = (AccessibilityManager) host.getContext().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled() || !manager.isTouchExplorationEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER:
                int id = getVirtualViewAt(event.getX(), event.getY());
                updateHoveredVirtualView(id);
                return id != INVALID_ID;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (hoveredVirtualViewId != INVALID_ID) {
                    updateHoveredVirtualView(INVALID_ID);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void updateHoveredVirtualView(int id) {
        if (hoveredVirtualViewId == id) return;
        int previous = hoveredVirtualViewId;
        hoveredVirtualViewId = id;
        sendEventForVirtualView(id, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        sendEventForVirtualView(previous, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
    }

    /** Sends an event of the given type for a virtual view; false when accessibility is off or there is no parent. */
    public final boolean sendEventForVirtualView(int virtualViewId, int eventType) {
        if (virtualViewId == INVALID_ID) return false;
        AccessibilityManager manager = (AccessibilityManager) host.getContext().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        ViewParent parent = host.getParent();
        if (manager == null || !manager.isEnabled() || parent == null) return false;
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        if (virtualViewId == HOST_ID) {
            host.onInitializeAccessibilityEvent(event);
        } else {
            android.view.accessibility.AccessibilityNodeInfo info = android.view.accessibility.AccessibilityNodeInfo.obtain(host, virtualViewId);
            onPopulateNodeForVirtualView(virtualViewId, AccessibilityNodeInfoCompat.wrap(info));
            event.getText().add(info.getText());
            event.setContentDescription(info.getContentDescription());
            event.setClassName(info.getClassName());
            event.setPackageName(host.getContext().getPackageName());
            event.setSource(host, virtualViewId);
        }
        return parent.requestSendAccessibilityEvent(host, event);
    }

    /** Tells the framework that the host's virtual tree changed. */
    public final void invalidateRoot() {
        ViewParent parent = host.getParent();
        if (parent == null) return;
        AccessibilityManager manager = (AccessibilityManager) host.getContext().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) return;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE);
        host.onInitializeAccessibilityEvent(event);
        parent.requestSendAccessibilityEvent(host, event);
    }
}
