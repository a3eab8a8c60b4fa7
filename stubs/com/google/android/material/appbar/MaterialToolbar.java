// Stand-in for com.google.android.material.appbar.MaterialToolbar: the platform Toolbar with a navigation icon tint.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class MaterialToolbar extends Toolbar {
    private Integer navigationIconTint;

    public MaterialToolbar(Context context) { super(context); }
    public MaterialToolbar(Context context, AttributeSet attrs) { super(context, attrs); }
    public MaterialToolbar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /** Tints the navigation icon now and any set later. */
    public void setNavigationIconTint(int color) {
        navigationIconTint = color;
        Drawable icon = getNavigationIcon();
        if (icon != null) icon.mutate().setTint(color);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        if (icon != null && navigationIconTint != null) icon.mutate().setTint(navigationIconTint);
        super.setNavigationIcon(icon);
    }
}
