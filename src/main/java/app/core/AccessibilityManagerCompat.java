/*
 * Answers whether an accessibility request comes from an accessibility tool, asking the platform
 * on API 34 and later.
 */
package app.core;

import android.os.Build;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityManagerCompat {

    /**
     * Kept in its own class so the API 34 method is referenced only after the version check allows
     * it.
     */
    public static class Api34Impl {
        public static boolean isRequestFromAccessibilityTool(AccessibilityManager accessibilityManager) {
            return accessibilityManager.isRequestFromAccessibilityTool();
        }
    }

    // Before API 34 every request is treated as coming from an accessibility tool.
    public static boolean isRequestFromAccessibilityTool(AccessibilityManager accessibilityManager) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? Api34Impl.isRequestFromAccessibilityTool(accessibilityManager) : true;
    }
}
