/*
 * Dispatches window insets down a view tree by hand. For each view it installs a temporary
 * listener that records what the view's own insets listener, or its default handling, returns. It
 * then dispatches, restores a listener, and recurses into the children with the recorded insets
 * unless they were consumed.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.R;

public final class InsetsDispatcher {
  /**
   * Returned by the temporary listener, and returned by dispatchInsets when no result was
   * recorded.
   */
  public static final WindowInsets emptyInsets = WindowInsetsHolder.EMPTY.toWindowInsets();

  public static boolean ALWAYS_DISPATCH_APPLY_INSETS = false;

  // Applies the insets to the view through its stored listener, then dispatches the result
  // to the children unless it was consumed.
  public static WindowInsets dispatchInsets(View view, WindowInsets insets) {
    // The listeners are looked up from view tags
    Object listenerTag = view.getTag(R.id.tag_on_apply_window_listener);
    // A listener stored under the on-apply tag wins over one under the animation-callback tag.
    Object callbackTag = view.getTag(R.id.tag_window_insets_animation_callback);
    View.OnApplyWindowInsetsListener listener;
    if (listenerTag instanceof View.OnApplyWindowInsetsListener) {
      listener = (View.OnApplyWindowInsetsListener) listenerTag;
    } else if (callbackTag instanceof View.OnApplyWindowInsetsListener) {
      listener = (View.OnApplyWindowInsetsListener) callbackTag;
    } else {
      listener = null;
    }

    // A one-element array lets the lambda hand its result back.
    WindowInsets[] lastInsets = new WindowInsets[] {
        emptyInsets
    };
    View.OnApplyWindowInsetsListener appliedListener = listener;
    view.setOnApplyWindowInsetsListener((v, insetsOfView) -> {
      lastInsets[0] = appliedListener != null
          ? appliedListener.onApplyWindowInsets(v, insetsOfView)
          : v.onApplyWindowInsets(insetsOfView);
      return emptyInsets;
    });
    view.dispatchApplyWindowInsets(insets);
    // Afterwards the listener under the compat-dispatch tag is installed if present; otherwise the
    // one found above, which may be null.
    Object tag = view.getTag(R.id.tag_compat_insets_dispatch);
    view.setOnApplyWindowInsetsListener(tag instanceof View.OnApplyWindowInsetsListener
        ? (View.OnApplyWindowInsetsListener) tag
        : listener);

    if (lastInsets[0] != null && !lastInsets[0].isConsumed()) {
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
          dispatchInsets(group.getChildAt(i), lastInsets[0]);
        }
      }
    }

    return lastInsets[0] != null ? lastInsets[0] : emptyInsets;
  }

  public static boolean isTransitionGroup(ViewGroup group) {
    return group.isTransitionGroup();
  }
}
