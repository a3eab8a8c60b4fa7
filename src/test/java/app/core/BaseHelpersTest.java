package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltelix.app.wedevotebible.base.RootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Behind the guard: the shared confirm dialog runs its action only on confirm; the once-a-day check. */
@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {

    @Test
    public void confirmDialogRunsTheActionOnConfirmOnly() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        RootActivity screen = Robolectric.buildActivity(RootActivity.class).setup().get();
        int[] deleted = {0};
        ActionDialogBuilder builder = new ActionDialogBuilder("Delete", "Remove this note?");
        builder.setConfirmAction(v -> deleted[0]++);
        new ActionDialog(screen, builder).show();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_left_Button).performClick();
        assertEquals(0, deleted[0]);
        new ActionDialog(screen, builder).show();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, deleted[0]);
    }

    @Test
    public void newDayIsReportedOncePerDay() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        assertTrue(DateUtil.isNewDaySince("lastReloadTime"));
        assertFalse(DateUtil.isNewDaySince("lastReloadTime"));
    }
}
