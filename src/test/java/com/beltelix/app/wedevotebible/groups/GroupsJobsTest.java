package com.beltelix.app.wedevotebible.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.core.AccountManager;
import app.core.DisplayableException;
import app.core.GroupAccess;
import app.core.GroupAnnouncementsViewModel;
import app.core.GroupBl;
import app.core.GroupEditViewModel;
import app.core.GroupViewModel;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import app.core.TransferGroupOwnerViewModel;
import com.beltelix.app.wedevotebible.model.GroupMember;
import com.beltelix.app.wedevotebible.model.FeedContent;
import com.beltelix.app.wedevotebible.model.Group;
import com.beltelix.app.wedevotebible.model.GroupAnnouncement;
import com.beltelix.app.wedevotebible.model.GroupRoleType;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Groups behind the guard: a signed-in user creates, edits and deletes a group; another asks to join and is let in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {
    private Application app;
    private GroupBl groups;

    @Before
    public void signedInUser() {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        signIn("u1");
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
    }

    private void signIn(String userId) {
        app.getSharedPreferences("account", 0).edit().putString(AccountManager.KEY_USER_ID, userId).commit();
    }

    private String create(String name) throws InterruptedException {
        GroupViewModel vm = new GroupViewModel();
        vm.setGroupName(name);
        vm.setApprovalRequired(true);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.createGroup(done));
        return vm.getGroupId();
    }

    /** The create screen's and edit screen's view models: a blank name is refused, a group is made, renamed and closed to joining, then deleted. */
    @Test
    public void createAGroupEditItAndDeleteIt() throws Exception {
        assertThrows(DisplayableException.class, () -> create("   "));
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());

        String id = create("Tuesday Bible study");
        Group group = GroupAccess.Companion.currentGroups().get(0);
        assertEquals("Tuesday Bible study", group.getGroupName());
        assertEquals(GroupRoleType.Owner, group.getRoleType());
        assertEquals(1L, group.getMemberCounts());
        assertTrue(group.getNeedApproval());

        GroupEditViewModel edit = new GroupEditViewModel();
        edit.setGroup(group);
        edit.setName("Thursday Bible study");
        edit.setEnabled(false);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> edit.saveGroup(done));
        assertEquals("Thursday Bible study", groups.getGroup(id).getGroupName());
        assertFalse(groups.getGroup(id).getAllowJoin());

        GroupViewModel delete = new GroupViewModel();
        delete.setSelectedGroupId(id);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> delete.deleteGroup(delete.getSelectedGroupId(), done));
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
    }

    /** A join request waits for the owner: the asker cannot let himself in; the owner agrees and the group becomes his. */
    @Test
    public void aJoinRequestWaitsForTheOwnerWhoLetsTheUserIn() throws Exception {
        String id = create("Prayer circle");
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
        assertThrows(DisplayableException.class, () -> groups.agreeRequestToJoinGroup(id, Collections.singletonList("u2")));

        signIn("u1");
        assertEquals(Integer.valueOf(1), groups.getGroup(id).getPendingCount());
        groups.agreeRequestToJoinGroup(id, Collections.singletonList("u2"));
        assertEquals(2L, groups.getMemberCount(id));

        signIn("u2");
        assertEquals(GroupRoleType.Normal, GroupAccess.Companion.currentGroups().get(0).getRoleType());
        assertThrows(DisplayableException.class, () -> groups.requestToJoinGroup(id, true));
    }

    /** The transfer screen's view model hands the group to a member; the old owner may no longer delete it, the new one does. */
    @Test
    public void transferOwnershipThenTheNewOwnerDeletesTheGroup() throws Exception {
        String id = create("Youth group");
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, Collections.singletonList("u2"));

        TransferGroupOwnerViewModel transfer = new TransferGroupOwnerViewModel();
        transfer.setGroupId(id);
        transfer.refresh();
        GroupMember u2 = transfer.getFilteredMembersLive().getValue().keySet().iterator().next();
        assertEquals("u2", u2.getUserId());
        transfer.selectMember(u2);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> transfer.transferOwnership(done));
        assertEquals(GroupRoleType.Normal, groups.getGroup(id).getRoleType());
        GroupViewModel vm = new GroupViewModel();
        assertThrows(DisplayableException.class, () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.deleteGroup(id, done)));

        signIn("u2");
        assertEquals(GroupRoleType.Owner, groups.getGroup(id).getRoleType());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.deleteGroup(id, done));
        assertTrue(GroupAccess.Companion.currentGroups().isEmpty());
    }

    /** The owner posts an announcement (as the feed composer does); the announcements screens' view model shows it to a member, who may not post one. */
    @Test
    public void aMemberReadsTheOwnersAnnouncement() throws Exception {
        String id = create("Choir");
        groups.enableCommunityFeatures("choir-2026", id);
        signIn("u2");
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, Collections.singletonList("u2"));
        groups.createGroupAnnouncement(id, "Practice moves to Friday", new FeedContent("Same time, in the hall.", null, null), true, true);

        signIn("u2");
        assertThrows(DisplayableException.class, () -> groups.createGroupAnnouncement(id, "Mine", new FeedContent(), true, true));
        GroupAnnouncementsViewModel read = new GroupAnnouncementsViewModel();
        read.setGroupId(id);
        read.reload();
        await(() -> !read.getAnnouncements().getValue().isEmpty());
        GroupAnnouncement announcement = read.getAnnouncements().getValue().get(0);
        assertEquals("Practice moves to Friday", announcement.getTitle());
        assertTrue(announcement.getContent().contains("Same time, in the hall."));
        assertEquals("u1", read.getMembers().getValue().get("u1").getUserId());
        assertFalse(read.getCanManage().getValue());
    }

    /** Runs the main looper until [done] holds (the screens' work runs on Dispatchers.IO). */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
