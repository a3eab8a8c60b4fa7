package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

/** Downloads behind the guard, through DownloadRepository (what the screens call) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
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
    }

    /** A failed transfer leaves nothing downloaded. */
    @Test
    public void failedTransferIsRefused() throws Exception {
        server.failNext("/files/", 500, 1);
        assertFalse(download("file-bible-sev"));
        assertEquals(ResourceDownloadStatus.Unknown, DownloadRepository.getFileStatus("file-bible-sev"));
    }
}
