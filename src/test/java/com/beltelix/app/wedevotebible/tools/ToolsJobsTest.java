package com.beltelix.app.wedevotebible.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import app.core.AppSettingsStore;
import app.core.CameraManager;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.tools.log.AppLogger;
import com.beltelix.app.wedevotebible.tools.log.LogListActivity;
import com.beltelix.app.wedevotebible.tools.log.LogRecordActivity;
import com.beltelix.app.wedevotebible.tools.test.LabPageActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;
import com.beltelix.app.wedevotebible.tools.zxing.activity.CaptureActivity;
import com.beltelix.app.wedevotebible.user.AboutActivity;
import com.beltelix.app.wedevotebible.user.settings.SettingActivity;
import com.ralterix.bible.R;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The tools' jobs, behind the guard: screens opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    private Application app;

    @Before
    public void startBehindTheGuard() {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
    }

    /** About: seven taps on the version and three on the logo open the lab page; its visual-log switch starts the log file. */
    @Test
    public void labPageOpensFromAboutAndTurnsOnTheLog() {
        ServiceLocator.setSettingsStore((AppSettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppSettingsStore.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "1" : null));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        View version = about.findViewById(R.id.about_version_TextView);
        View logo = about.findViewById(R.id.about_logo_ImageView);
        for (int i = 0; i < 7; i++) version.performClick();
        for (int i = 0; i < 3; i++) logo.performClick();
        ServiceLocator.setSettingsStore(null);
        Intent opened = shadowOf(about).getNextStartedActivity();
        LabPageActivity lab = Robolectric.buildActivity(LabPageActivity.class, opened).setup().get();

        AppLogger.INSTANCE.clear();
        lab.getViewModel().setVisualLog(true);
        assertTrue(lab.getViewModel().getVisualLogEnabled().getValue());
        AppLogger.INSTANCE.log("Lab", "visual log on");
        assertEquals(1, AppLogger.INSTANCE.readLogs().size());
        AppLogger.INSTANCE.selectLog(AppLogger.INSTANCE.readLogs().get(0).getFileId());
        assertEquals("visual log on", AppLogger.INSTANCE.filterByTag("Lab").get(0).getMessage());
    }

    /** The log list, opened from settings' log row: the day's file is the current one; tapping it opens its record, whose lines can be searched. */
    @Test
    public void logListOpensTheDaysRecord() {
        AppLogger.INSTANCE.clear();
        new app.core.LabPageViewModel().setVisualLog(true);
        AppLogger.INSTANCE.info("Sync", "upload done");
        AppLogger.INSTANCE.error("Sync", "upload failed: 500");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_log_layout).performClick();
        LogListActivity list = Robolectric.buildActivity(LogListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        AppLogger.LogFile today = list.getViewModel().getLogs().getValue().get(0);
        assertTrue(today.isCurrent());

        list.openLogRecord(today.getFileId());
        LogRecordActivity record = Robolectric.buildActivity(LogRecordActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(2, record.getViewModel().getRecords().getValue().size());
        record.getViewModel().setKeyWord("failed");
        record.getViewModel().search();
        assertEquals("upload failed: 500", record.getViewModel().getRecords().getValue().get(0).getMessage());
    }

    /** Nothing is kept while the visual log is off; a search matches message text and is remembered; a blank frame gives no code. */
    @Test
    public void logKeepsNothingWhileOffAndScannerWaitsForACode() {
        AppLogger.INSTANCE.clear();
        new app.core.LabPageViewModel().setVisualLog(false);
        AppLogger.INSTANCE.log("Off", "not kept");
        assertEquals(0, AppLogger.INSTANCE.readLogs().size());
        new app.core.LabPageViewModel().setVisualLog(true);
        AppLogger.INSTANCE.error("Sync", "upload failed: 500");
        AppLogger.INSTANCE.info("Sync", "upload done");
        AppLogger.INSTANCE.selectLog(AppLogger.INSTANCE.readLogs().get(0).getFileId());
        assertEquals(1, AppLogger.INSTANCE.search("All", "failed").size());
        assertEquals("failed", AppLogger.INSTANCE.searchHistory().get(0));

        CameraManager.setLens(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent().setClass(app, CaptureActivity.class)).setup().get();
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.scanner_view)).getHolder());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!scanner.isFinishing());
        CameraManager.setLens(null);
    }

    /** A title bar whose XML hides the back text shows the cancel icon in its place, unless the XML hides the cancel icon too. */
    @Test
    public void titleBarShowsTheCancelIconOnlyWhenItsXmlKeepsIt() {
        CommTopTitleLayout backHidden = new CommTopTitleLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(com.beltelix.app.wedevotebible.R.attr.ctt_hideBack, "true").build());
        assertEquals(View.VISIBLE, backHidden.getCancelImageView().getVisibility());
        CommTopTitleLayout bothHidden = new CommTopTitleLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(com.beltelix.app.wedevotebible.R.attr.ctt_hideBack, "true")
                .addAttribute(com.beltelix.app.wedevotebible.R.attr.ctt_hideCancel, "true").build());
        assertEquals(View.GONE, bothHidden.getBackTextView().getVisibility());
        assertEquals(View.GONE, bothHidden.getCancelImageView().getVisibility());
    }
}
