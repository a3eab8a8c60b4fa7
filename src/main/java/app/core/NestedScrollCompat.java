/*
 * Forwards nested-scroll events from a child to a ViewParent. Parents implementing
 * NestedScrollHost or ConsumingNestedScrollHost get the typed methods. Other parents get the plain
 * ViewParent methods, which take no type, so they are called only for type 0 and other types are
 * dropped. An AbstractMethodError from a parent lacking the plain method is caught, and the call
 * then returns false or does nothing.
 */
package app.core;

import android.view.View;
import android.view.ViewParent;

import java.util.Objects;

public final class NestedScrollCompat {
  /**
   * Flings go to the plain ViewParent methods for every parent; false also covers a parent that
   * lacks the method.
   */
  public static boolean dispatchNestedFling(
      ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
    try {
      return parent.onNestedFling(target, velocityX, velocityY, consumed);
    } catch (AbstractMethodError e) {
      Objects.toString(parent);
    }
    return false;
  }

  public static boolean dispatchNestedPreFling(
      ViewParent parent, View target, float velocityX, float velocityY) {
    try {
      return parent.onNestedPreFling(target, velocityX, velocityY);
    } catch (AbstractMethodError e) {
      Objects.toString(parent);
    }
    return false;
  }

  public static void dispatchNestedPreScroll(ViewParent parent, View target, int dx,
      int dy, int[] consumed, int type) {
    if (parent instanceof NestedScrollHost) {
      ((NestedScrollHost) parent).onNestedPreScroll(target, dx, dy, consumed, type);
    } else if (type == 0) {
      try {
        parent.onNestedPreScroll(target, dx, dy, consumed);
      } catch (AbstractMethodError e) {
        Objects.toString(parent);
      }
    }
  }

  public static void dispatchNestedScroll(ViewParent parent,
      View target,
      int dxCompleted,
      int dyCompleted,
      int dxUnconsumed,
      int dyUnconsumed,
      int type,
      int[] consumed) {
    // A ConsumingNestedScrollHost fills consumed itself. For any other parent, all unconsumed
    // distance is added to consumed before dispatch; for example, consumed {2, 0} with unconsumed
    // {5, -3} becomes {7, -3}.
    if (parent instanceof ConsumingNestedScrollHost) {
      ((ConsumingNestedScrollHost) parent).onNestedScrollWithConsumed(target, dxCompleted, dyCompleted, dxUnconsumed, dyUnconsumed, type, consumed);
    } else {
      // Parents that cannot report consumption are taken to consume the rest
      consumed[0] += dxUnconsumed;
      consumed[1] += dyUnconsumed;
      if (parent instanceof NestedScrollHost) {
        ((NestedScrollHost) parent).onNestedScrollWithType(target, dxCompleted, dyCompleted, dxUnconsumed, dyUnconsumed, type);
      } else if (type == 0) {
        try {
          parent.onNestedScroll(target, dxCompleted, dyCompleted, dxUnconsumed, dyUnconsumed);
        } catch (AbstractMethodError e) {
          Objects.toString(parent);
        }
      }
    }
  }

  public static void dispatchNestedScrollAccepted(
      ViewParent parent, View child, View target, int nestedScrollAxes, int type) {
    if (parent instanceof NestedScrollHost) {
      ((NestedScrollHost) parent).onNestedScrollAcceptedWithType(child, target, nestedScrollAxes, type);
    } else if (type == 0) {
      try {
        parent.onNestedScrollAccepted(child, target, nestedScrollAxes);
      } catch (AbstractMethodError e) {
        Objects.toString(parent);
      }
    }
  }

  public static boolean dispatchStartNestedScroll(
      ViewParent parent, View child, View target, int nestedScrollAxes, int type) {
    // The typed host decides whether nested scrolling starts; for other parents only type 0 can
    // start it.
    if (parent instanceof NestedScrollHost) {
      return ((NestedScrollHost) parent).onStartNestedScrollWithType(child, target, nestedScrollAxes, type);
    } else if (type == 0) {
      try {
        return parent.onStartNestedScroll(child, target, nestedScrollAxes);
      } catch (AbstractMethodError e) {
        Objects.toString(parent);
      }
    }

    // False for a non-host parent with a nonzero type, or for one that lacks the method.
    return false;
  }

  /**
   * Stop follows the same routing as accept, so a parent that accepted a nested scroll also gets
   * its stop for the same type.
   */
  public static void dispatchStopNestedScroll(ViewParent parent, View target, int type) {
    if (parent instanceof NestedScrollHost) {
      ((NestedScrollHost) parent).onStopNestedScrollWithType(target, type);
    } else if (type == 0) {
      try {
        parent.onStopNestedScroll(target);
      } catch (AbstractMethodError e) {
        Objects.toString(parent);
      }
    }
  }
}
