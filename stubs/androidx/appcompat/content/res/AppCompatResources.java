// Stand-in for androidx.appcompat.content.res.AppCompatResources: drawables (and colors as drawables) through the platform Context.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    private AppCompatResources() {}

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
