package com.beltelix.app.wedevotebible.groups;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import app.core.CameraManager;
import com.beltelix.app.wedevotebible.groups.detail.GroupDetailActivity;
import com.beltelix.app.wedevotebible.model.ShareChannel;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.tools.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwner;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.core.ActivityUtils;
import app.core.DisplayableException;
import app.core.FilePathUtil;
import app.core.GroupAccess;
import app.core.GroupBl;
import app.core.JsonConfig;
import app.core.GroupViewModel;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import com.beltelix.app.wedevotebible.groups.create.CreateGroupActivity;
import com.beltelix.app.wedevotebible.groups.announcements.GroupAnnouncementDetailActivity;
import com.beltelix.app.wedevotebible.groups.announcements.GroupAnnouncementsActivity;
import com.beltelix.app.wedevotebible.groups.delete.DeleteGroupActivity;
import com.beltelix.app.wedevotebible.groups.members.GroupMembersActivity;
import com.beltelix.app.wedevotebible.groups.notifications.GroupsNotificationsActivity;
import com.beltelix.app.wedevotebible.groups.requests.GroupJoinRequestsActivity;
import com.beltelix.app.wedevotebible.groups.edit.EditGroupActivity;
import com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity;
import com.beltelix.app.wedevotebible.groups.transfer.TransferGroupOwnerActivity;
import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.FeedContent;
import com.beltelix.app.wedevotebible.model.Group;
import com.beltelix.app.wedevotebible.model.GroupRoleType;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function0;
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

