package com.beltelix.app.wedevotebible.bible.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import app.core.AnnotationDownloadAdapter;
import app.core.DownloadRepository;
import app.core.ResourceMapperKt;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDownloadsKt;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus;
import com.beltelix.app.wedevotebible.network.model.ResponseResourceDetail;
import com.ralterix.bible.R;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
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
}
