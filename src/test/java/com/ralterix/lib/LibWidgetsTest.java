package com.ralterix.lib;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import app.core.CameraPermissionHelper;
import app.core.PermissionList;
import com.beltelix.app.wedevotebible.tools.zxing.activity.CaptureActivity;
import com.ralterix.lib.tools.permission.PermissionUtil;
import com.ralterix.lib.dialog.CommAlertDialog;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.base.RootActivity;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Part lib under Robolectric, behind the guard: the message dialog (CommAlertDialog) shows its text and reports the pressed button. */
@RunWith(RobolectricTestRunner.class)
public class LibWidgetsTest {
    @Test
    public void commAlertDialogShowsTextAndReportsTheEndButton() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication()); // behind the guard
        RootActivity a = Robolectric.buildActivity(RootActivity.class).setup().get();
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

    /** The camera asked for as CameraPermissionHelper asks: the permission screen (declared in the manifest) asks, and once granted the scanner opens. */
    @Test
    public void grantedCameraPermissionOpensTheScanner() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication()); // behind the guard
        RootActivity screen = Robolectric.buildActivity(RootActivity.class).setup().get();
        CameraPermissionHelper.INSTANCE.requestCameraPermissionFromActivity(screen);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertNotNull(screen.getPackageManager().resolveActivity(ask, 0));
        PermissionUtil asking = Robolectric.buildActivity(PermissionUtil.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionList.permissions);
        asking.onRequestPermissionsResult(64, PermissionList.permissions, new int[PermissionList.permissions.length]);
        assertTrue(asking.isFinishing());
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The screen turned while the permission screen asks: once granted, the scanner still opens. */
    @Test
    public void cameraPermissionGrantedAfterTurningTheScreenOpensTheScanner() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication()); // behind the guard
        RootActivity screen = Robolectric.buildActivity(RootActivity.class).setup().get();
        CameraPermissionHelper.INSTANCE.requestCameraPermissionFromActivity(screen);
        ActivityController<PermissionUtil> asking = Robolectric.buildActivity(PermissionUtil.class, shadowOf(screen).getNextStartedActivity()).setup();
        asking.recreate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionList.permissions);
        asking.get().onRequestPermissionsResult(64, PermissionList.permissions, new int[PermissionList.permissions.length]);
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The no-network alert made by its builder shows the builder's texts, hides the unset right action and reports the left one as 1. */
    @Test
    public void networkAlertDialogFromItsBuilderShowsAndReportsTheLeftAction() {
        com.ralterix.lib.tools.dialog.NetworkAlertDialog.Builder builder = new com.ralterix.lib.tools.dialog.NetworkAlertDialog.Builder();
        builder.setTitle("No network");
        builder.setMessage("Check the connection");
        builder.setLeftText("Settings");
        final int[] tag = {0};
        builder.setListener((v, t, d) -> tag[0] = t);
        com.ralterix.lib.tools.dialog.NetworkAlertDialog dialog = builder.build();
        dialog.show();
        assertEquals("No network", dialog.getTitleTextView().getText().toString());
        assertEquals(View.GONE, dialog.getRightTextView().getVisibility());
        dialog.getLeftTextView().performClick();
        assertEquals(1, tag[0]);
    }

    /** A side-aligned row shows its left and right texts. */
    @Test
    public void groupSideAlignLayoutShowsItsTexts() {
        com.ralterix.lib.widget.group.GroupSideAlignLayout row = new com.ralterix.lib.widget.group.GroupSideAlignLayout(RuntimeEnvironment.getApplication());
        row.setLeftText("Members");
        row.setAppRightText("12");
        assertEquals("Members", row.getLeftTextView().getText().toString());
        assertEquals("12", row.getRightTextView().getText().toString());
        assertSame(row, row.getRightTextView().getParent());
    }
}
