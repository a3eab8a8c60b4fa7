/*
 * Receives the outcome of a font request: either a failure reason code or the loaded typeface.
 */
package app.core;

import android.graphics.Typeface;

public abstract class FontRequestCallback {
    public abstract void onFailed(int reason);

    public abstract void onFontLoaded(Typeface typeface, boolean flag);
}
