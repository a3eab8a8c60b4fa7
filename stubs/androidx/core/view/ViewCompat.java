// Stand-in for androidx.core.view.ViewCompat: the accessibility-delegate call.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }
}
