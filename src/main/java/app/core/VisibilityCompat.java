package app.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

/**
 * Sets the transition visibility of a view, leaving API 28 to the base class.
 */
public class VisibilityCompat extends ViewCompatBase {
  /**
   * Static and shared by all instances. Once false, the method is never tried again on any
   * instance.
   */
  public static boolean apiAvailable = true;

  @Override
  @SuppressLint("NewApi")
  public void setTransitionVisibility(View view, int visibility) {
    if (Build.VERSION.SDK_INT == 28) {
      super.setTransitionVisibility(view, visibility);
    } else if (apiAvailable) {
      try {
        // Tried on every version except 28 until the first NoSuchMethodError.
        VisibilityApi.applyTransitionVisibility(view, visibility);
      } catch (NoSuchMethodError e) {
        // Stop calling the method once it turns out to be missing
        apiAvailable = false;
      }
    }
  }

  public static class VisibilityApi {
    public static void applyTransitionVisibility(View view, int visibility) {
      view.setTransitionVisibility(visibility);
    }
  }
}
