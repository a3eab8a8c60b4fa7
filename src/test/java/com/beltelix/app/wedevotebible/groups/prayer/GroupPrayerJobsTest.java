package com.beltelix.app.wedevotebible.groups.prayer;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwner;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.beltelix.app.wedevotebible.SignedInSession;
import app.core.ActivityUtils;
import app.core.DatabaseInitializer;
import app.core.GroupBl;
import app.core.GroupPrayStore;
import app.core.GroupPrayerForMeViewModel;
import app.core.GroupPrayerWallViewModel;
import app.core.LocalizedStrings;
import app.core.PrayFeedBuilder;
import app.core.PrayerItem;
import app.core.PrayerRoomLaunch;
import app.core.PrayerStatus;
import app.core.WordsState;
import app.core.PrayQueries;
import app.core.PrayRepositoryImpl;
import app.core.PraySync;
import app.core.Strings;
import app.core.SyncResult;
import app.core.PrayWallItem;
import app.core.Pray_wall_subject;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupPrayerKt;
import app.core.ServiceLocatorGroupsKt;
import app.core.ServiceLocatorPrayKt;
import com.beltelix.app.wedevotebible.groups.detail.GroupDetailActivity;
import com.beltelix.app.wedevotebible.groups.detail.GroupPracticesActivity;
import com.beltelix.app.wedevotebible.model.PrayPracticeStartResult;
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus;
import com.beltelix.app.wedevotebible.model.PrayRoomEntity;
import com.beltelix.app.wedevotebible.model.PraySubjectEndType;
import com.beltelix.app.wedevotebible.model.PrayWay;
import com.beltelix.app.wedevotebible.prayer.start.PrayerStartActivity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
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

/** Group prayer behind the guard: a signed-in user in a group with community features, its prayer pages opened as ActivityUtils opens them. */
@RunWith(RobolectricTestRunner.class)
public class GroupPrayerJobsTest {
    private Application app;
    private GroupPrayStore store;
    private String groupId;
    private SignedInSession session;
    private String me;

