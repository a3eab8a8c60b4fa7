package com.beltelix.app.wedevotebible.groups;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.compose.ui.platform.ComposeView;
import app.core.ActivityUtils;
import app.core.DatabaseInitializer;
import app.core.GroupBl;
import app.core.LocalPlanStore;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import app.core.ServiceLocatorPlanKt;
import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.groups.invite.GroupInviteActivity;
import com.beltelix.app.wedevotebible.groups.invite.InviteViaSharedPlanActivity;
import com.ralterix.bible.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/** Inviting behind the guard: the owner invites the readers of a plan he shares (the stand-in server's group plan) into his group. */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteJobsTest {
    private Application app;
    private AppServer server;
    private SignedInSession session;
    private LocalPlanStore plans;
    private GroupBl groups;

    @Before
    public void signedInOwner() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        java.lang.reflect.Field starting = APP.class.getDeclaredField("starting");
        starting.setAccessible(true);
        starting.set(null, false);
        session = new SignedInSession(app);
        server = session.server;
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        await(() -> plans.getPlanById("SYSPLAN_plan-beginnings") != null); // the session's start brings the server's plan catalogue
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
    }

    @After
    public void stop() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** Ann's plan (read with her group) has Ben as a reader; from the invite page (as the members screen's manage item opens it) she picks the plan, chooses Ben and invites him into another group. */
    @Test
    public void theOwnerInvitesAReaderOfHerSharedPlan() throws Exception {
        String ben = session.userId("Ben");
        session.signIn("Ann");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        String readers = groups.createGroup("Readers", "", 0, true, false);
        String choir = groups.createGroup("Choir", "", 0, true, true);
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), readers, false, c));
        session.signIn("Ben");
        run(c -> ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).applyToJoin(instanceId, "", c));
        session.signIn("Ann");

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupInvite(host, choir);
        GroupInviteActivity invite = Robolectric.buildActivity(GroupInviteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ComposeView list = invite.findViewById(R.id.group_invite_composeView);
        await(() -> node(list, "invite.submitButton") != null);
        click(list, "invite.submitButton");
        Intent opened = shadowOf(invite).getNextStartedActivity();
        assertEquals(choir, opened.getStringExtra("groupId"));
        InviteViaSharedPlanActivity page = Robolectric.buildActivity(InviteViaSharedPlanActivity.class, opened).setup().get();
        ComposeView members = page.findViewById(R.id.invite_via_shared_plan_composeView);
        String row = "invitePlan.member." + ben;
        await(() -> node(members, row) != null);
        assertNull(groups.getGroupMember(choir, ben));
        click(members, row);
        click(members, "invitePlan.shareButton");
        await(() -> groups.getGroupMember(choir, ben) != null);
        assertEquals(2L, groups.getMemberCount(choir));
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((kotlin.coroutines.Continuation<? super T>) c));
    }
}
