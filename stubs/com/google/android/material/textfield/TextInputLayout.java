// Stand-in for com.google.android.material.textfield.TextInputLayout: a vertical LinearLayout holding the field.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) { this(context, null); }
    public TextInputLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
