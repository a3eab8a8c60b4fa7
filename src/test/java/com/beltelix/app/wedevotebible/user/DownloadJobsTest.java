package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.beltelix.app.wedevotebible.model.ResourceEntity;
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity;
import com.beltelix.app.wedevotebible.user.download.DownloadManagerActivity;
import com.beltelix.app.wedevotebible.user.download.DownloadDetailActivity;
import com.beltelix.app.wedevotebible.user.download.DownloadingActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import app.core.DownloadRepository;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority;
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;
import app.core.FontRepository;
import app.core.ResourceMapperKt;
import app.core.ServiceLocatorDownloadsKt;
import com.beltelix.app.wedevotebible.model.FontLanguage;
import com.beltelix.app.wedevotebible.network.model.ResponseResourceDetail;
import java.io.File;
import java.util.Collections;
import app.core.DatabaseInitializer;
import app.core.ServiceLocatorSessionKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Downloads behind the guard, through DownloadRepository (what the screens call) against the stand-in server: the session is
 * started as LoadingActivity starts it, so the downloads are the business SDK's (DownloadBl2), over the user's catalogue, which the
 * resource sync fills from the server at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        // The session's start brings the server's public resources into the user's catalogue (the resource sync).
        for (int i = 0; i < 200 && ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).getResourceEntity("bible-sev") == null; i++) Thread.sleep(20);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    private boolean download(String fileId) throws Exception {
        AtomicBoolean result = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        DownloadRepository.startDownloadWithCallback(fileId, ResourceDownloadPriority.High, success -> {
            result.set(success);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    /** The catalogue the start brought (UserResourceSyncModule): the Bibles category lists its series and the series its versions. */
    @Test
    public void theStartBringsTheServersCatalogue() {
        app.core.UserResourceBl catalogue = ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE);
        java.util.List<com.beltelix.app.wedevotebible.model.ResourceSeriesEntity> series = catalogue.getCategorySeries(com.beltelix.app.wedevotebible.constants.UserResourceConstants.RESOURCE_CATEGORY_KEY_BIBLE, 0);
        assertEquals("Sample Versions", series.get(0).getSeriesName());
        assertTrue(catalogue.getSeriesResources(series.get(0).getSeriesId(), 0).stream().anyMatch(v -> "Sample English Version".equals(v.getResourceName())));
    }

    /** A Bible version is downloaded, read by the Bible repository, then deleted. */
    @Test
    public void bibleVersionDownloadsAndIsDeleted() throws Exception {
        assertTrue(download("file-bible-sev"));
        assertEquals(ResourceDownloadStatus.Completed, DownloadRepository.getFileStatus("file-bible-sev"));
        assertEquals("Sample English Version", ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).getResourceName("bible-sev"));

        CountDownLatch deleted = new CountDownLatch(1);
        DownloadRepository.deleteDownloadedFileWithCallback("file-bible-sev", deleted::countDown);
        for (int i = 0; i < 200 && deleted.getCount() > 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, deleted.getCount());
        assertEquals(ResourceDownloadStatus.Unknown, DownloadRepository.getFileStatus("file-bible-sev"));
        assertFalse(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"));
        assertEquals(ResourceDownloadStatus.Unknown.getValue(), ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).getResourceEntity("bible-sev").getDownloadStatus());
    }

    /** What BibleVersionListAdapter.openResourceInfo opens for a version of the list. */
    private ResourceInformationActivity openInfo() {
        ResourceEntity version = new ResourceEntity();
        version.setFileId("file-bible-sev");
        version.setResourceId("bible-sev");
        version.setResourceTypeId("bible");
        version.setResourceName("Sample English Version");
        version.setResourceDescription("A sample version");
        version.setPublished(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceInformationActivity.class).putExtra("ResourceEntity", version);
        return Robolectric.buildActivity(ResourceInformationActivity.class, intent).setup().get();
    }

    private void waitFor(ResourceInformationActivity screen) throws Exception {
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(screen.isFinishing());
    }

    /** A restart: a new application object over the same files, so the SDK, its stores and the catalogue are built again; the
     *  databases and the session are started as LoadingActivity starts them. */
    public static Application restart() throws Exception {
        DatabaseInitializer.Companion.getInstance().close();
        Application again = new com.beltelix.app.wedevotebible.base.APP();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        ServiceLocator.INSTANCE.attach(again);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(again);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        return again;
    }

    /** After a restart a downloaded version is still listed as downloaded (the catalogue, the manager's Bible tab) and read. */
    @Test
    public void downloadedVersionIsReadBackAfterRestart() throws Exception {
        assertTrue(download("file-bible-sev"));
        restart();
        assertEquals(ResourceDownloadStatus.Completed, DownloadRepository.getFileStatus("file-bible-sev"));
        assertEquals(ResourceDownloadStatus.Completed.getValue(), ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).getResourceEntity("bible-sev").getDownloadStatus());
        assertEquals("Sample English Version", ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).getResourceName("bible-sev"));
        org.robolectric.android.controller.ActivityController<DownloadManagerActivity> manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        manager.get().selectBibleTextView.performClick();
        assertEquals(1, manager.get().downloadedTab.adapter.getCount());
        manager.destroy();
    }

    /** The resource information screen still shows its version downloading after the downloading list paused it (pause all); a
     *  tap there, meant as a pause, leaves it paused: the version is not downloaded. */
    @Test
    public void resourceScreenTapWhileDownloadingPauses() throws Exception {
        server.fileGate = new CountDownLatch(1);
        ResourceInformationActivity info = openInfo();
        info.downloadTextView.performClick();
        idleUntil(() -> DownloadRepository.getDownloadCount() == 1);
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        manager.bottomLayout.performClick();
        DownloadingActivity downloading = Robolectric.buildActivity(DownloadingActivity.class, org.robolectric.Shadows.shadowOf(manager).getNextStartedActivity()).setup().get();
        downloading.startAllButton.performClick();
        idleUntil(() -> !app.core.DownloadStatusChecker.isInProgress(DownloadRepository.getFileStatus("file-bible-sev").getValue()));
        assertEquals("downloading", info.getDownloadLabel());
        info.downloadTextView.performClick();
        server.fileGate.countDown();
        for (int i = 0; i < 60 && !info.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertFalse(info.isFinishing());
        assertFalse(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"));
    }

    /** The resource information screen downloads a version (result 204), then deletes it after the confirm (result 205). */
    @Test
    public void resourceScreenDownloadsAndDeletesVersion() throws Exception {
        assertTrue(download("file-bible-scv"));
        ResourceInformationActivity info = openInfo();
        info.downloadTextView.performClick();
        waitFor(info);
        assertEquals(204, org.robolectric.Shadows.shadowOf(info).getResultCode());
        assertTrue(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"));
        ServiceLocatorBibleKt.applyResource(app.core.ToastUtils.INSTANCE, info, "bible-scv");

        ResourceInformationActivity again = openInfo();
        again.rightLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        waitFor(again);
        assertEquals(205, org.robolectric.Shadows.shadowOf(again).getResultCode());
        for (int i = 0; i < 200 && ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"); i++) Thread.sleep(50);
        assertFalse(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"));
    }

    /** A link from outside to a chapter of a version not on the device opens, from home, that version's information screen, filled
     *  from the user's catalogue with the server's introduction and copyright (no blank reader); once its download is done, home opens
     *  the linked chapter. */
    @Test
    public void aLinkToAVersionNotOnTheDeviceOpensItsDownload() throws Exception {
        Intent toHome = app.core.DeepLinkIntents.getInstance().forHome(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("beltelix://bible/PSA.23.4.bible-sev")));
        com.beltelix.app.wedevotebible.ui.home.HomeMainActivity home = Robolectric.buildActivity(com.beltelix.app.wedevotebible.ui.home.HomeMainActivity.class, toHome).setup().get();
        Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ResourceInformationActivity.class.getName(), opened.getComponent().getClassName());
        ResourceInformationActivity info = Robolectric.buildActivity(ResourceInformationActivity.class, opened).setup().get();
        assertEquals("Sample English Version", info.titleView.getText().toString());
        String page = org.robolectric.Shadows.shadowOf(info.contentWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("A plain English sample of Genesis 1, Psalm 23 and John 1-3.") && page.contains("Sample English Version, text of the sample server, 2024."));
        assertEquals(android.view.View.VISIBLE, info.downloadTextView.getVisibility());
        info.downloadTextView.performClick();
        waitFor(info);
        org.robolectric.Shadows.shadowOf(home).receiveResult(opened, org.robolectric.Shadows.shadowOf(info).getResultCode(), org.robolectric.Shadows.shadowOf(info).getResultIntent());
        Intent reader = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.bible.BibleReadActivity", reader.getComponent().getClassName());
        assertEquals("PSA.23", reader.getStringExtra("ChapterUsfm"));
    }

    /** The version list (the reader's picker with several versions) lists the server's versions not on the device; one is downloaded from its row
     *  and then stands with the versions to check. */
    @Test
    public void versionListDownloadsAServerVersion() throws Exception {
        Intent several = new Intent(RuntimeEnvironment.getApplication(), com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity.class).putExtra("single_select", false);
        com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity picker = Robolectric.buildActivity(com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity.class, several).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = picker.findViewById(com.ralterix.bible.R.id.bible_version_RecyclerView);
        android.view.View chinese = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView name = rows.getChildAt(i).findViewById(com.ralterix.bible.R.id.bible_version_item_TextView);
            if (name != null && "示例中文译本".contentEquals(name.getText())) chinese = rows.getChildAt(i);
        }
        assertEquals(android.view.View.GONE, chinese.findViewById(com.ralterix.bible.R.id.bible_version_item_checkBox).getVisibility());
        chinese.findViewById(com.ralterix.bible.R.id.bible_version_item_right_layout).performClick();
        idleUntil(() -> ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-scv"));
        idleUntil(() -> picker.getMultiAdapter().getItems().get(1).getStatus() == 3);
        assertEquals("bible-scv", picker.getMultiAdapter().getItems().get(1).getResourceId());
    }

    /** A failed transfer leaves nothing downloaded: the file stays listed, paused, to be started again. */
    @Test
    public void failedTransferIsRefused() throws Exception {
        server.failNext("/files/", 500, 1);
        assertFalse(download("file-bible-sev"));
        assertEquals(ResourceDownloadStatus.Paused, DownloadRepository.getFileStatus("file-bible-sev"));
        assertFalse(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"));
    }

    /** Arvo as the server describes it, put in the user's catalogue. */
    private static void saveArvo() {
        ResponseResourceDetail detail = new com.google.gson.Gson().fromJson("{\"resourceId\":\"font-arvo\",\"resourceTypeId\":\"font\",\"resourceName\":\"Arvo\","
                + "\"language\":\"en\",\"attributes\":[{\"attributeName\":\"language\",\"attributeValue\":\"en\",\"status\":1},"
                + "{\"attributeName\":\"regular\",\"attributeValue\":\"Arvo-Regular.ttf\",\"status\":1}],"
                + "\"files\":[{\"fileId\":\"file-font-arvo\",\"fileFormatVersion\":1,\"downloadFileSize\":39940}]}", ResponseResourceDetail.class);
        assertTrue(ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE)
                .saveCatalogItems(Collections.singletonList(ResourceMapperKt.toCatalogItem(detail, false, false, null))));
    }

    /** A font downloaded and picked on the font list (as the reader's toolbar opens it) is still picked after a restart, its face file read. */
    @Test
    public void pickedFontStaysPickedAfterRestart() throws Exception {
        saveArvo();
        assertTrue(download("file-font-arvo"));
        Intent english = new Intent(RuntimeEnvironment.getApplication(), com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity.class).putExtra("fontLanguageValue", 2);
        com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity list = Robolectric.buildActivity(com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity.class, english).setup().get();
        list.adapter.getView(2, null, list.listView).performClick();
        list.dispatchBackPressed();
        restart();
        Robolectric.buildActivity(com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity.class, english).setup();
        assertEquals("font-arvo", com.ralterix.lib.tools.singleton.SPSingleton.getInstance().getString("EnglishFont", ""));
        assertTrue(new File(ServiceLocatorDownloadsKt.fontRepository(ServiceLocator.INSTANCE).buildFontFileEntity("font-arvo").getRegular()).isFile());
    }

    /** A font of the user's catalogue (a resource as the server describes it) is downloaded, found with its face file, and deleted. */
    @Test
    public void fontResourceDownloadsIntoItsFolderAndIsDeleted() throws Exception {
        saveArvo();
        FontRepository fonts = ServiceLocatorDownloadsKt.fontRepository(ServiceLocator.INSTANCE);
        ResourceEntity arvo = fonts.getResourcesForLanguage(FontLanguage.English).get(0);
        assertEquals("file-font-arvo", arvo.getFileId());
        assertEquals(ResourceDownloadStatus.Unknown.getValue(), arvo.getDownloadStatus());
        assertEquals("Arvo-Regular.ttf", fonts.buildFontFileEntity("font-arvo").getRegular());

        assertTrue(download("file-font-arvo"));
        File regular = new File(fonts.buildFontFileEntity("font-arvo").getRegular());
        assertTrue(regular.isFile());
        assertEquals(39940, regular.length());
        assertEquals(ResourceDownloadStatus.Completed.getValue(), fonts.getResourcesForLanguage(FontLanguage.Unknown).get(0).getDownloadStatus());

        CountDownLatch deleted = new CountDownLatch(1);
        DownloadRepository.deleteDownloadedFileWithCallback("file-font-arvo", deleted::countDown);
        for (int i = 0; i < 200 && deleted.getCount() > 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertFalse(regular.exists());
        assertEquals("Arvo-Regular.ttf", fonts.buildFontFileEntity("font-arvo").getRegular());
    }

    /** An episode's download record (devotional.db's download_info) is found by its audio, episode and file; nobody signed in may not ask for the user's own. */
    @Test
    public void episodeDownloadRecordIsFoundByItsAudio() {
        app.core.DownloadInfoRepository downloads = ServiceLocatorDownloadsKt.downloadInfos(ServiceLocator.INSTANCE);
        assertEquals(null, downloads.getDownloadInfoByAudioId(5L, false));
        app.core.ServiceLocatorDevotionKt.channelRepository(ServiceLocator.INSTANCE).getChannelName(0);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("devotional.db").getPath(), null, 0);
        db.execSQL("INSERT INTO download_info (file_id, episode_id, audio_id, video_id, episode_title, download_status) VALUES ('a5', 2, 5, 0, 'Day 2', 4)");
        db.close();
        assertEquals("Day 2", downloads.getDownloadInfoByAudioId(5L, false).getEpisodeTitle());
        assertEquals(com.beltelix.app.wedevotebible.constants.DownloadStatus.Succeed, downloads.getDownloadInfoByEpisodeId(2L, false).getDownloadStatus());
        assertEquals(null, downloads.getDownloadInfoByAudioId(0L, false));
        assertEquals(null, downloads.getDownloadInfoByVideoId(0L, false));
        org.junit.Assert.assertThrows(Exception.class, () -> downloads.getDownloadInfoByFileId("a5", true));
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The download manager (the mine tab's row opens it): a running version is on the downloading list, the finished one on the Bible tab, and its delete removes the file and the row. */
    @Test
    public void downloadManagerListsAndDeletesVersion() throws Exception {
        assertTrue(download("file-bible-scv"));
        server.fileGate = new CountDownLatch(1);
        ResourceInformationActivity info = openInfo();
        info.downloadTextView.performClick();
        idleUntil(() -> DownloadRepository.getDownloadCount() == 1);
        org.robolectric.android.controller.ActivityController<DownloadManagerActivity> manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        DownloadManagerActivity screen = manager.get();
        assertEquals(android.view.View.VISIBLE, screen.bottomLayout.getVisibility());
        screen.bottomLayout.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        DownloadingActivity downloading = Robolectric.buildActivity(DownloadingActivity.class, next).setup().get();
        assertEquals(1, downloading.adapter.getCount());

        server.fileGate.countDown();
        waitFor(info);
        idleUntil(() -> downloading.adapter.getCount() == 0);
        assertEquals(android.view.View.VISIBLE, downloading.emptyLayout.getVisibility());

        ServiceLocatorBibleKt.applyResource(app.core.ToastUtils.INSTANCE, screen, "bible-scv");
        manager.pause().resume();
        screen.selectBibleTextView.performClick();
        assertEquals(2, screen.downloadedTab.adapter.getCount());
        int sev = "Sample English Version".equals(((app.core.DownloadAdapter.Row) screen.downloadedTab.adapter.getItem(0)).getName()) ? 0 : 1;
        screen.editTextView.performClick();
        screen.downloadedTab.adapter.getView(sev, null, screen.downloadedTab.listView).performClick();
        screen.downloadedTab.deleteView.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        idleUntil(() -> screen.downloadedTab.adapter.getCount() == 1);
        assertFalse(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-sev"));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Bibles/bible-sev.wd").exists());
        manager.destroy();
    }

    /** The version being read is not deleted from the manager's Bible tab: a toast says so and no confirm opens. */
    @Test
    public void downloadManagerRefusesDeletingCurrentVersion() throws Exception {
        assertTrue(download("file-bible-scv"));
        org.robolectric.android.controller.ActivityController<DownloadManagerActivity> manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        DownloadManagerActivity screen = manager.get();
        ServiceLocatorBibleKt.applyResource(app.core.ToastUtils.INSTANCE, screen, "bible-scv");
        screen.selectBibleTextView.performClick();
        screen.editTextView.performClick();
        screen.downloadedTab.selectAllView.performClick();
        screen.downloadedTab.deleteView.performClick();
        assertEquals(app.core.Strings.INSTANCE.messageDeleteCurrentError(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE).isDownloaded("bible-scv"));
        manager.destroy();
    }

    /** A downloaded channel's row on the manager's resource tab opens its detail, which lists the channel's album with its episode. */
    @Test
    public void downloadManagerOpensChannelDetail() {
        app.core.ServiceLocatorDevotionKt.channelRepository(ServiceLocator.INSTANCE).getChannelName(0);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("devotional.db").getPath(), null, 0);
        db.execSQL("INSERT INTO download_info (file_id, episode_id, audio_id, video_id, channel_id, channel_name, album_id, album_name, download_size, download_status) VALUES ('a7', 7, 7, 0, 3, 'Mornings', 9, 'Psalms', 2048, 4)");
        db.close();
        org.robolectric.android.controller.ActivityController<DownloadManagerActivity> manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        DownloadManagerActivity screen = manager.get();
        screen.downloadedTab.adapter.getView(0, null, screen.downloadedTab.listView).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<DownloadDetailActivity> detail = Robolectric.buildActivity(DownloadDetailActivity.class, next).setup();
        assertEquals(1, detail.get().adapter.getGroupCount());
        assertEquals(1, detail.get().adapter.getChildrenCount(0));
        detail.destroy();
        manager.destroy();
    }
}
