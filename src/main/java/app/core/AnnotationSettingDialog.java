/*
 * Builds a dialog anchored to the bottom of the screen, with font size plus and minus buttons and
 * a choice between vertical and horizontal paging. Callers set the shared click listener and the
 * vertical mode before the dialog is created, because onCreate reads both only once. onCreate
 * inflates the layout and calls bindViews to look up the controls and set their labels. It then
 * attaches the listener, stretches the window to full width and either marks a paging option as
 * selected or hides the paging section. The getters return null until onCreate has run.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;

public class AnnotationSettingDialog extends BaseDialog {
    public TextView sizeMinusButton;
    public TextView sizePlusButton;
    public TextView verticalPageTextView;
    public TextView horizontalPageTextView;
    /**
     * Read only in onCreate: true shows the paging section and marks one option selected, false
     * hides the paging divider and layout.
     */
    public boolean verticalMode = true;
    /**
     * One listener serves all four controls, so it has to tell them apart by the clicked view; if
     * it is still null when onCreate runs, no control gets a listener.
     */
    public View.OnClickListener listener;

    public View pageDividerView;
    public View pageLayout;

    public AnnotationSettingDialog(Activity activity) {
        super(activity);
    }

    public TextView getSizeMinusButton() {
        return sizeMinusButton;
    }

    public TextView getSizePlusButton() {
        return sizePlusButton;
    }

    public TextView getHorizontalPageTextView() {
        return horizontalPageTextView;
    }

    public void setListener(View.OnClickListener onClickListener) {
        listener = onClickListener;
    }

    public TextView getVerticalPageTextView() {
        return verticalPageTextView;
    }

    public void setVerticalMode(boolean b) {
        verticalMode = b;
    }

    /**
     * Must run after setContentView, because every lookup resolves against the inflated
     * text_option_dialog_layout.
     */
    public final void bindViews() {
        sizePlusButton = findViewById(R.id.annotation_setting_size_plus_Button);
        sizeMinusButton = findViewById(R.id.annotation_setting_size_minus_Button);
        pageDividerView = findViewById(R.id.annotation_setting_page_divider_View);
        pageLayout = findViewById(R.id.annotation_setting_page_Layout);
        verticalPageTextView = findViewById(R.id.annotation_setting_page_vertical_TextView);
        verticalPageTextView.setText(Strings.INSTANCE.segmentThemePagingVertical());
        horizontalPageTextView = findViewById(R.id.annotation_setting_page_horizontal_TextView);
        horizontalPageTextView.setText(Strings.INSTANCE.segmentThemePagingHorizontal());
        ((TextView) findViewById(R.id.annotation_setting_size_TextView)).setText(Strings.INSTANCE.getThemeFontLabel());
        ((TextView) findViewById(R.id.annotation_setting_page_title_TextView)).setText(Strings.INSTANCE.getThemePagingLabel());
    }

    public final void fitWindowWidth() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.text_option_dialog_layout);
        bindViews();

        // Attaching happens only here, so calling setListener after onCreate does not reach the
        // controls.
        if (listener != null) {
            sizePlusButton.setOnClickListener(listener);
            sizeMinusButton.setOnClickListener(listener);
            verticalPageTextView.setOnClickListener(listener);
            horizontalPageTextView.setOnClickListener(listener);
        }
        applyGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        fitWindowWidth();
        if (verticalMode) {
            // The result of this SPSingleton call with key "AnnotationVerticalPage" and default
            // true picks which of the two options is selected; exactly one of them ends up
            // selected.
            if (SPSingleton.c().d("AnnotationVerticalPage", true)) {
                verticalPageTextView.setSelected(true);
                horizontalPageTextView.setSelected(false);
            } else {
                verticalPageTextView.setSelected(false);
                horizontalPageTextView.setSelected(true);
            }
        } else {
            pageDividerView.setVisibility(View.GONE);
            pageLayout.setVisibility(View.GONE);
        }
    }
}
