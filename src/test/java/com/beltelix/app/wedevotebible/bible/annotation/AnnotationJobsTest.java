package com.beltelix.app.wedevotebible.bible.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.core.DatabaseInitializer;
import app.core.ResourceRepository;
import app.core.ServiceLocatorSessionKt;
import app.core.AnnotationDownloadAdapter;
import app.core.DownloadRepository;
import app.core.ResourceMapperKt;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDownloadsKt;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus;
import com.beltelix.app.wedevotebible.network.model.ResponseResourceDetail;
import com.ralterix.bible.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** The annotations of a series listed and all downloaded from the stand-in server (the download-all screen). */
@RunWith(RobolectricTestRunner.class)
public class AnnotationJobsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        ResponseResourceDetail detail = new com.google.gson.Gson().fromJson("{\"resourceId\":\"commentary-jhn\",\"resourceTypeId\":\"epubCommentary\","
                + "\"categoryId\":\"cat-commentary\",\"seriesId\":7,\"resourceName\":\"Notes on John\",\"language\":\"en\","
                + "\"files\":[{\"fileId\":\"file-commentary-jhn\",\"fileFormatVersion\":1,\"downloadFileSize\":700}]}", ResponseResourceDetail.class);
        assertTrue(ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE)
                .saveCatalogItems(Collections.singletonList(ResourceMapperKt.toCatalogItem(detail, false, false, null))));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void downloadAllFetchesTheSeriesAnnotations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnotationDownloadAllActivity.class)
                .putExtra("categoryId", 7L).putExtra("categoryName", "Notes");
        AnnotationDownloadAllActivity screen = Robolectric.buildActivity(AnnotationDownloadAllActivity.class, intent).setup().get();
        AnnotationDownloadAdapter list = (AnnotationDownloadAdapter) ((ListView) screen.findViewById(R.id.annotation_listView)).getAdapter();
        assertEquals(1, list.getCount());
        View all = screen.findViewById(R.id.annotation_TextView_all);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        for (int i = 0; i < 200 && all.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(ResourceDownloadStatus.Completed, DownloadRepository.getFileStatus("file-commentary-jhn"));
    }

    /** The dictionary reader's catalogue intent: the book's table of contents is listed; a tap hands its entry back (result 129, "link"). */
    @Test
    public void theCatalogueListsTheContentsAndATapHandsBackTheEntry() throws Exception {
        Application app = startSession();
        // Input: a dictionary on this device, its EPUB where the SDK's reader looks (the recorded path, ".wd" read as ".epub").
        assertTrue(ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).saveCatalogItems(Collections.singletonList(new com.google.gson.Gson().fromJson(
                "{\"resourceId\":\"NTTE\",\"resourceTypeId\":\"dictionary\",\"categoryId\":\"dictionary\",\"resourceName\":\"Words\",\"language\":\"en\","
                + "\"files\":[{\"fileId\":\"file-ntte\",\"fileFormatVersion\":1,\"downloadFileSize\":700}]}", com.beltelix.app.wedevotebible.model.ResourceCatalogItem.class))));
        new ResourceRepository(new File(app.getFilesDir(), "Users/userresource.wd").getPath()).setDownload("NTTE", "Anonymous", "Resources/NTTE.wd", 2);
        new File(app.getFilesDir(), "Resources").mkdirs();
        String[][] entries = {{"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
            {"OEBPS/content.opf", "<package><manifest><item id=\"toc\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"a\" href=\"a.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"toc\"><itemref idref=\"a\"/></spine></package>"},
            {"OEBPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>Grace</text></navLabel><content src=\"a.xhtml#grace\"/></navPoint>"
                + "<navPoint><navLabel><text>Love</text></navLabel><content src=\"a.xhtml#love\"/></navPoint></navMap></ncx>"},
            {"OEBPS/a.xhtml", "<html><body><p id=\"grace\">Grace</p><p id=\"love\">Love</p></body></html>"}};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.getFilesDir(), "Resources/NTTE.epub")))) {
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        Intent intent = new Intent();
        intent.setClassName(app, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationCatalogActivity");
        intent.putExtra("ResourceId", "NTTE").putExtra("BookUsfm", "JHN").putExtra("fromDic", true);
        AnnotationCatalogActivity screen = Robolectric.buildActivity(AnnotationCatalogActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.annotation_catalog_listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Love", ((TextView) row.findViewById(R.id.annotation_catalog_textView)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(129, shadowOf(screen).getResultCode());
        assertEquals("a.xhtml#love", shadowOf(screen).getResultIntent().getStringExtra("link"));
        assertTrue(screen.isFinishing());
    }

    /** The databases and session started as LoadingActivity starts them (the SDK, its downloads and EPUB reader up). */
    private static Application startSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();
        databases.close();
        databases.setMinimumInstallStorageBytes(0);
        databases.initializeBlocking(app);
        databases.onSuccess();
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        return app;
    }

    /** A passage's annotations: the categories stored by the resource sync at the start (the server's answer), the commentary on John
     *  downloaded; the list for John 3:16 shows it and its row opens the reader on the note. */
    @Test
    public void aPassagesAnnotationsListTheCommentaryAndOpenItsNote() throws Exception {
        Application app = startSession();
        // The session's start stores the server's resource categories (the resource sync), the commentaries' among them.
        for (int i = 0; i < 200 && ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).getCommentaryCategories(0).isEmpty(); i++) Thread.sleep(20);
        ResponseResourceDetail detail = new com.google.gson.Gson().fromJson("{\"resourceId\":\"commentary-jhn\",\"resourceTypeId\":\"eBook\","
                + "\"categoryId\":\"epubCommentary\",\"resourceName\":\"Notes on John\",\"language\":\"en\","
                + "\"attributes\":[{\"attributeName\":\"bible_book_usfm\",\"attributeValue\":\"JHN\",\"status\":1}],"
                + "\"files\":[{\"fileId\":\"file-commentary-jhn\",\"fileFormatVersion\":1,\"downloadFileSize\":700}]}", ResponseResourceDetail.class);
        assertTrue(ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE)
                .saveCatalogItems(Collections.singletonList(ResourceMapperKt.toCatalogItem(detail, false, false, null))));
        java.util.concurrent.CountDownLatch downloaded = new java.util.concurrent.CountDownLatch(1);
        DownloadRepository.startDownloadWithCallback("file-commentary-jhn", com.beltelix.app.wedevotebible.model.ResourceDownloadPriority.High, ok -> downloaded.countDown());
        assertTrue(downloaded.await(20, TimeUnit.SECONDS));

        Intent intent = new Intent(app, AnnotationRelativeActivity.class).putExtra("ChapterUsfm", "JHN.3").putExtra("bibleVerses", 16);
        AnnotationRelativeActivity screen = Robolectric.buildActivity(AnnotationRelativeActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.annotation_listView);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View view = list.getAdapter().getView(i, null, list);
            TextView name = view.findViewById(R.id.bible_version_item_TextView);
            if (name != null && "Notes on John".contentEquals(name.getText())) row = view;
        }
        assertTrue(row != null);
        row.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnnotationContentActivity.class.getName(), opened.getComponent().getClassName());
        AnnotationContentActivity reader = Robolectric.buildActivity(AnnotationContentActivity.class, opened).setup().get();
        View pages = reader.findViewById(R.id.annotation_content_ViewPage);
        for (int i = 0; i < 200 && !textOf(pages).contains("God so loved the world"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(textOf(pages), textOf(pages).contains("3:16 God so loved the world"));
    }

    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) text.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
