package com.beltelix.app.wedevotebible.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.core.AppEnvironmentHolder;
import app.core.GroupPlanUrls;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.DownloadArchiveResult;
import com.beltelix.app.wedevotebible.model.NativeDownloadEvent;
import com.beltelix.app.wedevotebible.model.NativeDownloadEventStatus;
import com.beltelix.app.wedevotebible.model.NativeDownloadRequest;
import com.beltelix.app.wedevotebible.model.NativeDownloadStartResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/**
 * The business SDK's platform side (SDKBusinessPatch) behind the guard, against the stand-in server:
 * a Bible version's file is downloaded from the address the server gives and unpacked; a failed
 * transfer and an archive whose entry would leave its folder are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessPlatformTest {
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    /** The download address of a file: the media path the app names, on the environment's API server. */
    private JsonObject downloadInfo(String fileId) throws Exception {
        String api = AppEnvironmentHolder.INSTANCE.getEnvironment().getDefaultServer().getApiServer();
        Request request = new Request.Builder().url(api + GroupPlanUrls.INSTANCE.mediaDownloadUrl(fileId)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Starts the download and waits for its last event. */
    private List<NativeDownloadEvent> download(String fileId, String url, long size, File save) throws Exception {
        List<NativeDownloadEvent> events = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        NativeDownloadStartResult started = SDKBusinessPatch.INSTANCE.startDownload(
                new NativeDownloadRequest(fileId, url, size, save.getPath(), 1L), event -> {
                    events.add(event);
                    if (event.getStatus() != NativeDownloadEventStatus.Progress) finished.countDown();
                });
        assertEquals(NativeDownloadStartResult.Started, started);
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return events;
    }

    @Test
    public void bibleVersionDownloadsAndUnpacks() throws Exception {
        JsonObject info = downloadInfo("file-bible-sev");
        long size = info.get("fileSize").getAsLong();
        File save = new File(app.getCacheDir(), "bible-sev.zip");
        List<NativeDownloadEvent> events = download("file-bible-sev", info.get("url").getAsString(), size, save);
        NativeDownloadEvent last = events.get(events.size() - 1);
        assertEquals(NativeDownloadEventStatus.Completed, last.getStatus());
        assertEquals(size, last.getDownloadedSize());
        SDKBusinessPatch.INSTANCE.completeDownload("file-bible-sev", true);

        File folder = new File(app.getFilesDir(), "Bibles");
        DownloadArchiveResult unpacked = SDKBusinessPatch.INSTANCE.extractArchive(save.getPath(), folder.getPath());
        assertTrue(unpacked.getSuccess());
        String psalm = new String(Files.readAllBytes(new File(folder, "bible-sev.wd").toPath()), StandardCharsets.UTF_8);
        assertTrue(psalm.contains("The Lord is my shepherd"));
        String version = new String(SDKBusinessPatch.INSTANCE.readArchiveFile(save.getPath(), "bible-sev.wd"), StandardCharsets.UTF_8);
        assertTrue(version.contains("Sample English Version"));
    }

    @Test
    public void failedTransferAndEscapingArchiveAreRefused() throws Exception {
        JsonObject info = downloadInfo("file-bible-sev");
        server.failNext("/files/", 500, 1);
        File save = new File(app.getCacheDir(), "failed.zip");
        List<NativeDownloadEvent> events = download("file-bible-sev", info.get("url").getAsString(), info.get("fileSize").getAsLong(), save);
        assertEquals(NativeDownloadEventStatus.Failed, events.get(events.size() - 1).getStatus());
        SDKBusinessPatch.INSTANCE.completeDownload("file-bible-sev", false);
        assertFalse(save.exists());

        File evil = new File(app.getCacheDir(), "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            zip.putNextEntry(new ZipEntry("../outside.txt"));
            zip.write("x".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        File folder = new File(app.getFilesDir(), "unpacked");
        assertFalse(SDKBusinessPatch.INSTANCE.extractArchive(evil.getPath(), folder.getPath()).getSuccess());
        assertFalse(new File(app.getFilesDir(), "outside.txt").exists());
    }
}
