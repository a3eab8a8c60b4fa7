package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.constants.WidgetHomeType;
import com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest;
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity;
import com.beltelix.app.wedevotebible.ui.home.HomeAudioFragment;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import com.ralterix.lib.base.BaseRecycleAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** The home page's widget syncs: the session's start fetches the server's widget containers into system.wd (WidgetSyncModule) and the language's widget file (HomeWidgetSyncModule). */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncJobsTest {
    private AppServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    /**
     * The server's containers come down at the start and are on the audio tab's page, each shown with its holder: the devotional
     * container with its category's channels, an ad whose picture opens its link (the gift page), a banner, a dictionary.
     */
    @Test
    public void theServersContainersAreOnTheAudioTab() throws Exception {
        server = AudioContentJobsTest.startSession();
        ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE).setLanguage("en");
        await(() -> ServiceLocatorDeeplinkKt.getWidgetService(ServiceLocator.INSTANCE).getWidgetContainers(WidgetHomeType.Devotional).size() == 4);

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        assertTrue(home.currentPage() instanceof HomeAudioFragment);
        View page = home.currentPage().getView();
        page.findViewById(R.id.home_resource_all_TextView).performClick();
        RecyclerView widgets = page.findViewById(R.id.follow_bread_data_RecycleView);
        await(() -> widgets.getAdapter() != null && widgets.getAdapter().getItemCount() == 4);
        List<?> shown = ((BaseRecycleAdapter<?, ?>) widgets.getAdapter()).getDataList();
        assertEquals("Daily readings", ((WidgetContainerEntity) shown.get(0)).getContainerTitle());
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) widgets.getAdapter();
        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[4];
        for (int i = 0; i < 4; i++) {
            holders[i] = adapter.createViewHolder(widgets, adapter.getItemViewType(i));
            adapter.bindViewHolder(holders[i], i);
        }
        assertEquals("Daily readings", ((TextView) holders[0].itemView.findViewById(R.id.widget_bread_collection_textView)).getText().toString());
        assertEquals("Read with us", ((TextView) holders[2].itemView.findViewById(R.id.item_ads_title_TextView)).getText().toString());
        assertEquals("Dictionaries", ((TextView) holders[3].itemView.findViewById(R.id.widget_dictionary_textView)).getText().toString());
        holders[1].itemView.findViewById(R.id.new_ads_single_ImageView).performClick();
        assertEquals(DeepLinkHandler.INSTANCE.getDonateActivity(AppUtils.isAquilaFlavor()), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The home Bible page's containers come down at the start into the language's widget file (HomeWidgetSyncModule): the page shows the
     * daily sentence, the ad above the entrances as one picture (it opens its link, the gift page) and the one below the audio as a row of two.
     */
    @Test
    public void theServersAdsAreOnTheBiblePage() throws Exception {
        server = AudioContentJobsTest.startSession();
        await(() -> ServiceLocatorDeeplinkKt.getWidgetService(ServiceLocator.INSTANCE).getWidgetContainers(WidgetHomeType.Bible).size() == 2);

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        assertTrue(home.currentPage() instanceof BibleHomeFragment);
        RecyclerView widgets = home.currentPage().getView().findViewById(R.id.bible_home_data_RecycleView);
        List<String> keys = new java.util.ArrayList<>();
        for (Object shown : ((BaseRecycleAdapter<?, ?>) widgets.getAdapter()).getDataList()) keys.add(((WidgetContainerEntity) shown).getContainerKey());
        assertEquals(java.util.Arrays.asList("dailySentence", "adContainer", "roundEntrance", "audio", "adContainer"), keys);
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) widgets.getAdapter();
        RecyclerView.ViewHolder above = adapter.createViewHolder(widgets, adapter.getItemViewType(1));
        adapter.bindViewHolder(above, 1);
        RecyclerView.ViewHolder below = adapter.createViewHolder(widgets, adapter.getItemViewType(4));
        adapter.bindViewHolder(below, 4);
        assertEquals(View.GONE, above.itemView.findViewById(R.id.new_ads_RecycleView).getVisibility());
        assertEquals(2, ((RecyclerView) below.itemView.findViewById(R.id.new_ads_RecycleView)).getAdapter().getItemCount());
        above.itemView.findViewById(R.id.new_ads_single_ImageView).performClick();
        assertEquals(DeepLinkHandler.INSTANCE.getDonateActivity(AppUtils.isAquilaFlavor()), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Bible page shows its ads as pictures: each ad's image comes from the server and takes its height (a PNG of the page is written). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBiblePagesAdsShowAsPictures() throws Exception {
        server = AudioContentJobsTest.startSession();
        await(() -> ServiceLocatorDeeplinkKt.getWidgetService(ServiceLocator.INSTANCE).getWidgetContainers(WidgetHomeType.Bible).size() == 2);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        RecyclerView widgets = home.currentPage().getView().findViewById(R.id.bible_home_data_RecycleView);
        await(() -> {
            RecyclerView.ViewHolder above = widgets.findViewHolderForAdapterPosition(1), below = widgets.findViewHolderForAdapterPosition(4);
            RecyclerView row = below == null ? null : below.itemView.findViewById(R.id.new_ads_RecycleView);
            return above != null && above.itemView.findViewById(R.id.new_ads_single_ImageView).getHeight() > 100 && row != null
                    && row.getChildCount() == 2 && row.getChildAt(1).findViewById(R.id.new_ads_single_ImageView).getHeight() > 100;
        });
        View root = home.getWindow().getDecorView();
        Bitmap page = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(page));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", new File(System.getProperty("java.io.tmpdir"), "bible-home.png").getPath()))) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
