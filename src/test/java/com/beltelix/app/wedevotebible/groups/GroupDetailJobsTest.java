package com.beltelix.app.wedevotebible.groups;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import com.beltelix.app.wedevotebible.SignedInSession;
import app.core.ActivityUtils;
import app.core.DatabaseInitializer;
import app.core.GroupAccess;
import app.core.GroupBl;
import app.core.GroupViewModel;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import com.beltelix.app.wedevotebible.groups.delete.DeleteGroupActivity;
import com.beltelix.app.wedevotebible.groups.detail.GroupDetailActivity;
import com.beltelix.app.wedevotebible.groups.edit.EditGroupActivity;
import com.beltelix.app.wedevotebible.groups.transfer.TransferGroupOwnerActivity;
import com.beltelix.app.wedevotebible.model.GroupRoleType;
import java.util.Collections;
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

/** The group page behind the guard, opened as ActivityUtils opens it: invite, hand over and delete, join, quit. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailJobsTest {
    private SignedInSession session;
    private Application app;
    private GroupBl groups;

    @Before
    public void signedInUser() {
        app = RuntimeEnvironment.getApplication();
        // The page counts the group's prayer practices in pray.db, opened at start as LoadingActivity opens it.
        session = new SignedInSession(app);
        signIn("u1");
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
    }

    @After
    public void closeDatabases() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** The invite item of the page's menu opens the invite sheet, which copies the group's code. */
    @Test
    public void inviteCopiesTheGroupsCode() throws Exception {
        String id = create("Tuesday group");
        GroupDetailActivity page = openPage(id, false);
        ComposeView view = composeView(page);
        menuItem(view, -1);
        await(() -> node(view, "invite.copyCode") != null);
        click(view, "invite.copyCode");
        assertEquals(id, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Manage (the owner's first menu item) opens the edit screen, whose transfer button opens the transfer screen for the group; once it is handed to a member, the new owner deletes it from his page and the page closes. */
    @Test
    public void transferOwnershipThenDeleteTheGroupFromItsPage() throws Exception {
        String id = create("Youth group");
        join("u2", id);
        ActivityController<GroupDetailActivity> page = open(id, false);
        ActivityController<EditGroupActivity> edit = manage(page.get());
        page.pause().stop().destroy();
        click(edit.get().getGroupEditComposeView(), "editGroup.transferOwnershipButton");
        Intent toTransfer = shadowOf(edit.get()).getNextStartedActivity();
        edit.pause().stop().destroy();
        assertEquals(TransferGroupOwnerActivity.class.getName(), toTransfer.getComponent().getClassName());
        assertEquals(id, toTransfer.getStringExtra("groupId"));
        groups.transferGroupOwner(id, session.userId("u2")); // what the transfer screen does (its own test: GroupsJobsTest)
        assertEquals(GroupRoleType.Normal, groups.getGroup(id).getRoleType());

        signIn("u2");
        GroupDetailActivity mine = openPage(id, false);
        ActivityController<EditGroupActivity> edit2 = manage(mine);
        click(edit2.get().getGroupEditComposeView(), "editGroup.deleteGroupButton");
        Intent toDelete = shadowOf(edit2.get()).getNextStartedActivity();
        edit2.pause().stop().destroy();
        DeleteGroupActivity delete = Robolectric.buildActivity(DeleteGroupActivity.class, toDelete).setup().get();
        delete.findViewById(com.ralterix.bible.R.id.confirm_delete_Button).performClick();
        confirm();
        await(() -> delete.isFinishing() && mine.isFinishing());
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
    }

    /** One who opens the page to join a group that asks approval sends a request, which waits for the owner. */
    @Test
    public void joiningAGroupThatAsksApprovalWaits() throws Exception {
        String id = create("Prayer circle");
        signIn("u2");
        GroupDetailActivity page = openPage(id, true);
        ComposeView view = composeView(page);
        await(() -> node(view, "Prayer circle") != null);
        click(view, "groupDetail.joinButton");
        await(() -> groups.requests(id).size() == 1);
        assertEquals(session.userId("u2"), groups.requests(id).get(0).getUserId());
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
    }

    /** A member's first menu item is quit: after the confirmation he is out of the group and the page closes. */
    @Test
    public void aMemberQuitsTheGroup() throws Exception {
        String id = create("Choir");
        join("u2", id);
        signIn("u2");
        GroupDetailActivity page = openPage(id, false);
        menuItem(composeView(page), 0);
        confirm();
        await(page::isFinishing);
        assertNull(groups.getGroupMember(id, session.userId("u2")));
        assertEquals(1L, groups.getMemberCount(id));
    }

    private GroupDetailActivity openPage(String id, boolean joining) {
        return open(id, joining).get();
    }

    private ActivityController<GroupDetailActivity> open(String id, boolean joining) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupDetail(host, id, joining, false, "", "");
        return Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Item [index] of the page's more menu (-1: the last). */
    private void menuItem(ComposeView view, int index) {
        await(() -> node(view, "groupDetail.moreButton") != null);
        click(view, "groupDetail.moreButton");
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(index < 0 ? menu.getChildCount() - 1 : index).performClick();
    }

    private ActivityController<EditGroupActivity> manage(GroupDetailActivity page) {
        menuItem(composeView(page), 0);
        return Robolectric.buildActivity(EditGroupActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
    }

    private String signIn(String name) {
        return session.signIn(name);
    }

    private void join(String name, String id) throws Exception {
        String userId = signIn(name);
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, Collections.singletonList(userId));
    }

    private String create(String name) throws InterruptedException {
        GroupViewModel vm = new GroupViewModel();
        vm.setGroupName(name);
        vm.setApprovalRequired(true);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.createGroup(done));
        return vm.getGroupId();
    }

    private static ComposeView composeView(Activity screen) {
        return (ComposeView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }
}
