package com.ralterix.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.ralterix.lib.dialog.CommAlertDialog;
import com.ralterix.lib.tools.ToolsLibAPP;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Part lib under Robolectric: the message dialog (CommAlertDialog) shows its text and reports the pressed button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibWidgetsTest {
    @Test
    public void commAlertDialogShowsTextAndReportsTheEndButton() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsLibAPP.setContext(a.getApplicationContext());
        final int[] which = {0};
        CommAlertDialog dialog = CommAlertDialog.newBuilder(a)
                .setTitle("Tip").setMessage("Allow access?").setStartText("Cancel").setEndText("OK")
                .setOnViewClickListener((d, v, w) -> { which[0] = w; return kotlin.Unit.INSTANCE; })
                .build();
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Allow access?", dialog.getMessageTextView().getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_bottom_button_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_middle_Button).getVisibility());
        dialog.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        assertEquals(2, which[0]);
        assertFalse(dialog.isShowing());
    }
}
