/*
 * A bottom picker dialog that shows one wheel of string options with save and cancel buttons and
 * reports the chosen index to a listener. The constructor inflates the layout into the inherited
 * contentContainer, labels the buttons and prepares the wheel. setOptionsData must then load the
 * items and place the wheel in the content layout. onClick forwards the choice and then closes the
 * dialog.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralterix.bible.R;

import java.util.ArrayList;

public class DayPickerDialog extends BottomPickerView implements View.OnClickListener {

    public TextView saveButton;
    public TextView cancelButton;

    public TextView titleView;
    public LinearLayout contentLayout;

    public DayPickedListener listener;

    public OptionsWheel picker;
    /**
     * This flag is never given to the wheel; it is only stored and handed back to the listener on
     * save. It stays true until setOptionsData sets it.
     */
    public boolean isCyclic = true;

    public DayPickerDialog(Activity context){
        super(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.plan_bible_pickerview_options, contentContainer);

        saveButton = (TextView) findChildView(R.id.pick_view_save_Button);
        saveButton.setText(LocalizedStrings.INSTANCE.buttonTitleSure());

        cancelButton = (TextView) findChildView(R.id.pick_view_cancel_Button);
        cancelButton.setText(Strings.INSTANCE.getButtonTitleCancel());

        titleView = (TextView) findChildView(R.id.pick_view_title_TextView);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        contentLayout = (LinearLayout) findChildView(R.id.bible_pick_view_content_layout);

        picker = new OptionsWheel(this.activity);
        picker.init();
    }

    public void setOptionsData(ArrayList<String> contents, int current, boolean isCyclic) {
        this.isCyclic = isCyclic;
        picker.setItems(contents.toArray(), current);
        // Clearing the layout first keeps a single wheel view in it when options are set more than
        // once.
        contentLayout.removeAllViews();
        contentLayout.addView(picker.getView());
    }

    public void setOnOptionsSelectListener(DayPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == saveButton) {
            // Save still closes the dialog when no listener is set; the index reported is whatever
            // the wheel currently shows.
            if (listener != null) {
                listener.onOptionsSelect(picker.getCurrentIndex(), isCyclic);
            }

            dismiss();
        }
    }

    public interface DayPickedListener {
        void onOptionsSelect(int selectedPosition, boolean cyclic);
    }
}
