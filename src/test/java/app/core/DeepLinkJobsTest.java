package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.user.settings.SettingActivity;
import com.ralterix.bible.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link handed to the app (LoadingActivity's intent to home) opens its screen through DeepLinkHandler. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void planLinkOpensThePlanDetail() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().driver("plan.db").execute(null, "INSERT OR IGNORE INTO plan (plan_id, plan_name, "
                + "plan_type, plan_days, detail_rule, display_order) VALUES ('ps', 'Psalm 23', 'sys', 1, 'PSA.23', 1)", 0, null);

        Intent toHome = DeepLinkIntents.getInstance().forHome(app, new Intent(Intent.ACTION_VIEW, Uri.parse("beltelix://plan/detail/ps")));
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, toHome).setup().get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("ps", opened.getStringExtra("PlanId"));
        DetailPlanInfoActivity detail = Robolectric.buildActivity(DetailPlanInfoActivity.class, opened).setup().get();
        assertEquals("Psalm 23", ((TextView) detail.findViewById(R.id.detail_plan_plan_name_TextView)).getText().toString());

        assertTrue(DeepLinkHandler.handleLink(home, home.getPlanListener(), "beltelix://mine/setting", false));
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Not a link of the app, or a chapter link without a verse: nothing opens.
        assertFalse(DeepLinkHandler.handleLink(home, home.getPlanListener(), "https://elsewhere.example/plan/detail/ps", false));
        assertFalse(DeepLinkHandler.handleLink(home, home.getPlanListener(), "beltelix://JHN", false));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
