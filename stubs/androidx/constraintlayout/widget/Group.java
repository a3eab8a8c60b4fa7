// Stand-in for androidx.constraintlayout.widget.Group: shows or hides the sibling views named in app:constraint_referenced_ids.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import java.util.ArrayList;
import java.util.List;

public class Group extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final List<String> referencedNames = new ArrayList<>();
    private int[] referencedIds = new int[0];
    private int groupVisibility = VISIBLE;

    public Group(Context context) { this(context, null); }
    public Group(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public Group(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setVisibility(GONE);
        if (attrs != null) {
            int v = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "visibility", 0);
            groupVisibility = v == 1 ? INVISIBLE : v == 2 ? GONE : VISIBLE;
            String ids = attrs.getAttributeValue(APP_NS, "constraint_referenced_ids");
            if (ids != null) for (String s : ids.split(",")) if (!s.trim().isEmpty()) referencedNames.add(s.trim());
        }
    }

    public void setReferencedIds(int[] ids) { referencedIds = ids.clone(); referencedNames.clear(); applyVisibility(); }

    public int[] getReferencedIds() {
        if (!referencedNames.isEmpty()) {
            int[] ids = new int[referencedNames.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = getResources().getIdentifier(referencedNames.get(i), "id", getContext().getPackageName());
            }
            return ids;
        }
        return referencedIds.clone();
    }


    /** A Group takes no room: it measures 0 by 0, as ConstraintLayout's helpers do. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }

    @Override
    public void setVisibility(int visibility) {
        groupVisibility = visibility;
        applyVisibility();
    }

    @Override
    public int getVisibility() { return groupVisibility; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyVisibility();
    }

    private void applyVisibility() {
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) return;
        for (int id : getReferencedIds()) {
            View v = ((ViewGroup) parent).findViewById(id);
            if (v != null) v.setVisibility(groupVisibility);
        }
    }
}
