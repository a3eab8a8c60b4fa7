// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat: a wrapper over the platform node (the members the app calls).
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    public static final int ACTION_CLICK = AccessibilityNodeInfo.ACTION_CLICK;

    private final AccessibilityNodeInfo info;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        return new AccessibilityNodeInfoCompat(info);
    }

    public AccessibilityNodeInfo unwrap() {
        return info;
    }

    public CharSequence getContentDescription() { return info.getContentDescription(); }
    public void setContentDescription(CharSequence text) { info.setContentDescription(text); }
    public CharSequence getRoleDescription() {
        return info.getExtras().getCharSequence("AccessibilityNodeInfo.roleDescription");
    }
    public void setRoleDescription(CharSequence text) {
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", text);
    }
    public boolean isCheckable() { return info.isCheckable(); }
    public void setCheckable(boolean checkable) { info.setCheckable(checkable); }
    public boolean isChecked() { return info.isChecked(); }
    public void setChecked(boolean checked) { info.setChecked(checked); }
    public CharSequence getText() { return info.getText(); }
    public void setText(CharSequence text) { info.setText(text); }
    public CharSequence getClassName() { return info.getClassName(); }
    public void setClassName(CharSequence className) { info.setClassName(className); }
    public boolean isClickable() { return info.isClickable(); }
    public void setClickable(boolean clickable) { info.setClickable(clickable); }
    public void addAction(int action) { info.addAction(action); }
    public void setUniqueId(String uniqueId) { info.setUniqueId(uniqueId); }
    public void setBoundsInParent(android.graphics.Rect bounds) { info.setBoundsInParent(bounds); }
}
