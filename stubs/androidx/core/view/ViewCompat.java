// Stand-in for androidx.core.view.ViewCompat: the accessibility-delegate call and the root window's insets.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }

    public static WindowInsetsCompat getRootWindowInsets(View view) {
        android.view.WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsCompat(insets);
    }
}
