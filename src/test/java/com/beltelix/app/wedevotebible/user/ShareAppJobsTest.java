package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import app.core.AppSettingsStore;
import app.core.DatabaseInitializer;
import app.core.ServiceLocator;
import com.ralterix.bible.R;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Share the app, behind the guard: the share page (opened as the Mine tab opens it) shares its picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppJobsTest {

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }
    @Test
    public void shareAppPageSharesItsPicture() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        ShareAppActivity screen = Robolectric.buildActivity(ShareAppActivity.class, new Intent(app, ShareAppActivity.class)).setup().get();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            chooser = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        screen.findViewById(R.id.save_and_share_layout_Share_Button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** The APK link page (opened as the Mine tab opens it) shows the download link's QR code. */
    @Test
    public void apkLinkPageOpens() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ServiceLocator.setSettingsStore((AppSettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppSettingsStore.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "https://app.example/download" : null));
        ShareApkLinkActivity screen = Robolectric.buildActivity(ShareApkLinkActivity.class, new Intent(app, ShareApkLinkActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.share_apk_composeView));
        ServiceLocator.setSettingsStore(null);
    }
}
