package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.constants.WidgetHomeType;
import com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest;
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity;
import com.beltelix.app.wedevotebible.ui.home.HomeAudioFragment;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import com.ralterix.lib.base.BaseRecycleAdapter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** The home page's widget sync (WidgetSyncModule): the session's start fetches the server's widget containers into system.wd. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncJobsTest {
    private AppServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** The server's devotional container comes down at the start and is on the audio tab's page with its category's channels. */
    @Test
    public void theServersDevotionalContainerIsOnTheAudioTab() throws Exception {
        server = AudioContentJobsTest.startSession();
        ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE).setLanguage("en");
        await(() -> !ServiceLocatorDeeplinkKt.getWidgetService(ServiceLocator.INSTANCE).getWidgetContainers(WidgetHomeType.Devotional).isEmpty());

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        assertTrue(home.currentPage() instanceof HomeAudioFragment);
        View page = home.currentPage().getView();
        page.findViewById(R.id.home_resource_all_TextView).performClick();
        RecyclerView widgets = page.findViewById(R.id.follow_bread_data_RecycleView);
        await(() -> widgets.getAdapter() != null && widgets.getAdapter().getItemCount() > 0);
        List<?> shown = ((BaseRecycleAdapter<?, ?>) widgets.getAdapter()).getDataList();
        assertEquals("Daily readings", ((WidgetContainerEntity) shown.get(0)).getContainerTitle());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
