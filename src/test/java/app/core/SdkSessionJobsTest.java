package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.CommentDraftDetailEntity;
import com.beltelix.app.wedevotebible.model.EntityMapper;
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity;
import com.beltelix.app.wedevotebible.model.SessionOperationResult;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** The business SDK started as the program starts it (ServiceLocator.initializeSession, behind the guard) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionJobsTest {
    interface Call<T> { Object run(Continuation<? super T> c); }

    private Application app;
    private AppServer server;
    private SessionBlImpl session;
    private String amy;

    @Before
    public void startBehindTheGuard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        // Robolectric reports no free space unless told: the bootstrap would refuse to install the account's files.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        amy = server.store.createAccount("email", "amy@example.com", "pw123456", "Amy").userId;
        // What LoadingActivity does before it starts the session: the local databases are initialised.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        run(c -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        session = (SessionBlImpl) ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        assertTrue(((SessionOperationResult) run(c -> session.anonymousLogin(c))).isSuccess());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Call<T> call) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.run((Continuation<? super T>) c));
    }

    @Test
    public void aNoteWrittenBeforeSignInMovesIntoTheAccountAtLogin() throws Exception {
        SdkConfig config = new SdkConfig(new PlatformStorage(app), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                AppEnvironmentHolder.INSTANCE.getEnvironment(), new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false));
        config.setReady(true);
        ServiceLocatorRecordsKt.getCurrentUserDatabase(new DBCache(config, new EntityMapper()))
                .saveNoteRecord(new NoteRecord("", "John 3", "God so loved", "en#JHN.3:16", "16 text", 0L, 0L, null, null));

        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
        assertEquals(1, ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).countNotes());
        String anonymous = new File(app.getFilesDir(), "Users/userrecords.wd").getPath();
        assertEquals(0, new UserRecordsRepository(config, anonymous, false).loadNoteRecords(0).size());
    }

    /** A note saved through ServiceLocator.noteDao while signed in goes up on the Sdk's sync queue to the server's records. */
    @Test
    public void aNoteSavedWhileSignedInIsUploaded() throws Exception {
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
        saveNote("God so loved");
        await(() -> server.store.records.values().stream().flatMap(m -> m.values().stream()).anyMatch(r -> "note".equals(r.dataType)
                && new String(java.util.Base64.getDecoder().decode(r.data)).contains("\"note_title\":\"Love\"")));
    }

    /** A server error on the upload is caught (no uncaught exception); the note stays unsent and goes up with the next save. */
    @Test
    public void aNoteTheServerFailedToTakeGoesUpWithTheNext() throws Exception {
        java.util.List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
            server.failNext("/v3/user/records", 500, 1);
            saveNote("First");
            await(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST /v3/user/records")));
            saveNote("Second");
            await(() -> server.store.records.values().stream().mapToLong(m -> m.values().stream().filter(r -> "note".equals(r.dataType)).count()).sum() == 2);
            assertTrue(uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Amy's tablet sends a note to the server; the next sync on this device (a note saved here, through UserRecordsSyncModule) brings it into the notes store. */
    @Test
    public void aNoteWrittenOnAnotherDeviceComesDownWithTheNextSync() throws Exception {
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
        String data = java.util.Base64.getEncoder().encodeToString("{\"note_title\":\"From the tablet\",\"note_content\":\"Psalm 23\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/v3/user/records").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + server.store.issue(amy, false, "tablet").accessToken);
        post.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = post.getOutputStream()) {
            out.write(("[{\"remoteId\":\"\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"tablet-1\",\"deleted\":0,\"data\":\"" + data + "\"}]").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        saveNote("God so loved");
        await(() -> "From the tablet".equals(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).getNoteById("tablet-1").getTitle()));
    }

    private static void saveNote(String content) {
        com.beltelix.app.wedevotebible.model.NoteEntity note = new com.beltelix.app.wedevotebible.model.NoteEntity();
        note.setTitle("Love");
        note.setContent(content);
        assertTrue(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).saveNote(note));
    }

    @Test
    public void theSdkIsTheSessionAndAPlayIsKeptOnTheServerUntilDeleted() throws Exception {
        assertSame(SDKSingleton.INSTANCE.getSdk().getSessionBl(), session);
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
        HistoryRepository history = SDKSingleton.INSTANCE.getHistoryRepository();
        history.savePlayEpisode(1001L, "Light for the Day", "Morning", 1L, "", 60_000L, 120_000L, true, null, null);
        // The play is reported, then the server's copy (its own history id) replaces the local one.
        await(() -> { java.util.List<PlayEpisodeEntity> plays = history.getPlayEpisodes(); return plays.size() == 1 && plays.get(0).getHistoryId().startsWith("ph"); });
        PlayEpisodeEntity played = history.getPlayEpisodes().get(0);
        assertEquals("Light for the Day", played.getEpisodeName());
        assertEquals(60_000L, played.getPosition());

        run(c -> history.deleteHistory(played.getHistoryId(), c));
        assertEquals(0, history.getPlayEpisodes().size());
        assertTrue(history.getPlayEpisode().getHistoryId().isEmpty());
    }

    /** A play report the server fails stays on the device, unsent, and goes up with the next one. */
    @Test
    public void aPlayTheServerFailedToTakeIsSentWithTheNext() throws Exception {
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
        HistoryRepository history = SDKSingleton.INSTANCE.getHistoryRepository();
        server.failNext("/v3/user/playhistory/report", 500, 1);
        history.savePlayEpisode(1001L, "Light for the Day", "Morning", 1L, "", 60_000L, 120_000L, true, null, null);
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /v3/user/playhistory")));
        assertFalse(history.getPlayEpisodes().get(0).getHistoryId().startsWith("ph"));

        history.savePlayEpisode(1002L, "Psalm 23", "Morning", 1L, "", 30_000L, 120_000L, true, null, null);
        await(() -> history.getPlayEpisodes().size() == 2 && history.getPlayEpisodes().stream().allMatch(p -> p.getHistoryId().startsWith("ph")));
    }

    /** The network is back (APP.NetworkChangeCallback): the session's client is rebuilt, and signs in through the new one. */
    @Test
    public void aRefreshedSessionSignsInThroughItsNewClient() throws Exception {
        io.ktor.client.HttpClient before = SDKSingleton.INSTANCE.getSdk().getHttpClient();
        ServiceLocator.refreshSession();
        assertNotSame(before, SDKSingleton.INSTANCE.getSdk().getHttpClient());
        before.close();
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
    }

    @Test
    public void aCommentDraftIsKeptUntilRemoved() {
        SettingsStore drafts = ServiceLocatorSessionKt.settingsStore(ServiceLocator.INSTANCE);
        drafts.saveDraft("feed-1", "Amen", "c-7", "Ann");
        CommentDraftDetailEntity draft = drafts.loadDraft("feed-1");
        assertEquals("Amen", draft.getText());
        assertEquals("c-7", draft.getReplyCommentId());
        drafts.removeDraft("feed-1");
        assertEquals("", drafts.loadDraft("feed-1").getText());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
