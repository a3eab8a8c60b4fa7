/*
 * Shows an HTML footnote in a dialog with a close button. The markup is held from construction and
 * only rendered in onCreate, after the layout is inflated. The close label comes from
 * LocalizedStrings, and tapping it dismisses the dialog.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralterix.bible.R;

public class FootnoteDialog extends BaseDialog {

    public final String html;

    public FootnoteDialog(Context context, String html) {
        super(context);
        this.html = html;
    }

    public final void onCloseClicked(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_footnote_layout);

        TextView contentTextView = findViewById(R.id.dialog_footnote_content_TextView);
        // COMPLEX_UNIT_PX applies the value as raw pixels, with no sp or dp scaling added here.
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getTextSizePx(context));
        contentTextView.setText(Html.fromHtml(html));

        TextView closeTextView = findViewById(R.id.dialog_footnote_close_TextView);
        closeTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleClose());
        closeTextView.setOnClickListener(this::onCloseClicked);

        applyGravity(Gravity.CENTER);

    }

}
