/*
 * Touch listener that turns a drag starting on an anchor view into input for a popup. While not
 * pressed, handleTouchDown tracks the first pointer and schedules two delayed runnables.
 * Forwarding begins in one of two ways: a move leaves the view's bounds plus the slop, or the
 * delayed runnable calls forwardCancel. Either way pressed becomes true. From then on onTouch
 * sends events to forwardTouchEvent, which maps coordinates from the anchor to the popup content
 * through their screen positions. Subclasses supply the popup and decide whether forwarding may
 * start.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public int activePointerId;
    public final View view;
    /**
     * Scratch buffer shared by both offset methods and refilled on every call.
     */
    public final int[] screenLocation = new int[2];
    public Runnable pendingLongPress;
    /**
     * True while events are being forwarded to the popup; onTouch picks its path from this flag.
     */
    public boolean pressed;
    public final float touchSlop;
    public Runnable pendingTap;
    public final int tapTimeout;
    public final int longPressTimeout;

    public ForwardingTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        // Listens for attach changes so that a detach resets the pressed state and pointer id.
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Midpoint of the tap and long-press timeouts, using integer division. With 100 and 500
        // this gives 300.
        this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Bounds test in view-local coordinates, widened by the slop on each side. For a 100-wide view
     * with slop 8, x passes from -8 inclusive up to 108 exclusive.
     */
    public static boolean isInsideView(View view, float x, float y, float scaledTouchSlop) {
        float negativeSlop = -scaledTouchSlop;
        return x >= negativeSlop && y >= negativeSlop && x < ((view.getRight() - view.getLeft()) + scaledTouchSlop) && y < ((view.getBottom() - view.getTop()) + scaledTouchSlop);
    }

    /**
     * Either runnable may still be null before the first down event, so each is checked.
     */
    public final void removeCallbacks() {
        if (this.pendingTap != null) {
            this.view.removeCallbacks(this.pendingTap);
        }
        if (this.pendingLongPress != null) {
            this.view.removeCallbacks(this.pendingLongPress);
        }
    }

    public abstract Popup getPopup();

    /**
     * Always returns true. In onTouch, the expression !dismissPopup() is therefore false and only
     * serves to run the dismiss when forwarding stops.
     */
    public boolean dismissPopup() {
        Popup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    public void forwardCancel() {
        removeCallbacks();
        View view = this.view;
        // Proceeds only if the view is enabled, is not long-clickable and the subclass allows
        // forwarding.
        if (view.isEnabled() && !view.isLongClickable() && onForwardingEnabled()) {
            // Keeps the parent from taking the rest of the gesture away from this view.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            long uptimeMillis = SystemClock.uptimeMillis();
            // Action 3 is ACTION_CANCEL. The synthetic cancel clears the view's own press handling
            // before forwarding starts, and setting pressed makes the next onTouch forward.
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
            view.onTouchEvent(obtain);
            obtain.recycle();
            this.pressed = true;
        }
    }

    public final boolean forwardTouchEvent(MotionEvent event) {
        View view = this.view;
        Popup popup = getPopup();

        // Step 1: Check if popup exists and is showing
        if (popup == null || !popup.isShowing()) {
            // Returning false here ends forwarding, because onTouch stores the result in pressed.
            return false;
        }

        // Step 2: Get popup content view and check visibility
        PopupView popupView = (PopupView) popup.getContentView();
        if (popupView == null || !popupView.isShown()) {
            return false;
        }

        // Step 3: Create a copy of the event in history-less form
        MotionEvent popupEvent = MotionEvent.obtainNoHistory(event);
        // Maps anchor-local to screen coordinates and then screen to popup-local. For example, an
        // anchor at screen x 50 and a popup at x 200 turn local x 10 into 60 and then -140.
        offsetToScreen(view, popupEvent);
        offsetFromScreen(popupView, popupEvent);
        // The pointer id recorded on the down event lets the popup follow the finger that began
        // the gesture.
        boolean handled = popupView.forwardEvent(popupEvent, this.activePointerId);
        popupEvent.recycle();

        int keepForwarding;
        // Step 4: Map motion event action to boolean result
        switch(event.getActionMasked()) {
            // ACTION_UP (1) and ACTION_CANCEL (3) end forwarding even when the popup handled them.
            case 1:
            case 3: {
                keepForwarding = 0;
                break;
            }
            default: {
                keepForwarding = 1;
                break;
            }
        }

        return handled && keepForwarding != 0;
    }

    /**
     * Returns true only for a move that leaves the view's bounds plus slop, which is the signal to
     * start forwarding. Returns false for every other action, and whenever the view is disabled.
     */
    public final boolean handleTouchDown(MotionEvent event) {
        View view = this.view;
        boolean z = false;
        if (!view.isEnabled()) {
            return false;
        }
        int actionMasked = event.getActionMasked();
        // Masked actions 0, 1, 2 and 3 are down, up, move and cancel. Any other action returns
        // false without touching the runnables.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (!(actionMasked == 3)) {
                        return z;
                    }
                } else {
                    int findPointerIndex = event.findPointerIndex(this.activePointerId);
                    // A negative index means the tracked pointer is not in this event, so the move
                    // is ignored.
                    if (findPointerIndex >= 0 && !isInsideView(view, event.getX(findPointerIndex), event.getY(findPointerIndex), this.touchSlop)) {
                        removeCallbacks();
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        z = true;
                    }
                    return z;
                }
            }
            // Up or cancel before forwarding began: drop both pending runnables.
            removeCallbacks();
            return z;
        }
        // On down, records the first pointer. The runnables are created once and reused: the one
        // in pendingLongPress runs after tapTimeout, and the one in pendingTap runs after
        // longPressTimeout.
        this.activePointerId = event.getPointerId(0);
        if (this.pendingLongPress == null) {
            this.pendingLongPress = new DisallowInterceptRunnable();
        }
        view.postDelayed(this.pendingLongPress, this.tapTimeout);
        if (this.pendingTap == null) {
            this.pendingTap = new LongPressRunnable();
        }
        view.postDelayed(this.pendingTap, this.longPressTimeout);
        return z;
    }

    public abstract boolean onForwardingEnabled();

    public final boolean offsetToScreen(View view, MotionEvent motionEvent) {
        int[] location = this.screenLocation;
        view.getLocationOnScreen(location);
        motionEvent.offsetLocation((float) location[0], (float) location[1]);
        return true;
    }

    public final boolean offsetFromScreen(View view, MotionEvent motionEvent) {
        int[] location = this.screenLocation;
        view.getLocationOnScreen(location);
        motionEvent.offsetLocation((float) (-location[0]), (float) (-location[1]));
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z;
        boolean z2 = this.pressed;
        if (z2) {
            // Stays pressed while the popup keeps handling events. Otherwise dismissPopup runs and
            // the state becomes false.
            z = forwardTouchEvent(motionEvent) || !dismissPopup();
        } else {
            // Forwarding starts only when a drag left the bounds and the subclass agrees. A cancel
            // event is then sent to the view so it drops its own press state.
            boolean z3 = handleTouchDown(motionEvent) && onForwardingEnabled();
            if (z3) {
                long uptimeMillis = SystemClock.uptimeMillis();
                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                this.view.onTouchEvent(obtain);
                obtain.recycle();
            }
            z = z3;
        }
        this.pressed = z;
        // Consumes the event while forwarding and also on the event that ends it, because the
        // earlier state is included in the test.
        if (z || z2) {
            return true;
        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Only pendingLongPress is removed here; pendingTap is left posted.
        this.pressed = false;
        this.activePointerId = -1;
        if (this.pendingLongPress != null) {
            this.view.removeCallbacks(this.pendingLongPress);
        }
    }

    /**
     * Once the touch has lasted past tapTimeout, stops the parent from intercepting. The parent is
     * null-checked in case the view has left its hierarchy.
     */
    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            ViewParent parent = ForwardingTouchListener.this.view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * After longPressTimeout, starts forwarding through forwardCancel.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            ForwardingTouchListener.this.forwardCancel();
        }
    }
}
