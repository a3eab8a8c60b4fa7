// Stand-in for androidx.appcompat.app.AlertDialog: the platform AlertDialog, its Builder setting the dialog's own title, message, view and buttons.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) { super(context, themeResId); }

    public static class Builder {
        private final AlertDialog dialog;
        private boolean cancelable = true;

        public Builder(Context context) { this(context, 0); }
        public Builder(Context context, int themeResId) { dialog = new AlertDialog(context, themeResId); }

        public Context getContext() { return dialog.getContext(); }

        public Builder setTitle(CharSequence title) { dialog.setTitle(title); return this; }
        public Builder setTitle(int titleId) { dialog.setTitle(titleId); return this; }
        public Builder setMessage(CharSequence message) { dialog.setMessage(message); return this; }
        public Builder setMessage(int messageId) { return setMessage(getContext().getText(messageId)); }
        public Builder setView(View view) { dialog.setView(view); return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener); return this;
        }
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(getContext().getText(textId), listener);
        }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener); return this;
        }
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(getContext().getText(textId), listener);
        }

        public AlertDialog create() { dialog.setCancelable(cancelable); return dialog; }

        public AlertDialog show() { AlertDialog d = create(); d.show(); return d; }
    }
}
