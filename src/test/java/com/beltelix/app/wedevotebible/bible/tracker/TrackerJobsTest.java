package com.beltelix.app.wedevotebible.bible.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.compose.ui.node.RootNodeOwner;
import androidx.compose.ui.platform.ComposeView;
import com.beltelix.app.wedevotebible.ComposeNodes;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.core.AccountManager;
import app.core.DatabaseInitializer;
import com.beltelix.app.wedevotebible.SignedInSession;
import app.core.ServiceLocator;
import app.core.TrackerRepository;
import com.beltelix.app.wedevotebible.bible.tracker.add.BibleTrackerAddActivity;
import com.beltelix.app.wedevotebible.bible.tracker.archive.BibleTrackerArchiveActivity;
import com.beltelix.app.wedevotebible.bible.tracker.chapter.BibleTrackerChapterActivity;
import com.beltelix.app.wedevotebible.bible.tracker.detail.BibleTrackerDetailActivity;
import com.beltelix.app.wedevotebible.bible.tracker.edit.BibleTrackerEditActivity;
import com.beltelix.app.wedevotebible.bible.tracker.start.BibleTrackerStartActivity;
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity;
import com.beltelix.app.wedevotebible.entity.BibleTrackerInfo;
import com.ralterix.bible.R;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The tracker's jobs behind the guard: start one, mark chapters read, rename and archive it; and how progress is counted. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {
    private Application app;
    private SignedInSession session;

    @Before
    public void signedInReader() {
        app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app);
        session.signIn("Ann");
    }

    @After
    public void stop() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void startATracker() throws Exception {
        SignedInSession.download("bible-sev");
        AccountManager.getBibleBusinessLayer().changeBibleVersion("bible-sev"); // the version the reader reads in
        ActivityController<BibleTrackerStartActivity> start = startScreen();
        ComposeView list = start.get().findViewById(R.id.bible_tracker_start_composeView);
        assertNotNull(node(list, "You don't have a tracker yet"));
        click(list, "Add Tracker");

        BibleTrackerAddActivity add = open(start.get(), BibleTrackerAddActivity.class, -1);
        ComposeView form = add.findViewById(R.id.bible_tracker_add_composeView);
        assertNotNull(node(form, "Sample English Version"));
        TextView save = add.findViewById(R.id.bible_tracker_add_save_TextView);
        assertFalse(save.isEnabled());
        type(form, "Morning reading");
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(add.isFinishing());

        start.pause().resume();
        assertNotNull(node(list, "Morning reading"));
        assertNotNull(node(list, "SEV  0%"));
    }

    @Test
    public void pickTheTrackersVersion() throws Exception {
        SignedInSession.download("bible-sev");
        SignedInSession.download("bible-scv");
        AccountManager.getBibleBusinessLayer().changeBibleVersion("bible-sev"); // the version the reader reads in
        ActivityController<BibleTrackerStartActivity> start = startScreen();
        click(start.get().findViewById(R.id.bible_tracker_start_composeView), "Add Tracker");
        BibleTrackerAddActivity add = open(start.get(), BibleTrackerAddActivity.class, -1);
        ComposeView form = add.findViewById(R.id.bible_tracker_add_composeView);
        click(form, "Sample English Version");

        BibleVersionActivity picker = open(add, BibleVersionActivity.class, 52);
        android.widget.ListView versions = picker.findViewById(R.id.bible_version_ListView);
        int small = "示例中文译本".equals(versions.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("示例中文译本", versions.getAdapter().getItem(small));
        versions.performItemClick(null, small, small);
        assertEquals(52, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 52, shadowOf(picker).getResultIntent());
        ComposeNodes.await(() -> node(form, "示例中文译本") != null); // the tile recomposes on a later frame, with the version's name
        assertNull(node(form, "Sample English Version"));
    }

    @Test
    public void addChaptersReadAndSeeProgress() {
        TrackerRepository.getTrackerManager().addTracker("Whole Bible 2026", "KJV");
        ActivityController<BibleTrackerStartActivity> start = startScreen();
        click(start.get().findViewById(R.id.bible_tracker_start_composeView), "Whole Bible 2026");

        BibleTrackerDetailActivity detail = open(start.get(), BibleTrackerDetailActivity.class, -1);
        GridView otBooks = detail.findViewById(R.id.tracker_detail_old_book_GridView);
        assertEquals(39, otBooks.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(39, otBooks.getChildCount()); // every book laid out inside the scroll view
        otBooks.getAdapter().getView(18, null, otBooks).performClick(); // Psalms

        BibleTrackerChapterActivity chapters = open(detail, BibleTrackerChapterActivity.class, 0);
        GridView grid = chapters.findViewById(R.id.tracker_detail_chapter_GridView);
        assertEquals(150, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) grid.getAdapter().getView(i, null, grid).performClick();
        assertEquals("Psalms", text(chapters, R.id.tracker_detail_chapter_title_TextView));
        assertEquals("2", text(chapters, R.id.tracker_detail_chapter_progress_TextView));
        chapters.finish();
        assertEquals(203, shadowOf(chapters).getResultCode());

        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), 203, null);
        assertEquals("0.3%", text(detail, R.id.tracker_detail_old_percent_TextView));
        assertEquals("0%", text(detail, R.id.tracker_detail_new_percent_TextView));
    }

    @Test
    public void editAndArchiveATracker() {
        long id = TrackerRepository.getTrackerManager().addTracker("Gospels", "KJV");
        ActivityController<BibleTrackerStartActivity> start = startScreen();
        ComposeView list = start.get().findViewById(R.id.bible_tracker_start_composeView);
        start.get().findViewById(R.id.bible_tracker_start_edit_TextView).performClick();
        click(list, "Edit");

        BibleTrackerEditActivity edit = open(start.get(), BibleTrackerEditActivity.class, 203);
        type(edit.findViewById(R.id.bible_tracker_edit_composeView), "Four Gospels");
        edit.findViewById(R.id.bible_tracker_edit_save_TextView).performClick();
        assertEquals(203, shadowOf(edit).getResultCode());
        shadowOf(start.get()).receiveResult(new Intent(app, BibleTrackerEditActivity.class), 203, null);
        assertNotNull(node(list, "Four Gospels"));

        start.get().findViewById(R.id.bible_tracker_start_edit_TextView).performClick();
        click(list, "Archive");
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Tracker archived", ShadowToast.getTextOfLatestToast());
        assertNull(node(list, "Four Gospels"));
        click(list, "Archived Trackers");

        BibleTrackerArchiveActivity archive = open(start.get(), BibleTrackerArchiveActivity.class, -1);
        click(archive.findViewById(R.id.bible_tracker_archive_composeView), "Four Gospels");
        Intent toDetail = shadowOf(archive).getNextStartedActivity();
        assertEquals(id, toDetail.getLongExtra("trackerDataId", 0));
        assertTrue(toDetail.getBooleanExtra("isArchive", false));
    }

    @Test
    public void progressCountsEachChapterOnceAndArchivedTrackersStayUnchanged() {
        TrackerRepository trackers = TrackerRepository.getTrackerManager();
        long id = trackers.addTracker("Psalms", "KJV");
        trackers.updateChapterCompleted(id, "PSA", 23, true);
        trackers.updateChapterCompleted(id, "PSA", 23, true);
        trackers.updateChapterCompleted(id, "MAT", 5, true);
        BibleTrackerInfo info = trackers.getTrackerInfo(id);
        assertEquals(2.0 / 1189, info.getProgress(), 1e-9);
        assertEquals(1.0 / 929, info.getOtProgress(), 1e-9);
        assertEquals(1.0 / 150, info.getOtBookList().get(18).getProgress(), 1e-9);
        trackers.updateChapterCompleted(id, "MAT", 5, false);
        assertEquals(0.0, trackers.getTrackerInfo(id).getNtProgress(), 0);
        assertThrows(() -> trackers.updateChapterCompleted(id, "PSA", 151, true));

        trackers.archiveTracker(id);
        Intent intent = new Intent(app, BibleTrackerChapterActivity.class).putExtra("trackerDataId", id)
                .putExtra("BookUsfm", "PSA").putExtra("isArchive", true);
        BibleTrackerChapterActivity chapters = launch(BibleTrackerChapterActivity.class, intent).get();
        GridView grid = chapters.findViewById(R.id.tracker_detail_chapter_GridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This tracker is archived and can't be changed", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0 / 929, trackers.getTrackerInfo(id).getOtProgress(), 1e-9);
        assertTrue(trackers.getActiveTrackers().isEmpty());
    }

    private ActivityController<BibleTrackerStartActivity> startScreen() {
        return launch(BibleTrackerStartActivity.class, new Intent(app, BibleTrackerStartActivity.class));
    }

    /**
     * Builds a screen as setup() does, with its Compose content composed but not measured by the view tree: the
     * ComposeView stand-in renders inside onMeasure and asks for a new layout after each frame, which never settles
     * for content that writes state while laid out (lazy lists, text fields).
     */
    private static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        hideCompose(controller.get().getWindow().getDecorView());
        return controller.start().postCreate(null).resume().visible();
    }

    private static void hideCompose(View view) {
        if (view instanceof ComposeView) view.setVisibility(View.GONE);
        else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) hideCompose(group.getChildAt(i));
        }
    }

    /** The screen [from] started (with [requestCode] when it asked for a result), built from its intent. */
    private static <T extends Activity> T open(Activity from, Class<T> screen, int requestCode) {
        Intent intent = requestCode < 0 ? shadowOf(from).getNextStartedActivity()
                : shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (requestCode >= 0) assertEquals(requestCode, shadowOf(from).peekNextStartedActivityForResult().requestCode);
        return launch(screen, intent).get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void assertThrows(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException expected) {
            return;
        }
        throw new AssertionError("no exception");
    }

    // Compose content: the merged semantics tree of a ComposeView's scene.

    private static SemanticsNode node(ComposeView view, String text) {
        ShadowLooper.idleMainLooper();
        return find(root(view), text);
    }

    /** The scene's root semantics node (ImageComposeScene.getRoots is not implemented on desktop 1.7.3: read its main owner). */
    private static SemanticsNode root(ComposeView view) {
        try {
            Object scene = field(view.getScene(), "scene");
            return ((RootNodeOwner) field(scene, "mainOwner")).getSemanticsOwner().getRootSemanticsNode();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) for (AnnotatedString t : texts) if (t.getText().equals(text)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(ComposeView view, String text) {
        SemanticsNode node = node(view, text);
        // The screens load their trackers off the main thread: wait for the text to show, as a user does.
        for (int i = 0; i < 300 && node == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            node = node(view, text);
        }
        assertNotNull(text, node);
        AccessibilityAction<Function0<Boolean>> onClick =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        assertNotNull("not clickable: " + text, onClick);
        onClick.getAction().invoke();
        ShadowLooper.idleMainLooper();
    }

    /** Types [text] into the content's text field. */
    private static void type(ComposeView view, String text) {
        ShadowLooper.idleMainLooper();
        SemanticsNode field = field(root(view));
        assertNotNull(field);
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        ShadowLooper.idleMainLooper();
    }

    private static SemanticsNode field(SemanticsNode node) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText()) != null) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = field(child);
            if (found != null) return found;
        }
        return null;
    }
}
