// Stand-in for com.google.android.material.button.MaterialButton: an AppCompatButton on a rounded, filled background.
package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

public class MaterialButton extends AppCompatButton {
    private GradientDrawable shape;

    public MaterialButton(Context context) { super(context); }
    public MaterialButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private GradientDrawable shape() {
        if (shape == null) {
            shape = new GradientDrawable();
            setBackground(shape);
        }
        return shape;
    }

    /** Fills the button's rounded shape (the platform would replace it with a square). */
    @Override
    public void setBackgroundColor(int color) { shape().setColor(color); }

    public void setCornerRadius(int cornerRadius) { shape().setCornerRadius(cornerRadius); }

    public int getCornerRadius() { return shape == null ? 0 : (int) shape.getCornerRadius(); }
}
