// Stand-in for androidx.cardview.widget.CardView: a FrameLayout on a rounded, filled background.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context) { this(context, null); }
    public CardView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);
        setBackground(card);
    }

    public void setCardBackgroundColor(int color) { card.setColor(color); }

    public void setRadius(float radius) { card.setCornerRadius(radius); invalidate(); }

    public float getRadius() { return card.getCornerRadius(); }

    public void setCardElevation(float elevation) { setElevation(elevation); }
}
