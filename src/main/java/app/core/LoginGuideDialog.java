/*
 * Bottom-anchored dialog that offers to register or log in. onCreate inflates the layout, binds
 * the views and routes all three buttons to onClick, reading the title and message set beforehand
 * or localized defaults. Register reports 1 and login reports 2 to the listener; every button
 * dismisses the dialog.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;

public class LoginGuideDialog extends BaseDialog implements View.OnClickListener {

    public final Activity activity;
    public String title;
    public String message;
    public TextView titleView;
    public ImageView closeButton;
    public TextView registerButton;
    public TextView loginButton;
    /**
     * Optional; when it is null, register and login still dismiss the dialog.
     */
    public OptionListener listener;


    public interface OptionListener {
        void onOptionSelected(int num);
    }

    public LoginGuideDialog(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * Must run after setContentView, because the content text view is looked up through the
     * dialog, which only finds it once the view is attached.
     */
    private void bindViews(View view) {

        titleView = view.findViewById(R.id.login_guide_dialog_textview_title);
        closeButton = view.findViewById(R.id.login_guide_dialog_close);
        registerButton = view.findViewById(R.id.dialog_guide_register_Button);
        loginButton = view.findViewById(R.id.dialog_guide_login_Button);

        registerButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        registerButton.setText(Strings.INSTANCE.getButtonGuideRegister());
        loginButton.setText(Strings.INSTANCE.getButtonGuideLogin());
        // The title is read only here, so calling setTitle after the dialog is created does not
        // change the shown text.
        titleView.setText(title == null ? Strings.INSTANCE.getLoginWelcome() : title);

        TextView textView = findViewById(R.id.login_guide_dialog_textview_content);
        textView.setText(message == null ? LocalizedStrings.INSTANCE.getLabelTextLoginRemind() : message);
    }

    public LoginGuideDialog setListener(OptionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns this so the setters and setListener can be chained.
     */
    public LoginGuideDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The text under the title; the login reminder when none is set. Like setTitle, set it before show. */
    public LoginGuideDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            if (listener != null) {
                listener.onOptionSelected(1);
            }
            // Dismisses after the callback whether or not a listener is set, so the listener runs
            // while the dialog is still showing.
            dismiss();
        } else if (v == loginButton) {
            if (listener != null) {
                listener.onOptionSelected(2);
            }
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_login_guide_layout, null);
        setContentView(view);
        bindViews(view);
        // Touching outside cancels the dialog without any call to the listener.
        setCanceledOnTouchOutside(true);
        applyGravity(Gravity.BOTTOM);
    }
}
