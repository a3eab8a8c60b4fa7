package com.beltelix.app.wedevotebible.prayer;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwner;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.beltelix.app.wedevotebible.SignedInSession;
import app.core.DatabaseInitializer;
import app.core.PrayRepositoryImpl;
import app.core.PraySync;
import app.core.SyncResult;
import com.beltelix.app.wedevotebible.model.PrayAudience;
import com.beltelix.app.wedevotebible.model.PraySubjectEndType;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import app.core.PrayerAction;
import app.core.LocalizedStrings;
import app.core.PrayerListViewModel;
import app.core.PrayerRoomLaunch;
import app.core.PrayerReflectionDetailViewModel;
import app.core.PrayerReflectionsViewModel;
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus;
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity;
import com.beltelix.app.wedevotebible.model.PrayWay;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.core.ServiceLocator;
import app.core.ServiceLocatorPrayKt;
import com.beltelix.app.wedevotebible.model.PraySubjectEntity;
import com.beltelix.app.wedevotebible.model.PraySubjectFilter;
import com.beltelix.app.wedevotebible.prayer.detail.PrayerItemDetailActivity;
import com.beltelix.app.wedevotebible.prayer.list.PrayerListActivity;
import com.beltelix.app.wedevotebible.prayer.reflections.PrayerReflectionDetailActivity;
import com.beltelix.app.wedevotebible.prayer.reflections.PrayerReflectionsActivity;
import com.beltelix.app.wedevotebible.prayer.room.PrayerRoomActivity;
import com.beltelix.app.wedevotebible.prayer.start.PrayerStartActivity;
import com.beltelix.app.wedevotebible.prayer.home.PrayerEndedPracticesActivity;
import com.beltelix.app.wedevotebible.prayer.home.PrayerHomeActivity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Personal prayer behind the guard: a signed-in user's prayer list, items, room, reflections and practices. */
@RunWith(RobolectricTestRunner.class)
public class PrayerJobsTest {
    private Application app;
    private PrayRepositoryImpl prayer;
    private SignedInSession session;
    private String me;