    @Before
    public void signedInUserInAGroup() {
        app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app);
        me = session.signIn("u1");
        GroupBl groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
        groupId = groups.createGroup("Prayer circle", "", 0, true, false);
        groups.enableCommunityFeatures("code", groupId);
        store = ServiceLocatorGroupPrayerKt.prayStore(ServiceLocator.INSTANCE);
    }

    @After
    public void closeDatabases() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    private String post(String text) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> store.draftSubjectText(text, groupId, done));
    }

    /** The grace page lists the group's answered requests with their answer; an open request is not there. */
    @Test
    public void answeredRequestsAreListedOnTheGracePage() throws Exception {
        post("Work for my brother");
        String answered = post("Healing for Anna");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> store.endSubject(answered, PraySubjectEndType.Answered, "She is home and well", done));

        ComposeView screen = open(GroupPrayerGraceActivity.class);
        await(() -> node(screen, "groupPrayer.graceItem0") != null);
        String card = texts(node(screen, "groupPrayer.graceItem0"));
        assertTrue(card, card.contains("Healing for Anna") && card.contains("She is home and well"));
        assertNull(node(screen, "groupPrayer.graceItem1"));
    }

    /**
     * Another member joins on her device and posts a request on the wall; on a fresh device, the wall (opened as
     * ActivityUtils opens it) brings it from the server: a blank request is not posted, a typed one is; the other member's
     * is kept on my list, its pray button opens the prayer room for it, and the room's prayer shows on the wall.
     */
    @Test
    public void postARequestOnTheWallAndPrayForAnothers() throws Exception {
        session.newDevice();
        session.signIn("u2");
        ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE).requestToJoinGroup(groupId, false); // what the join sheet does
        store = ServiceLocatorGroupPrayerKt.prayStore(ServiceLocator.INSTANCE);
        String bens = post("A new job for Ben");
        session.signInOnANewDevice("u1", "Prayer circle");
        store = ServiceLocatorGroupPrayerKt.prayStore(ServiceLocator.INSTANCE);
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupPrayerWall(host, groupId, false);
        ComposeView screen = open(shadowOf(host).getNextStartedActivity());
        GroupPrayerWallViewModel wall = ((GroupPrayerWallActivity) screen.getContext()).getViewModel();
        await(() -> node(screen, "groupPrayer.wallRow0") != null);

        click(screen, "groupPrayer.wallShare");
        await(() -> node(screen, "groupPrayer.wallShareConfirm") != null);
        click(screen, "groupPrayer.wallShareConfirm");
        type(screen, "groupPrayer.wallShareInput", "Pray for my exam on Friday");
        click(screen, "groupPrayer.wallShareConfirm");
        await(() -> node(screen, "groupPrayer.wallRow1") != null);
        assertNull(node(screen, "groupPrayer.wallRow2"));
        assertEquals("Pray for my exam on Friday", texts(node(screen, "groupPrayer.wallSubject0")).trim());

        click(screen, "groupPrayer.wallKeep1");
        await(() -> node(screen, "groupPrayer.wallKept1") != null && !wall.getWriting().getValue());
        assertEquals("A new job for Ben", ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).getSubject(bens).getSubjectText());
        click(screen, "groupPrayer.wallPray1");
        PrayerRoomLaunch launch = (PrayerRoomLaunch) shadowOf((Activity) screen.getContext()).getNextStartedActivity().getSerializableExtra("prayerRoomLaunch");
        assertEquals(bens, launch.getSubjectId());
        assertEquals(groupId, launch.getGroupId());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).praySubject(bens, done));
        wall.reload();
        await(() -> ben(wall, bens).isPrayedToday());
    }

    /** "Your requests" (the for-me page's view model): my request in the group is on the wall, and words others prayed for it show once the wall has them. */
    @Test
    public void myRequestsShowTheWordsPrayedForMe() throws Exception {
        String id = post("Strength for the move");
        GroupPrayerForMeViewModel forMe = new GroupPrayerForMeViewModel();
        forMe.selectGroup(groupId);
        await(() -> forMe.getState().getValue().getItems().size() == 1);
        PrayerItem item = forMe.getState().getValue().getItems().get(0);
        assertEquals("Strength for the move", item.getEntity().getSubjectText());
        assertEquals(PrayerStatus.Open, item.getStatus());
        assertEquals(WordsState.None, item.getWordsState());

        PrayQueries queries = new PrayQueries(DatabaseInitializer.Companion.getInstance().driver("pray.db"));
        Pray_wall_subject row = queries.wallSubject(groupId, id).executeAsOne();
        queries.insertWallSubject(new Pray_wall_subject(groupId, id, me, row.getAuthor_nickname(), "", row.getSubject_name(), row.getSubject_text(),
                0L, "", 0L, 0L, 1L, 2L, row.getCreate_time(), 0L, 0L, 2L));
        forMe.reload();
        await(() -> forMe.getState().getValue().getItems().get(0).getWordsState() == WordsState.Some);
    }

    /** The group's practices page, opened from the group page as ActivityUtils opens it, lists the prayer practice started for the group; its row opens that practice's page: I am its member and can pray in it today. */
    @Test
    public void practicesPageListsTheGroupsPrayerPractice() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        PrayPracticeStartResult started = (PrayPracticeStartResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).startFramePractice("frame-1", 7, now, java.util.Collections.singletonList(groupId), done));
        String practiceId = started.getRows().get(0).getPracticeId();
        ComposeView screen = open(practicesPage());
        await(() -> node(screen, "groupPractices.item0") != null);
        assertNull(node(screen, "groupPractices.notJoined0"));
        assertNull(node(screen, "groupPractices.item1"));
        click(screen, "groupPractices.item0");
        Intent toPractice = shadowOf(app).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.groups.prayer.GroupPrayerPracticeActivity", toPractice.getComponent().getClassName());
        assertEquals(practiceId, toPractice.getStringExtra("practiceId"));

        ComposeView practice = open(toPractice);
        await(() -> node(practice, "groupPrayer.practiceMember0") != null);
        assertTrue(texts(node(practice, "groupPrayer.practiceMember0")).contains("Me"));
        assertNull(node(practice, "groupPrayer.practiceMember1"));
        assertNotNull(node(practice, "groupPrayer.practicePray"));
    }

    /** A reflection shared from the practice's prayer room (what the room saves after the prayer) shows on that day of the practice's timeline. */
    @Test
    public void reflectionFromThePracticeRoomShowsOnItsTimeline() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        PrayRepositoryImpl pray = ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE);
        String practiceId = ((PrayPracticeStartResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                pray.startFramePractice("frame-1", 7, now, java.util.Collections.singletonList(groupId), done))).getRows().get(0).getPracticeId();
        PrayRoomEntity room = (PrayRoomEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> pray.openRoom(PrayWay.Guided, null, practiceId, null, groupId, done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> pray.completeRoom(room, 300L, done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> pray.saveReflection(PrayWay.Guided, "Grateful for this week", room.getRecordId(), true, done));
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupPrayerPractice(host, groupId, practiceId);
        ComposeView page = open(shadowOf(host).getNextStartedActivity());
        await(() -> node(page, "groupPrayer.practiceDay0") != null && texts(node(page, "groupPrayer.practiceDay0")).contains("Grateful for this week"));
    }

    /**
     * A practice the owner starts for the group on the start screen (as the group page opens it) and prays in today reaches the server
     * with her prayer sync; another member who joined the group signs in on a fresh device, whose groups page's sync brings the group
     * with its practices: the group page's practices list it, not joined, and its row opens its page, where she sees the practice, its
     * member and the owner among today's prayers, from the server; her join reaches the server, whose members then list her too.
     */
    @Test
    public void aPracticeStartedAndPrayedInShowsOnAnotherMembersDevice() throws Exception {
        ComposeView start = open(PrayerStartActivity.IntentFactory.createIntent(app, groupId));
        await(() -> node(start, "prayerStart.frame_0") != null);
        click(start, "prayerStart.frame_0");
        click(start, "prayerStart.intro.startButton");
        await(() -> node(start, "prayerStart.dialog.start") != null);
        click(start, "prayerStart.dialog.start");
        await(((Activity) start.getContext())::isFinishing);
        String practiceId = store.listGroupPractices(groupId, "en", 0L).get(0).getPracticeId();
        PrayRepositoryImpl pray = ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE);
        PrayRoomEntity room = (PrayRoomEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> pray.openRoom(PrayWay.Guided, null, practiceId, null, groupId, done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> pray.completeRoom(room, 300L, done));
        assertNull(((SyncResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PraySync.INSTANCE.syncHome("en", done))).getError());

        session.newDevice();
        session.signIn("u2");
        ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE).requestToJoinGroup(groupId, false);
        session.signInOnANewDevice("u2", "Prayer circle");
        ComposeView practices = open(practicesPage());
        await(() -> node(practices, "groupPractices.notJoined0") != null);
        assertNull(node(practices, "groupPractices.item1"));
        click(practices, "groupPractices.item0");
        Intent toPractice = shadowOf(app).getNextStartedActivity();
        assertEquals(practiceId, toPractice.getStringExtra("practiceId"));
        ComposeView page = open(toPractice);
        await(() -> node(page, "groupPrayer.practiceJoin") != null && node(page, "groupPrayer.practiceMember0") != null);
        String shown = texts(node(page, "groupPrayer.practiceRoot"));
        assertTrue(shown, shown.contains("ACTS") && shown.contains("1 of 1 prayed today") && texts(node(page, "groupPrayer.practiceMember0")).contains("u1"));

        click(page, "groupPrayer.practiceJoin");
        await(() -> node(page, "groupPrayer.practicePray") != null && node(page, "groupPrayer.practiceMember1") != null);
        String members = texts(node(page, "groupPrayer.practiceMember0")) + texts(node(page, "groupPrayer.practiceMember1"));
        assertTrue(members, members.contains("u1") && members.contains("Me"));
        assertTrue(texts(node(page, "groupPrayer.practiceRoot")).contains("1 of 2 prayed today"));
    }

    /** The page of a practice I started for the group, opened as ActivityUtils opens it: its menu's action ends the practice and says so; it asks first, as the end of the practice for the group; confirmed, it ends the practice. */
    @Test
    public void endThePracticeFromItsMenu() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String practiceId = ((PrayPracticeStartResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).startFramePractice("frame-1", 7, now, java.util.Collections.singletonList(groupId), done))).getRows().get(0).getPracticeId();
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupPrayerPractice(host, groupId, practiceId);
        ComposeView page = open(shadowOf(host).getNextStartedActivity());
        await(() -> node(page, "groupPrayer.practiceMore") != null);
        click(page, "groupPrayer.practiceMore");
        await(() -> node(page, "groupPrayer.practiceEnd") != null);
        assertEquals(LocalizedStrings.INSTANCE.getEndThisPractice(), texts(node(page, "groupPrayer.practiceEnd")).trim());
        click(page, "groupPrayer.practiceEnd");
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        android.widget.TextView confirm = alert.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button);
        assertEquals(LocalizedStrings.INSTANCE.getEndThisPractice(), confirm.getText().toString());
        assertEquals(Strings.INSTANCE.groupPrayerEndConfirmMessage(),
                ((android.widget.TextView) alert.findViewById(com.ralterix.lib.widget.R.id.dialog_alert_message_TextView)).getText().toString());
        confirm.performClick();
        PrayRepositoryImpl pray = ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE);
        await(() -> pray.getPractice(practiceId).getPracticeStatus() == PrayPracticeStatus.Closed.getValue());
    }

    /** A request I add on the wall is on "your requests"; its row opens my request's page, which shows it. */
    @Test
    public void myAddedRequestOpensFromYourRequests() throws Exception {
        GroupPrayerWallViewModel wall = new GroupPrayerWallViewModel();
        wall.openGroup(groupId, false);
        wall.shareRequest(app, "Peace in our home");
        await(() -> wall.getUiState().getValue().getRecent().size() == 1);
        ComposeView forMe = open(GroupPrayerForMeActivity.class);
        await(() -> node(forMe, "groupPrayer.forMe0") != null);
        click(forMe, "groupPrayer.forMe0");
        ComposeView page = open(shadowOf(app).getNextStartedActivity());
        await(() -> node(page, "groupPrayer.myRequestAnswered") != null);
        assertTrue(texts(node(page, "groupPrayer.myRequestRoot")).contains("Peace in our home"));
    }

    /** My request's page, opened as ActivityUtils opens it: marking it answered with what happened ends it, shows the answer and takes the actions away. */
    @Test
    public void markMyRequestAnswered() throws Exception {
        String id = post("A job for Sam");
        ComposeView page = sendFromMyRequest(id, "groupPrayer.myRequestAnswered", "Sam starts on Monday");
        await(() -> node(page, "groupPrayer.myRequestAnswered") == null);
        assertEquals(PraySubjectEndType.Answered.getValue(), store.getSubject(id).getEndType());
        assertTrue(texts(node(page, "groupPrayer.myRequestRoot")).contains("Sam starts on Monday"));
    }

    /** My request's page, opened as ActivityUtils opens it: progress I add shows on the request there and on the group's wall. */
    @Test
    public void addProgressToMyRequest() throws Exception {
        String id = post("A home for the Lees");
        ComposeView page = sendFromMyRequest(id, "groupPrayer.myRequestProgress", "They saw a flat today");
        await(() -> texts(node(page, "groupPrayer.myRequestRoot")).contains("They saw a flat today"));
        assertEquals("They saw a flat today", store.getWallSubject(groupId, id).getProgresses().get(0).getMomentText());
    }

    /** My request's page, opened as ActivityUtils opens it: its menu's take-down, once confirmed, withdraws the request from the group and closes the page. */
    @Test
    public void takeMyRequestDownFromItsPage() throws Exception {
        String id = post("Rain for the farm");
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupPrayerMyRequest(host, groupId, id);
        ComposeView page = open(shadowOf(host).getNextStartedActivity());
        await(() -> node(page, "groupPrayer.myRequestMore") != null);
        click(page, "groupPrayer.myRequestMore");
        await(() -> node(page, "groupPrayer.myRequestMenuTakeDown") != null);
        click(page, "groupPrayer.myRequestMenuTakeDown");
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(((Activity) page.getContext())::isFinishing);
        assertEquals(PrayerStatus.Withdrawn, PrayFeedBuilder.INSTANCE.subjectStatusForGroup(store.getSubject(id), groupId));
    }

    /** The wall's take-down (what its confirm dialog calls): my request leaves the group's wall and is withdrawn there. */
    @Test
    public void takeMyRequestDownFromTheWall() throws Exception {
        String id = post("Rain for the farm");
        GroupPrayerWallViewModel wall = new GroupPrayerWallViewModel();
        wall.openGroup(groupId, false);
        await(() -> wall.getUiState().getValue().getRecent().size() == 1);
        wall.takeDown(id);
        await(() -> wall.getUiState().getValue().getRecent().isEmpty());
        assertEquals(PrayerStatus.Withdrawn, PrayFeedBuilder.INSTANCE.subjectStatusForGroup(store.getSubject(id), groupId));
    }

    private static PrayWallItem ben(GroupPrayerWallViewModel wall, String id) {
        for (PrayWallItem item : wall.getUiState().getValue().getRecent()) if (item.getEntity().getSubjectId().equals(id)) return item;
        throw new AssertionError("not on the wall");
    }

    // ---- the program's screens

    /** Opens the group page as ActivityUtils opens it and taps its activities row; what that starts (the group's practices page). */
    private Intent practicesPage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupDetail(host, groupId, false, false, "", "");
        ActivityController<GroupDetailActivity> page = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView home = (ComposeView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        await(() -> node(home, "groupHome.activities") != null);
        click(home, "groupHome.activities");
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop().destroy();
        assertEquals(GroupPracticesActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ComposeView open(Class<? extends Activity> screen) throws ClassNotFoundException {
        return open(new Intent(app, screen).putExtra("groupId", groupId));
    }

    private ComposeView open(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return (ComposeView) content;
    }

    /** Opens my request [id]'s page as ActivityUtils opens it, taps [action] and sends [text] from its sheet. */
    private ComposeView sendFromMyRequest(String id, String action, String text) throws ClassNotFoundException {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupPrayerMyRequest(host, groupId, id);
        ComposeView page = open(shadowOf(host).getNextStartedActivity());
        await(() -> node(page, action) != null);
        click(page, action);
        await(() -> node(page, "groupPrayer.sheetInput") != null);
        type(page, "groupPrayer.sheetInput", text);
        click(page, "groupPrayer.sheetConfirm");
        return page;
    }

    private static void type(ComposeView view, String tag, String text) {
        SemanticsConfigurationKt.getOrNull(node(view, tag).getConfig(), SemanticsActions.INSTANCE.getSetText()).getAction()
                .invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        ShadowLooper.idleMainLooper();
    }

        /** The texts shown in [node] and below it, one per line. */
    private static String texts(SemanticsNode node) {
        assertNotNull(node);
        StringBuilder all = new StringBuilder();
        List<AnnotatedString> own = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (own != null) for (AnnotatedString text : own) all.append(text.getText()).append('\n');
        for (SemanticsNode child : node.getChildren()) all.append(texts(child));
        return all.toString();
    }
}
