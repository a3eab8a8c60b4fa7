package app.core;

import android.view.View;

/**
 * Listener for applying window insets to a view.
 */
public interface WindowInsetsListener {
    /**
     * Called when window insets are dispatched to a view.
     *
     * @param v      the view receiving the insets
     * @param insets the insets to apply
     * @return the resulting insets
     */
    WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper insets);
}