    @Before
    public void signedInUser() {
        app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app);
        me = session.signIn("u1");
        prayer = ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE);
    }

    @After
    public void closeDatabases() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** The list screen's view model (what its add sheet and item editor call): add items, refuse empty ones, mark one answered. */
    @Test
    public void addPrayerItemsRefuseAnEmptyOneAndMarkOneAnswered() {
        PrayerListViewModel list = new PrayerListViewModel();
        list.isAdding().setValue(true);
        list.getSubjectName().setValue("   ");
        list.addSubject(500, () -> kotlin.Unit.INSTANCE);
        await(() -> !list.getSaving().getValue());
        assertTrue(prayer.listSubjects(PraySubjectFilter.Praying).isEmpty());
        assertTrue(list.isAdding().getValue()); // refused: the sheet stays open with its text

        list.getSubjectName().setValue("Healing for my mother\nShe has surgery on Monday");
        list.addSubject(500, () -> kotlin.Unit.INSTANCE);
        await(() -> !list.getUiState().getValue().getSubjects().isEmpty());
        PraySubjectEntity item = list.getUiState().getValue().getSubjects().get(0);
        assertEquals("Healing for my mother", item.getSubjectName());
        assertEquals(me, item.getAuthorUserId());
        assertEquals(false, list.isAdding().getValue());

        list.openEditor(item, PrayerAction.MarkAnswered, "");
        list.updateText("She is home and well");
        list.saveEditor(500);
        await(() -> prayer.listSubjects(PraySubjectFilter.Answered).size() == 1);
        assertEquals("She is home and well", prayer.getSubject(item.getSubjectId()).getAnswerText());
        assertTrue(prayer.listSubjects(PraySubjectFilter.Praying).isEmpty());
    }

    /** A reflection written after praying is listed by month, edited on the reflections screen and read on its detail screen. */
    @Test
    public void writeAndReadReflections() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.saveReflection(PrayWay.Free, "Peace after praying for Mum", null, false, done));
        PrayerReflectionsViewModel reflections = new PrayerReflectionsViewModel();
        reflections.reload(false);
        await(() -> !reflections.getViewState().getValue().getMonths().isEmpty());
        PrayReflectionEntity written = reflections.getViewState().getValue().getMonths().get(0).getReflections().get(0);
        assertEquals(id, written.getReflectionId());

        reflections.selectReflection(written);
        reflections.getReflectionText().setValue("Peace, and thanks for the doctors");
        reflections.save(500);
        await(() -> "Peace, and thanks for the doctors".equals(prayer.getReflection(id).getReflectionText()));

        PrayerReflectionDetailViewModel detail = new PrayerReflectionDetailViewModel();
        detail.openReflection(id);
        await(() -> detail.getReflection().getValue() != null);
        assertEquals("Peace, and thanks for the doctors", detail.getReflection().getValue().getReflectionText());
    }

    /** The list screen itself; it does not come up yet: the Compose host keeps rendering frames at start (see README). */
    @Test
    public void addPrayerItemsOnTheListScreen() {
        PrayerListActivity list = open(PrayerListActivity.class, new Intent(app, PrayerListActivity.class));
        ComposeView screen = compose(list);
        click(screen, "prayerList.addButton");
        click(screen, "prayerList.addSave"); // nothing typed: refused, the sheet stays
        assertNotNull(node(screen, "prayerList.addInput"));
        type(screen, "prayerList.addInput", "Healing for my mother");
        click(screen, "prayerList.addSave");
        await(() -> node(screen, "prayerList.itemTitle_0") != null);
        assertEquals("Healing for my mother", text(screen, "prayerList.itemTitle_0"));
        // A new start (LoadingActivity opens the databases again): the list opened again reads the item back.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        ComposeView again = compose(open(PrayerListActivity.class, new Intent(app, PrayerListActivity.class)));
        await(() -> node(again, "prayerList.itemTitle_0") != null);
        assertEquals("Healing for my mother", text(again, "prayerList.itemTitle_0"));
    }

    /** An item opened from the list on its detail screen: an empty progress note is refused, then the item is marked answered from its menu. */
    @Test
    public void markAnItemAnsweredOnItsDetailScreen() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.draftSubjectText("Healing for my mother\nShe has surgery on Monday", "", done));
        PrayerListActivity list = open(PrayerListActivity.class, new Intent(app, PrayerListActivity.class));
        ComposeView rows = compose(list);
        await(() -> node(rows, "prayerList.item_0") != null);
        click(rows, "prayerList.item_0");
        Intent started = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(id, started.getStringExtra("subjectId"));
        ComposeView screen = compose(open(PrayerItemDetailActivity.class, started));
        await(() -> node(screen, "prayerDetail.title") != null);
        assertEquals("Healing for my mother", text(screen, "prayerDetail.title"));

        click(screen, "prayerDetail.progressButton");
        click(screen, "prayerDetail.progressSave"); // nothing written: refused, the editor stays open
        assertNotNull(node(screen, "prayerDetail.progressInput"));
        assertTrue(prayer.listSubjectMoments(id).isEmpty());
        click(screen, "prayerDetail.editorClose");

        click(screen, "prayerDetail.moreButton");
        click(screen, "prayerList.menu.answered");
        type(screen, "prayerDetail.endInput", "She is home and well");
        click(screen, "prayerDetail.endSave");
        await(() -> prayer.listSubjects(PraySubjectFilter.Answered).size() == 1);
        assertEquals("She is home and well", prayer.getSubject(id).getAnswerText());
    }

    /**
     * A practice started on the start screen (frames from the server), prayed from the practices tab in its room through the frame's
     * steps, with a reflection written there, ended, listed as ended; the reflections screen lists the reflection under the practice's
     * frame, with no item link.
     */
    @Test
    public void startPrayInAndEndAPractice() throws Exception {
        startAPracticeOnTheStartScreen();
        String id = prayer.listPracticesByFilter(null, PrayPracticeStatus.Ongoing, null).get(0).getPracticeId();
        assertEquals("f-acts", prayer.getPractice(id).getFrameId());
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_practices_layout).performClick();
        ComposeView page = (ComposeView) home.currentPage().getView();
        await(() -> node(page, "practices.row." + id) != null);
        click(page, "practices.row." + id);
        ComposeView screen = compose(open(PrayerRoomActivity.class, Shadows.shadowOf(home).getNextStartedActivity()));
        await(() -> node(screen, "prayerRoom.intro.start") != null
                && !node(screen, "prayerRoom.intro.start").getConfig().contains(SemanticsProperties.INSTANCE.getDisabled()));
        click(screen, "prayerRoom.intro.start");
        // The room's steps are the frame's movements, as the server gave them.
        await(() -> node(screen, "prayerRoom.slide_0") != null);
        List<String> steps = List.of("Adoration", "Confession", "Thanksgiving", "Supplication");
        for (int i = 0; i < steps.size(); i++) assertEquals(steps.get(i), text(screen, "prayerRoom.tab_" + i));
        assertEquals("Adoration", text(screen, "prayerRoom.slide_0"));
        for (String next : List.of("prayerRoom.slide_1", "prayerRoom.slide_2", "prayerRoom.slide_3", "prayerRoom.reflectionInput")) {
            // A tap while the page still fades is dropped, as on a device: tapped until the next step shows.
            await(() -> {
                if (node(screen, next) == null && node(screen, "prayerRoom.next") != null) click(screen, "prayerRoom.next");
                return node(screen, next) != null;
            });
        }
        assertTrue(prayer.getPractice(id).isPrayedToday());
        type(screen, "prayerRoom.reflectionInput", "Thankful for today");
        click(screen, "prayerRoom.submit");
        await(() -> prayer.listReflections(PrayWay.Guided).size() == 1);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> prayer.finishEndPractice(prayer.prepareEndPractice(id), done));
        ComposeView ended = compose(open(PrayerEndedPracticesActivity.class, new Intent(app, PrayerEndedPracticesActivity.class)));
        await(() -> node(ended, "prayerEnded.rowTitle_0") != null);
        assertEquals("ACTS", text(ended, "prayerEnded.rowTitle_0"));
        assertTrue(prayer.listPracticesByFilter(null, PrayPracticeStatus.Ongoing, null).isEmpty());
        ComposeView cards = compose(open(PrayerReflectionsActivity.class, new Intent(app, PrayerReflectionsActivity.class)));
        await(() -> node(cards, "prayerReflections.item_0") != null);
        assertNotNull(node(cards, "ACTS"));
        assertNull(node(cards, "prayerReflections.itemSubject_0"));
    }

    /** An item prayed for in the prayer room (opened from its detail screen), with a reflection written there; a blank reflection is not sent. */
    @Test
    public void prayForAnItemInTheRoomAndWriteAReflection() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.draftSubjectText("Healing for my mother", "", done));
        PrayerListActivity list = open(PrayerListActivity.class, new Intent(app, PrayerListActivity.class));
        ComposeView rows = compose(list);
        await(() -> node(rows, "prayerList.item_0") != null);
        click(rows, "prayerList.item_0");
        PrayerItemDetailActivity detail = open(PrayerItemDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        ComposeView item = compose(detail);
        await(() -> node(item, "prayerDetail.prayButton") != null);
        click(item, "prayerDetail.prayButton");
        PrayerRoomActivity room = open(PrayerRoomActivity.class, Shadows.shadowOf(detail).getNextStartedActivity());
        ComposeView screen = compose(room);
        await(() -> node(screen, "prayerRoom.intro.start") != null);
        click(screen, "prayerRoom.intro.start");
        await(() -> node(screen, "prayerRoom.next") != null);
        assertEquals("Healing for my mother", text(screen, "prayerRoom.item"));
        click(screen, "prayerRoom.next");
        await(() -> node(screen, "prayerRoom.reflectionInput") != null);
        assertTrue(prayer.getSubject(id).getLastPrayedTime() > 0);

        click(screen, "prayerRoom.submit"); // nothing written: not sent
        type(screen, "prayerRoom.reflectionInput", "Peace after praying for Mum");
        click(screen, "prayerRoom.submit");
        await(() -> prayer.listReflections(PrayWay.Free).size() == 1);
        assertEquals("Peace after praying for Mum", prayer.listReflections(PrayWay.Free).get(0).getReflectionText());
        assertEquals(id, prayer.listReflections(PrayWay.Free).get(0).getSubjectId());
        click(screen, "prayerRoom.finish");
        await(room::isFinishing);
    }

    /** A reflection written after praying is listed on the reflections screen and read on the detail screen its card opens. */
    @Test
    public void readAReflectionOnItsScreens() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.saveReflection(PrayWay.Free, "Peace after praying for Mum", null, false, done));
        PrayerReflectionsActivity list = open(PrayerReflectionsActivity.class, new Intent(app, PrayerReflectionsActivity.class));
        ComposeView cards = compose(list);
        await(() -> node(cards, "prayerReflections.item_0") != null);
        click(cards, "prayerReflections.item_0");
        Intent started = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(id, started.getStringExtra("reflectionId"));
        ComposeView detail = compose(open(PrayerReflectionDetailActivity.class, started));
        await(() -> node(detail, "prayerReflectionDetail.text") != null);
        assertEquals("Peace after praying for Mum", text(detail, "prayerReflectionDetail.text"));
    }

    /** Signed out, only free prayer may be entered: a practice's room closes at once. */
    @Test
    public void aSignedOutUserCannotEnterAPracticeRoom() {
        SignedInSession.signOut();
        PrayerRoomLaunch launch = new PrayerRoomLaunch(PrayWay.Guided.getValue(), "p1", "", "", "", "ACTS", "", false, false);
        PrayerRoomActivity room = open(PrayerRoomActivity.class, new Intent(app, PrayerRoomActivity.class).putExtra("prayerRoomLaunch", launch));
        await(room::isFinishing);
        assertEquals(LocalizedStrings.INSTANCE.getRoomEnterFailed(), ShadowToast.getTextOfLatestToast());
    }

    /** The practices tab's help link opens the prayer home, which lists the user's practice of the server's frame. */
    @Test
    public void thePracticesHelpLinkOpensThePrayerHomeWithThePractices() {
        startAPracticeOnTheStartScreen();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_practices_layout).performClick();
        ComposeView page = (ComposeView) home.currentPage().getView();
        await(() -> node(page, "practices.help") != null);
        click(page, "practices.help");
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PrayerHomeActivity.class.getName(), started.getComponent().getClassName());
        ComposeView screen = compose(open(PrayerHomeActivity.class, started));
        await(() -> node(screen, "prayerHome.practice_0") != null);
        assertEquals("ACTS", text(screen, "prayerHome.practice_0"));
    }

    /**
     * A's item with its progress and A's practice go to the server with the prayer sync and come back on another
     * device (no pray.db) when A signs in there and opens the prayer list; an item answered there reaches the first
     * device with its sync.
     */
    @Test
    public void prayerItemsAndPracticesComeBackOnAnotherDevice() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.draftSubjectText("Healing for my mother\nShe has surgery on Monday", "", done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> prayer.publishSubject(id, "The surgery went well", PrayAudience.Private, done));
        startAPracticeOnTheStartScreen();
        assertNull(syncHome().getError());
        File firstDevice = File.createTempFile("pray", ".db");
        DatabaseInitializer.Companion.getInstance().close();
        Files.copy(new File(app.getFilesDir(), "Users/" + me + "/pray.db").toPath(), firstDevice.toPath(), StandardCopyOption.REPLACE_EXISTING);
        session.newDevice();

        session.signIn("u1");
        prayer = ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE);
        ComposeView list = compose(open(PrayerListActivity.class, new Intent(app, PrayerListActivity.class)));
        await(() -> node(list, "prayerList.itemTitle_0") != null);
        assertEquals("Healing for my mother", text(list, "prayerList.itemTitle_0"));
        assertEquals("ACTS", prayer.listPracticesByFilter(null, PrayPracticeStatus.Ongoing, null).get(0).getFrameName());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PraySync.INSTANCE.syncSubject(id, done));
        assertEquals("The surgery went well", prayer.listSubjectMoments(id).get(0).getMomentText());

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.endSubject(id, PraySubjectEndType.Answered, "She is home and well", done));
        assertNull(syncHome().getError());
        backOnTheDeviceOf(firstDevice);
        assertEquals("", prayer.getSubject(id).getAnswerText());
        assertNull(syncHome().getError());
        assertEquals("She is home and well", prayer.getSubject(id).getAnswerText());
    }

    /** An item the server failed to take stays to be sent: the next sync sends it. */
    @Test
    public void anItemTheServerFailedToTakeIsSentByTheNextSync() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.draftSubjectText("Healing for my mother", "", done));
        session.server.failNext("/v3/pray/subject/", 500, 100);
        assertNotNull(syncHome().getError());
        assertFalse(session.server.store.praySubjects.containsKey(id));
        session.server.failNext("/v3/pray/subject/", 500, 0);
        assertNull(syncHome().getError());
        assertTrue(session.server.store.praySubjects.containsKey(id));
    }

    /** A reflection edited while a sync runs keeps the edit (the server's older copy that the sync brings does not replace it), and the next sync sends it. */
    @Test
    public void anEditMadeWhileASyncRunsIsKeptAndSentByTheNextSync() throws Exception {
        String id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> prayer.saveReflection(PrayWay.Free, "Peace after praying for Mum", null, false, done));
        session.server.reflectionsGate = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.FutureTask<SyncResult> running = new java.util.concurrent.FutureTask<>(PrayerJobsTest::syncHome);
        new Thread(running).start();
        await(() -> session.server.store.prayReflections.containsKey(id));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> prayer.editReflection(id, "Peace, and thanks for the doctors", done));
        session.server.reflectionsGate.countDown();
        assertNull(running.get().getError());
        assertEquals("Peace, and thanks for the doctors", prayer.getReflection(id).getReflectionText());
        assertNull(syncHome().getError());
        assertEquals("Peace, and thanks for the doctors", session.server.store.prayReflections.get(id).get("reflectionText"));
    }

    /** The prayer screens' sync (PraySync.syncHome), as the list and home run it. */
    private static SyncResult syncHome() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PraySync.INSTANCE.syncHome("en", done));
    }

    /** The app started again on a device whose pray.db is [prayDb] (put aside when the test left that device). */
    private void backOnTheDeviceOf(File prayDb) throws java.io.IOException {
        DatabaseInitializer.Companion.getInstance().close();
        Files.copy(prayDb.toPath(), new File(app.getFilesDir(), "Users/" + me + "/pray.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        prayer = ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE);
    }

    // ---- the program's screens

    /** A practice of the server's first frame (ACTS), started on the start screen as its dialog starts it. */
    private void startAPracticeOnTheStartScreen() {
        PrayerStartActivity start = open(PrayerStartActivity.class, PrayerStartActivity.IntentFactory.createIntent(app, ""));
        ComposeView screen = compose(start);
        await(() -> node(screen, "prayerStart.frame_0") != null);
        click(screen, "prayerStart.frame_0");
        assertEquals("ACTS", text(screen, "prayerStart.intro.name"));
        click(screen, "prayerStart.intro.startButton");
        await(() -> node(screen, "prayerStart.dialog.start") != null);
        click(screen, "prayerStart.dialog.start");
        await(start::isFinishing);
    }

    /** Starts [screen]; its Compose content fills the window (as on a device) before it is shown. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        compose(controller.get()).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static ComposeView compose(Activity screen) {
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (ComposeView) content;
    }

    private static String text(ComposeView view, String tag) {
        SemanticsNode node = node(view, tag);
        assertNotNull(tag, node);
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        return texts == null || texts.isEmpty() ? null : texts.get(0).getText();
    }

    private static void type(ComposeView view, String tag, String text) {
        SemanticsNode field = node(view, tag);
        assertNotNull(tag, field);
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getSetText());
        assertNotNull("not a text field: " + tag, setText);
        setText.getAction().invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
        ShadowLooper.idleMainLooper();
    }
}
