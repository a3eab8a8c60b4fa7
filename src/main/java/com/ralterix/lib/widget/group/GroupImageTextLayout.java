package com.ralterix.lib.widget.group;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralterix.lib.widget.R;

/**
 * An icon with a text beside or below it (a bottom tab, an empty-list notice, an avatar with a
 * name). Selecting it selects the icon and the text too, so state-list drawables and colours show
 * the selected look.
 */
public class GroupImageTextLayout extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private int dayIcon;
    private int nightIcon;

    public GroupImageTextLayout(Context context) {
        this(context, null);
    }

    public GroupImageTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupImageTextLayout);
        int iconSize = a.getDimensionPixelSize(R.styleable.GroupImageTextLayout_git_icon_size, LayoutParams.WRAP_CONTENT);
        int spacing = a.getDimensionPixelSize(R.styleable.GroupImageTextLayout_git_spacing, 0);
        dayIcon = a.getResourceId(R.styleable.GroupImageTextLayout_git_icon, 0);
        nightIcon = a.getResourceId(R.styleable.GroupImageTextLayout_git_night_icon, 0);
        CharSequence text = a.getText(R.styleable.GroupImageTextLayout_git_text);
        if (a.hasValue(R.styleable.GroupImageTextLayout_git_text_size)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.GroupImageTextLayout_git_text_size, 0f));
        }
        if (a.hasValue(R.styleable.GroupImageTextLayout_git_text_color)) {
            textView.setTextColor(a.getColorStateList(R.styleable.GroupImageTextLayout_git_text_color));
        }
        a.recycle();
        addView(imageView, new LayoutParams(iconSize, iconSize));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (getOrientation() == VERTICAL) textParams.topMargin = spacing; else textParams.leftMargin = spacing;
        addView(textView, textParams);
        showIcon();
        if (text != null) textView.setText(text);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** Marks this item (icon and text) selected or not. */
    public void setSelectStatus(boolean selected) {
        setSelected(selected);
        imageView.setSelected(selected);
        textView.setSelected(selected);
    }

    public void setImageByResId(int resId) {
        dayIcon = resId;
        nightIcon = 0;
        showIcon();
    }

    public void setIconAndText(int resId, CharSequence text) {
        setImageByResId(resId);
        setText(text);
    }

    /** The icon for the day theme and the one for the night theme (0: the day icon in both). */
    public void setImageResources(int day, int night) {
        dayIcon = day;
        nightIcon = night;
        showIcon();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showIcon();
    }

    private void showIcon() {
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int icon = night && nightIcon != 0 ? nightIcon : dayIcon;
        if (icon != 0) imageView.setImageResource(icon);
        imageView.setVisibility(icon != 0 || imageView.getDrawable() != null ? VISIBLE : GONE);
    }
}
