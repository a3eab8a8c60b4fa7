package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.core.DatabaseInitializer;
import app.core.DevotionQueries;
import app.core.InitResult;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import app.core.ToastUtils;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity;
import com.beltelix.app.wedevotebible.ui.home.HomeAudioFragment;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.lib.base.BaseRecycleAdapter;
import server.AppServer;
import server.Store;
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyVerseActivity;
import com.ralterix.bible.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Devotions behind the guard: an article's picture opened full size; the daily verses kept in devotion.db; a category's channels. */
@RunWith(RobolectricTestRunner.class)
public class DevotionJobsTest {

    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();

    @After
    public void closeDatabases() {
        databases.close();
    }

    @Test
    public void aPictureOpensFullSizeAndRotates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        File picture = new File(app.getCacheDir(), "verse.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ToastUtils.openImage(picture.getAbsolutePath());
        Intent opened = shadowOf(app).getNextStartedActivity();
        ImageFullSizeActivity screen = Robolectric.buildActivity(ImageFullSizeActivity.class, opened).setup().get();
        ImageView page = (ImageView) ((ViewGroup) pager(screen)).getChildAt(0);
        for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(page.getDrawable());
        assertEquals(40, page.getDrawable().getIntrinsicWidth());
        screen.findViewById(R.id.full_image_rotate_view).performClick();
        assertEquals(20, page.getDrawable().getIntrinsicWidth());
        screen.findViewById(R.id.full_image_back_view).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIndexPastTheLastPictureShowsTheLast() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        Intent intent = ImageFullSizeActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("/missing/a.png", "/missing/b.png")), 5);
        ImageFullSizeActivity screen = Robolectric.buildActivity(ImageFullSizeActivity.class, intent).setup().get();
        assertEquals(1, pager(screen).getCurrentItem());
    }

    @Test
    public void aCategoryLinkListsItsChannelsAndAChannelOpensItsPage() throws Exception {
        app.core.DevotionalRepository repo = catalogue();
        kotlinx.serialization.json.Json json = app.core.JsonConfig.INSTANCE.getJson();
        repo.saveCategories(json.decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalCategory.Companion.serializer()),
                "[{\"categoryId\":1,\"categoryName\":\"Daily bread\",\"imgPath\":\"c.png\",\"language\":\"en\",\"displayOrder\":1,\"status\":1,\"syncKey\":1}]"));
        repo.saveChannels(json.decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannel.Companion.serializer()),
                "[{\"channelId\":10,\"isPublic\":1,\"channelName\":\"Morning\",\"status\":1,\"categoryIds\":[{\"categoryId\":1,\"displayOrder\":2}]},"
                + "{\"channelId\":12,\"isPublic\":1,\"channelName\":\"Evening\",\"status\":1,\"categoryIds\":[{\"categoryId\":1,\"displayOrder\":1}]}]"));
        for (int i = 0; i < 100 && repo.getChannelsByCategory(1, 0).size() < 2; i++) Thread.sleep(50);

        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.core.DeepLinkHandler.INSTANCE.openDevotionalLink(caller, null, new String[] {"devotional", "category", "1"});
        Intent opened = shadowOf(caller).getNextStartedActivity();
        com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyBreadListActivity screen = Robolectric.buildActivity(
                com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyBreadListActivity.class, opened).setup().get();
        assertEquals("Daily bread", ((TextView) screen.findViewById(R.id.top_title_content_TextView)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.daily_bread_element_RecycleView);
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(first, 0);
        assertEquals("Evening", ((TextView) first.itemView.findViewById(R.id.breed_collection_title_TextView)).getText().toString().trim());
        first.itemView.performClick();
        Intent channel = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity", channel.getComponent().getClassName());
        assertEquals(12L, channel.getLongExtra("channelId", 0));
    }

    @Test
    public void aChannelsCopyrightHolderPageListsItsChannelsAndOpensOne() throws Exception {
        app.core.DevotionalRepository repo = catalogue();
        kotlinx.serialization.json.Json json = app.core.JsonConfig.INSTANCE.getJson();
        repo.saveCopyrightHolders(json.decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalCopyrightHolder.Companion.serializer()),
                "[{\"copyrightHolderId\":5,\"name\":\"Press\",\"imgPath\":null,\"description\":null,\"url\":\"https://press.example\",\"status\":1,\"syncKey\":1,\"lastUpdateTime\":0}]"));
        repo.saveChannels(json.decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannel.Companion.serializer()),
                "[{\"channelId\":20,\"isPublic\":1,\"language\":\"en\",\"channelName\":\"Psalms\",\"copyrightHolderId\":5,\"status\":1,\"displayOrder\":1},"
                + "{\"channelId\":21,\"isPublic\":1,\"language\":\"en\",\"channelName\":\"Proverbs\",\"copyrightHolderId\":5,\"status\":1,\"displayOrder\":2}]"));
        for (int i = 0; i < 100 && repo.getChannelsByCopyrightHolder(5).size() < 2; i++) Thread.sleep(50);

        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.core.EpisodePlayer.openCopyrightDetail(caller, repo.getChannelsByCopyrightHolder(5).get(0));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.beltelix.app.wedevotebible.devotion.dailyVerse.CopyrightDetailActivity> controller =
                Robolectric.buildActivity(com.beltelix.app.wedevotebible.devotion.dailyVerse.CopyrightDetailActivity.class, opened).setup();
        android.app.Activity screen = controller.get();
        assertEquals("https://press.example", ((TextView) screen.findViewById(R.id.copyright_detail_url_TextView)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.copyright_detail_element_RecycleView);
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(2));
        rows.getAdapter().bindViewHolder(second, 2);
        assertEquals("Proverbs", ((TextView) second.itemView.findViewById(R.id.breed_collection_title_TextView)).getText().toString().trim());
        second.itemView.performClick();
        Intent channel = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity", channel.getComponent().getClassName());
        assertEquals(21L, channel.getLongExtra("channelId", 0));
        controller.destroy();
    }

    @Test
    public void theFollowedChannelsListTheLatestFirstAndOpenAChannel() throws Exception {
        app.core.DevotionalRepository repo = catalogue();
        repo.saveChannels(app.core.JsonConfig.INSTANCE.getJson().decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannel.Companion.serializer()),
                "[{\"channelId\":30,\"isPublic\":1,\"channelName\":\"Psalms\",\"status\":1},{\"channelId\":31,\"isPublic\":1,\"channelName\":\"Proverbs\",\"status\":1}]"));
        for (int i = 0; i < 100 && repo.getChannelsByIds(Arrays.asList(30L, 31L)).size() < 2; i++) Thread.sleep(50);
        app.core.ServiceLocatorDevotionKt.followedChannels(ServiceLocator.INSTANCE).getSubscribedChannels(0);
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("devotional.db").getPath(), null, 0)) {
            db.execSQL("INSERT INTO subscribed_channel (channel_id, subscribe_time, is_top, top_time, status) VALUES (30, 1, 0, 0, 1), (31, 2, 0, 0, 1)");
        }
        org.robolectric.android.controller.ActivityController<com.beltelix.app.wedevotebible.devotion.dailyVerse.FollowedChannelActivity> controller =
                Robolectric.buildActivity(com.beltelix.app.wedevotebible.devotion.dailyVerse.FollowedChannelActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.daily_bread_element_RecycleView);
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(first, 0);
        assertEquals("Proverbs", ((TextView) first.itemView.findViewById(R.id.bread_followed_title_TextView)).getText().toString());
        first.itemView.findViewById(R.id.bread_followed_main_layout).performClick();
        Intent channel = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity", channel.getComponent().getClassName());
        assertEquals(31L, channel.getLongExtra("channelId", 0));
        controller.destroy();
    }

    @Test
    public void dailyVerseScreenShowsTheVersesOfAllOrOneCategory() {
        startWithDevotions();
        RecyclerView rows = open("votd", "list");
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) rows.getRootView().findViewById(R.id.daily_verse_category_RecyclerView))
                .getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(newest, 0);
        assertTrue(((TextView) newest.itemView.findViewById(R.id.discovery_home_verse_content_TextView))
                .getText().toString().startsWith("Love is patient"));

        assertEquals(1, open("votd", "list", "2").getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutVersesShowsTheEmptyNote() {
        startWithDevotions();
        RecyclerView rows = open("votd", "list", "3");
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, rows.getRootView().findViewById(R.id.daily_verse_empty_TextView).getVisibility());
    }

    private DevotionQueries startWithDevotions() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        databases.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, databases.initializeBlocking(app));
        databases.onSuccess();
        DevotionQueries devotion = new DevotionQueries(databases.driver("devotion.db"));
        String[] categories = {"Hope", "Love", "Faith"};
        for (int i = 0; i < categories.length; i++) {
            devotion.insertDailySentenceCategory((long) i + 1, categories[i], "", "", 1, 1, 0, i);
        }
        devotion.insertDailySentence(1L, 1, 1, 2026, 12, 11, "Hope", "Hope does not disappoint", "", "", "", "ROM.5.5", 0, 1);
        devotion.insertDailySentence(2L, 1, 1, 2026, 12, 12, "Hope", "Be joyful in hope", "", "", "", "ROM.12.12", 0, 1);
        devotion.insertDailySentence(3L, 2, 1, 2026, 12, 13, "Love", "Love is patient", "", "", "", "1CO.13.4", 0, 1);
        return devotion;
    }

    /** The daily verse screen as the verse-of-the-day link opens it (DeepLinkHandler: votd/list[/category]). */
    private RecyclerView open(String... link) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.core.DeepLinkHandler.INSTANCE.openVerseOfDay(caller, link);
        DailyVerseActivity screen = Robolectric.buildActivity(DailyVerseActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        return screen.findViewById(R.id.daily_verse_items_RecyclerView);
    }

    private static app.core.DevotionalRepository catalogue() {
        Application application = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(application);
        java.util.Locale.setDefault(java.util.Locale.US);
        app.core.SdkConfig config = new app.core.SdkConfig(new app.core.PlatformStorage(application), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                app.core.AppEnvironmentHolder.INSTANCE.getEnvironment(), new app.core.PreferencesStore(application.getSharedPreferences("appConfig", 0), false));
        return new app.core.DevotionalRepository(config, new com.beltelix.app.wedevotebible.model.EntityMapper());
    }

    private static ViewPager pager(ImageFullSizeActivity screen) {
        return (ViewPager) ((ViewGroup) screen.findViewById(R.id.full_image_back_view).getParent()).getChildAt(1);
    }

    /** The home bar's audio tab opens the audio page; its "all" page lists the categories the server holds, synced into
     *  devotional.db; the video category lists its channel, whose page opens the tapped video episode, which plays the server's file. */
    @Test
    public void aVideoEpisodeOfACategoryPlays() throws Exception {
        AppServer server = startSession();
        try {
            View page = openAudioTab();
            page.findViewById(R.id.home_resource_all_TextView).performClick();
            RecyclerView categories = page.findViewById(R.id.bread_sort_layout);
            for (int i = 0; i < 200 && (categories.getAdapter() == null || categories.getAdapter().getItemCount() < 2); i++) idle();
            assertEquals(View.VISIBLE, categories.getVisibility());
            assertEquals("Daily", ((DevotionalCategoryEntity) ((BaseRecycleAdapter<?, ?>) categories.getAdapter()).getDataList().get(0)).getCategoryName());
            tap(categories, 1, () -> categories.getAdapter().getItemCount() == 2);
            android.app.Activity list = Robolectric.buildActivity(com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyBreadListActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            tap(list.findViewById(R.id.daily_bread_element_RecycleView), 0, () -> true);
            android.app.Activity channel = Robolectric.buildActivity(com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            RecyclerView episodes = channel.findViewById(R.id.bread_detail_element_RecycleView);
            tap(episodes, 1, () -> episodes.getAdapter().getItemCount() == 2); // the header and the video episode
            VideoContentActivity video = Robolectric.buildActivity(VideoContentActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
            android.widget.VideoView view = video.findViewById(R.id.video_content_VideoView);
            for (int i = 0; i < 200 && shadowOf(view).getVideoURIString() == null; i++) idle();
            assertEquals(server.baseUrl() + "/files/video-3001", shadowOf(view).getVideoURIString());
        } finally {
            server.stop();
            System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        }
    }

    /** Waits until [ready], then taps the list's row at [position]. */
    private static void tap(RecyclerView rows, int position, java.util.function.BooleanSupplier ready) throws InterruptedException {
        for (int i = 0; i < 200 && !ready.getAsBoolean(); i++) idle();
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(position));
        rows.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
    }

    /** A channel the signed-in user followed on the server is on the audio tab's followed page once the tab syncs. */
    @Test
    public void aChannelFollowedOnTheServerIsOnTheAudioTabsFollowedPage() throws Exception {
        AppServer server = startSession();
        try {
            Store.Account ann = server.store.createAccount("email", "ann@mail.example", "secret1", "Ann");
            String token = server.store.issue(ann.userId, false, "dev").accessToken;
            com.beltelix.app.wedevotebible.SignedInSession.logIn("ann@mail.example", "secret1");
            java.net.HttpURLConnection follow = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/v3/devotional/user/subscribe/101").openConnection();
            follow.setRequestMethod("POST");
            follow.setRequestProperty("Authorization", "Bearer " + token);
            assertEquals(200, follow.getResponseCode());

            View page = openAudioTab();
            page.findViewById(R.id.home_resource_subscribed_TextView).performClick();
            RecyclerView followed = page.findViewById(R.id.follow_bread_channel_RecycleView);
            for (int i = 0; i < 200 && followed.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            }
            assertEquals(1, followed.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = followed.getAdapter().createViewHolder(followed, 0);
            followed.getAdapter().bindViewHolder(row, 0);
            assertEquals("Morning Light", ((TextView) row.itemView.findViewById(R.id.bread_followed_title_TextView)).getText().toString().trim());
        } finally {
            server.stop();
            System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        }
    }

    /** The program's start behind the guard, online, with the SDK session on the stand-in server; English devotions. */
    private AppServer startSession() throws Exception {
        AppServer server = AudioContentJobsTest.startSession();
        // The server's categories are English ones: English is the devotional content language.
        ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE).setLanguage("en");
        return server;
    }

    private static View openAudioTab() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        assertTrue(home.currentPage() instanceof HomeAudioFragment);
        return home.currentPage().getView();
    }
}
