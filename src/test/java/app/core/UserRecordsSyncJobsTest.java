package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.NoteEntity;
import com.beltelix.app.wedevotebible.model.SessionOperationResult;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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

/** The user records sync (UserRecordsSyncModule) in the started Sdk: a note written on another device comes down to this one. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordsSyncJobsTest {
    interface Call<T> { Object run(Continuation<? super T> c); }

    private AppServer server;
    private String amy;

    @Before
    public void startBehindTheGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        amy = server.store.createAccount("email", "amy@example.com", "pw123456", "Amy").userId;
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        run(c -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        SessionBlImpl session = (SessionBlImpl) ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        assertTrue(((SessionOperationResult) run(c -> session.anonymousLogin(c))).isSuccess());
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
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

    /** Amy's tablet sends a note to the server; the next sync on this device (a note saved here) brings it onto the notes list. */
    @Test
    public void aNoteWrittenOnAnotherDeviceComesDownWithTheNextSync() throws Exception {
        String data = Base64.getEncoder().encodeToString("{\"note_title\":\"From the tablet\",\"note_content\":\"Psalm 23\"}".getBytes(StandardCharsets.UTF_8));
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/v3/user/records").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + server.store.issue(amy, false, "tablet").accessToken);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("[{\"remoteId\":\"\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"tablet-1\",\"deleted\":0,\"data\":\"" + data + "\"}]").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        NoteEntity note = new NoteEntity();
        note.setTitle("Love");
        note.setContent("God so loved");
        assertTrue(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).saveNote(note));
        await(() -> "From the tablet".equals(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).getNoteById("tablet-1").getTitle()));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