/** Groups behind the guard: a signed-in user creates, edits and deletes a group; another asks to join and is let in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {
    private Application app;
    private GroupBl groups;
    private SignedInSession session;

    @Before
    public void signedInUser() {
        app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app);
        session.signInOnTheForm("u1");
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
    }

    @After
    public void stop() {
        session.stop();
    }

    private void signIn(String name) {
        session.signIn(name);
    }

    private String user(String name) {
        return session.userId(name);
    }

    private String create(String name) throws InterruptedException {
        return create(name, true);
    }

    private String create(String name, boolean approval) throws InterruptedException {
        GroupViewModel vm = new GroupViewModel();
        vm.setGroupName(name);
        vm.setApprovalRequired(approval);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.createGroup(done));
        return vm.getGroupId();
    }

    /** The create screen (as the groups page opens it): a blank name leaves the button off, a group is made; the edit screen (as the group page opens it) renames it; the delete screen deletes it. */
    @Test
    public void createAGroupEditItAndDeleteIt() throws Exception {
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class)).setup().get();
        TextView name = create.findViewById(R.id.group_name_EditText);
        name.setText("   ");
        assertFalse(create.findViewById(R.id.create_group_TextView).isEnabled());
        name.setText("Tuesday Bible study");
        create.findViewById(R.id.create_group_TextView).performClick();
        await(create::isFinishing);
        Group group = GroupAccess.Companion.currentGroups().get(0);
        String id = group.getGroupId();
        assertEquals("Tuesday Bible study", group.getGroupName());
        assertEquals(GroupRoleType.Owner, group.getRoleType());
        assertEquals(1L, group.getMemberCounts());
        assertTrue(group.getNeedApproval());

        Intent open = new Intent(app, EditGroupActivity.class).putExtra("group", JsonConfig.INSTANCE.getJson().encodeToString(Group.Companion.serializer(), group));
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, open).setup().get();
        edit.getNameEditText().setText("Thursday Bible study");
        ((CommTopTitleLayout) edit.findViewById(R.id.group_title_layout)).getRightTextView().performClick();
        await(edit::isFinishing);
        assertEquals("Thursday Bible study", groups.getGroup(id).getGroupName());

        deleteOnScreen(id);
        assertNull(groups.getGroup(id));
    }

    /** The groups page (as the home tab opens it) lists the groups of the user signed in on the login form; once he signs out, the store lists none. */
    @Test
    public void theGroupsPageListsTheSignedInUsersGroups() throws Exception {
        create("Morning prayer");
        GroupsStartActivity page = Robolectric.buildActivity(GroupsStartActivity.class, new Intent(app, GroupsStartActivity.class)).setup().get();
        ComposeView view = page.findViewById(R.id.groups_start_composeView);
        await(() -> node(view, "Morning prayer") != null);
        SignedInSession.signOut();
        assertTrue(groups.getGroups().isEmpty());
    }

    /** Two groups made on the create screen upload their own avatars; the groups page shows both from the stand-in's addresses, the local file gone; an edit's new name shows on the group page when it comes back. */
    @Test
    public void groupsKeepTheirOwnAvatarsAndThePageShowsAnEditedName() throws Exception {
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class)).setup().get();
            ((TextView) create.findViewById(R.id.group_name_EditText)).setText(i == 0 ? "Alpha" : "Beta");
            create.findViewById(R.id.create_group_TextView).performClick();
            await(create::isFinishing);
            ids[i] = shadowOf(create).getNextStartedActivity().getStringExtra("groupId");
        }
        String first = groups.getGroup(ids[0]).getGroupAvatarUrl();
        assertNotEquals(first, groups.getGroup(ids[1]).getGroupAvatarUrl());
        assertTrue(first, first.startsWith(session.server.baseUrl() + "/files/"));
        assertTrue(new java.io.File(FilePathUtil.getAvatarImageTempPath()).delete());
        ComposeView cards = Robolectric.buildActivity(GroupsStartActivity.class, new Intent(app, GroupsStartActivity.class)).setup().get().findViewById(R.id.groups_start_composeView);
        await(() -> java.util.stream.IntStream.range(0, cards.getChildCount()).filter(i -> cards.getChildAt(i) instanceof android.widget.ImageView
                && ((android.widget.ImageView) cards.getChildAt(i)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable).count() == 2);

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupDetail(host, ids[0], false, false, "", "");
        ActivityController<GroupDetailActivity> page = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView view = composeView(page.get());
        await(() -> node(view, "Alpha") != null);
        page.pause();
        groups.updateGroup(ids[0], "Alpha and Omega", null, 0, true, true, null, null, null); // what the edit screen saves (its own test above)
        page.resume();
        await(() -> node(view, "Alpha and Omega") != null);
        page.pause().stop().destroy();
    }

    /** A join request waits for the owner: the asker cannot let himself in; on the requests screen (as ActivityUtils opens it) the owner accepts one and declines another. */
    @Test
    public void aJoinRequestWaitsForTheOwnerWhoLetsTheUserIn() throws Exception {
        String id = create("Prayer circle");
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
        assertThrows(DisplayableException.class, () -> groups.agreeRequestToJoinGroup(id, Collections.singletonList(user("u2"))));
        Thread.sleep(5);
        signIn("u3");
        groups.requestToJoinGroup(id, true);

        signIn("u1");
        assertEquals(Integer.valueOf(2), groups.getGroup(id).getPendingCount());
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupJoinRequests(host, id);
        GroupJoinRequestsActivity screen = Robolectric.buildActivity(GroupJoinRequestsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ComposeView list = composeView(screen);
        await(() -> node(list, "groupJoinRequests.userRequest.1.accept") != null);
        click(list, "groupJoinRequests.userRequest.0.accept");
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(() -> groups.getMemberCount(id) == 2L && node(list, "groupJoinRequests.userRequest.1.accept") == null);
        click(list, "groupJoinRequests.userRequest.0.reject");
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(() -> groups.requests(id).isEmpty() && node(list, "groupJoinRequests.empty") != null);
        assertEquals(2L, groups.getMemberCount(id));
        assertNull(groups.getGroupMember(id, user("u3")));

        signIn("u2");
        assertEquals(GroupRoleType.Normal, GroupAccess.Companion.currentGroups().get(0).getRoleType());
        assertThrows(DisplayableException.class, () -> groups.requestToJoinGroup(id, true));
    }

    /** The transfer screen (as the edit screen opens it) hands the group to a member; the old owner may no longer delete it, the new one does. */
    @Test
    public void transferOwnershipThenTheNewOwnerDeletesTheGroup() throws Exception {
        String id = create("Youth group");
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, Collections.singletonList(user("u2")));

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openTransferGroupOwner(host, id);
        TransferGroupOwnerActivity transfer = Robolectric.buildActivity(TransferGroupOwnerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ComposeView list = composeView(transfer);
        click(list, "transfer.member.0");
        click(list, "transfer.confirmButton");
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(transfer::isFinishing);
        assertEquals(GroupRoleType.Normal, groups.getGroup(id).getRoleType());
        GroupViewModel vm = new GroupViewModel();
        assertThrows(DisplayableException.class, () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.deleteGroup(id, done)));

        signIn("u2");
        assertEquals(GroupRoleType.Owner, groups.getGroup(id).getRoleType());
        deleteOnScreen(id);
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
    }

    /** The owner posts an announcement (as the feed composer does); the announcements screen (as ActivityUtils opens it) lists it for a member, who may not post one; a tap opens its detail, which shows its text. */
    @Test
    public void aMemberReadsTheOwnersAnnouncement() throws Exception {
        String id = create("Choir");
        groups.enableCommunityFeatures("choir-2026", id);
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, Collections.singletonList(user("u2")));
        groups.createGroupAnnouncement(id, "Practice moves to Friday", new FeedContent("Same time, in the hall.", null, null), true, true, false);

        signIn("u2");
        assertThrows(DisplayableException.class, () -> groups.createGroupAnnouncement(id, "Mine", new FeedContent(), true, true, false));
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupAnnouncements(host, id);
        ActivityController<GroupAnnouncementsActivity> listScreen = Robolectric.buildActivity(GroupAnnouncementsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        GroupAnnouncementsActivity screen = listScreen.get();
        ComposeView list = composeView(screen);
        await(() -> node(list, "Practice moves to Friday") != null);
        assertNull(node(list, "announcements.createButton"));
        click(list, "announcements.item.0");
        ActivityController<GroupAnnouncementDetailActivity> detailScreen = Robolectric.buildActivity(GroupAnnouncementDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        GroupAnnouncementDetailActivity detail = detailScreen.get();
        ComposeView page = composeView(detail);
        await(() -> node(page, "Same time, in the hall.") != null);
        assertNotNull(node(page, "Practice moves to Friday"));
        click(page, "announcements.detailMore");
        await(() -> node(page, "announcements.detailCopy") != null);
        click(page, "announcements.detailCopy");
        assertTrue(((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString()
                .contains("Same time, in the hall."));
        detailScreen.pause().stop().destroy();
        listScreen.pause().stop().destroy();
    }

    /** The groups page's menu opens the join-by-code sheet; [code] typed in, the sheet shows the group it names. */
    private ComposeView joinByCode(GroupsStartActivity page, String code) {
        page.findViewById(R.id.groups_create_ImageView).performClick();
        ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        ComposeView view = page.findViewById(R.id.groups_start_composeView);
        await(() -> node(view, "joinByCode.input") != null);
        AccessibilityAction<kotlin.jvm.functions.Function1<AnnotatedString, Boolean>> setText =
            SemanticsConfigurationKt.getOrNull(node(view, "joinByCode.input").getConfig(), SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(code, Collections.emptyList(), Collections.emptyList()));
        await(() -> node(view, "joinByCode.previewName") != null);
        return view;
    }

    /** The groups page (as DialogHelper's create path opens it): its menu's join-by-code sheet takes the code of another user's group, shows it, and the join waits for the owner, as the group asks approval. */
    @Test
    public void joinAGroupByItsCodeOnTheSheet() throws Exception {
        String id = create("Men's breakfast");
        signIn("u2");
        GroupsStartActivity page = Robolectric.buildActivity(GroupsStartActivity.class, new Intent(app, GroupsStartActivity.class)).setup().get();
        ComposeView view = joinByCode(page, id);
        assertNotNull(node(view, "Men's breakfast"));
        click(view, "joinByCode.joinButton");
        await(() -> groups.requests(id).size() == 1 && node(view, "joinByCode.root") == null);
        assertEquals(user("u2"), groups.requests(id).get(0).getUserId());
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
    }

    /**
     * On another device (a fresh data folder) u2 signs in and takes u1's invite link on the groups page's join sheet: the
     * group comes from the server, she joins and its page opens; on a fresh device again, u1's groups page brings the
     * group from the server with her among its members.
     */
    @Test
    public void anotherDeviceJoinsByTheInviteLink() throws Exception {
        String id = create("Open door", false);
        String link = groups.getGroupInviteLink(id);
        session.newDevice();
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
        assertNull(groups.getGroup(id));
        signIn("u2");
        GroupsStartActivity page = Robolectric.buildActivity(GroupsStartActivity.class, new Intent(app, GroupsStartActivity.class)).setup().get();
        ComposeView view = joinByCode(page, link);
        assertNotNull(node(view, "Open door"));
        click(view, "joinByCode.joinButton");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(id, shadowOf(page).getNextStartedActivity().getStringExtra("groupId"));
        assertEquals(GroupRoleType.Normal, groups.getGroup(id).getRoleType());

        session.newDevice();
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
        signIn("u1");
        GroupsStartActivity mine = Robolectric.buildActivity(GroupsStartActivity.class, new Intent(app, GroupsStartActivity.class)).setup().get();
        ComposeView list = mine.findViewById(R.id.groups_start_composeView);
        await(() -> node(list, "Open door") != null);
        GroupBl store = groups;
        await(() -> store.getMemberCount(id) == 2L && store.getGroupMember(id, user("u2")) != null);
        assertEquals(GroupRoleType.Owner, groups.getGroup(id).getRoleType());
    }

    /** The groups page's scan item opens the scanner (as CameraPermissionHelper does, the camera allowed); the camera sees the group's invite QR code as the group page shows it, and the groups page opens that group to join it. */
    @Test
    public void scanAGroupsInviteCodeOpensTheGroup() throws Exception {
        String id = create("Youth night");
        BitMatrix code = new QRCodeWriter().encode(ServiceLocatorGroupsKt.linkBuilder(ServiceLocator.INSTANCE).groupInviteLink(id, ShareChannel.QRCode),
                BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        signIn("u2");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        GroupsStartActivity page = Robolectric.buildActivity(GroupsStartActivity.class, new Intent(app, GroupsStartActivity.class)).setup().get();
        page.findViewById(R.id.groups_create_ImageView).performClick();
        ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        Intent scan = shadowOf(page).getNextStartedActivity();

        CameraManager.setLens(frame);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.scanner_view)).getHolder());
        await(scanner::isFinishing);
        CameraManager.setLens(null);
        shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("groupId"));
    }

    /** The members screen (as the group page opens it, with the group's JSON): the owner makes a member an admin and removes another after a confirmation; the invite sheet copies the group's code. */
    @Test
    public void theOwnerManagesMembersAndCopiesTheInviteCode() throws Exception {
        String id = create("House church");
        for (String u : new String[] {"u2", "u3"}) {
            signIn(u);
            groups.requestToJoinGroup(id, true);
            Thread.sleep(5);
        }
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, java.util.Arrays.asList(user("u2"), user("u3")));
        Intent open = new Intent(app, GroupMembersActivity.class).putExtra("group", JsonConfig.INSTANCE.getJson().encodeToString(Group.Companion.serializer(), groups.getGroup(id)));
        ActivityController<GroupMembersActivity> members = Robolectric.buildActivity(GroupMembersActivity.class, open).setup();
        GroupMembersActivity screen = members.get();
        ComposeView list = screen.findViewById(R.id.group_members_composeView);
        await(() -> node(list, "members.item.2.more") != null);
        click(list, "members.item.1.more");
        ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        await(() -> groups.getGroupMember(id, user("u2")).getRoleTypeEnum() == GroupRoleType.Admin);
        click(list, "members.item.2.more");
        ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(() -> groups.getGroupMember(id, user("u3")) == null && node(list, "members.item.2") == null);
        assertEquals(2L, groups.getMemberCount(id));
        members.pause().resume(); // back on the screen: it reads the members and syncs them with the server again
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(node(list, "u3"));
        assertNotNull(node(list, "u2"));

        screen.inviteTextView.performClick();
        await(() -> node(list, "invite.copyCode") != null);
        click(list, "invite.copyCode");
        assertEquals(id, ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The notifications (as the groups page opens them): the owner accepts a request to join on the requests tab; the new member finds the owner's announcement among the notifications and opens it. */
    @Test
    public void notificationsAcceptARequestAndOpenAnAnnouncement() throws Exception {
        String id = create("Bible club");
        groups.enableCommunityFeatures("club-2026", id);
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupNotifications(host, true);
        GroupsNotificationsActivity screen = Robolectric.buildActivity(GroupsNotificationsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ComposeView list = screen.findViewById(R.id.groups_notifications_composeView);
        await(() -> node(list, "notifications.cell.0.accept") != null);
        click(list, "notifications.cell.0.accept");
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(() -> groups.getMemberCount(id) == 2L && node(list, "notifications.empty") != null);
        String announcement = groups.createGroupAnnouncement(id, "Picnic on Sunday", new FeedContent("Bring a friend.", null, null), true, true, false);

        signIn("u2");
        ActivityUtils.openGroupNotifications(host, false);
        GroupsNotificationsActivity mine = Robolectric.buildActivity(GroupsNotificationsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ComposeView notifications = mine.findViewById(R.id.groups_notifications_composeView);
        await(() -> node(notifications, "Picnic on Sunday") != null);
        click(notifications, "notifications.cell.0");
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupAnnouncementDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(announcement, opened.getStringExtra("announcementId"));
    }

    /** The delete screen as the edit screen opens it: the button asks first, the confirmation deletes. */
    private void deleteOnScreen(String id) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openDeleteGroup(host, id);
        DeleteGroupActivity delete = Robolectric.buildActivity(DeleteGroupActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.confirm_delete_Button).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(delete::isFinishing);
    }

    private static ComposeView composeView(Activity screen) {
        return (ComposeView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

}
