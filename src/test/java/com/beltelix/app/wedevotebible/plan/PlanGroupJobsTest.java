package com.beltelix.app.wedevotebible.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.ActivityUtils;
import app.core.DeepLinkIntents;
import app.core.InputDialog;
import app.core.DatabaseInitializer;
import app.core.LocalPlanStore;
import app.core.LocalizedStrings;
import app.core.MessageService;
import app.core.PraySync;
import app.core.ServiceLocatorPrayKt;
import app.core.SyncResult;
import com.beltelix.app.wedevotebible.model.PraySubjectFilter;
import com.beltelix.app.wedevotebible.model.PlanDetailEntity;
import com.beltelix.app.wedevotebible.plan.group.PlanDetailStatisticActivity;
import com.beltelix.app.wedevotebible.plan.group.PlanTogetherStatisticActivity;
import com.beltelix.app.wedevotebible.plan.group.widget.PlanStatisticMemberLayout;
import com.ralterix.lib.widget.group.GroupImageTextLayout;
import app.core.ServiceLocator;
import app.core.Strings;
import app.core.ServiceLocatorGroupsKt;
import app.core.ServiceLocatorPlanKt;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.model.PlanParticipantType;
import com.beltelix.app.wedevotebible.plan.group.PlanHistoryTotalActivity;
import com.beltelix.app.wedevotebible.plan.group.PlanStatisticPersonActivity;
import com.beltelix.app.wedevotebible.plan.group.widget.PlanMemberFinishHistoryLayout;
import com.beltelix.app.wedevotebible.plan.group.invite.InviteGroupJoinActivity;
import com.beltelix.app.wedevotebible.plan.group.old.ReadTogetherMemberActivity;
import com.beltelix.app.wedevotebible.plan.group.old.ReadTogetherMessageActivity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.plan.group.old.ReadTogetherStartActivity;
import com.ralterix.bible.R;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.AppServer;
import server.Store;

/** Reading together behind the guard, against the stand-in server: start a plan with a group. */
@RunWith(RobolectricTestRunner.class)
public class PlanGroupJobsTest {
    private Application app;
    private AppServer server;
    private SignedInSession session;
    private LocalPlanStore plans;
    private String groupId;

    @Before
    public void signedInGroupOwner() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        java.lang.reflect.Field starting = APP.class.getDeclaredField("starting");
        starting.setAccessible(true);
        starting.set(null, false);
        session = new SignedInSession(app);
        server = session.server;
        signIn(server.store.createAccount("email", "ann@mail.example", "secret1", "Ann"));
        groupId = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE).createGroup("Readers", "", 0, true, false);
        // The session's start brings the server's plan catalogue (local id SYSPLAN_<server id>)
        ComposeNodes.await(() -> plans.getPlanById("SYSPLAN_plan-beginnings") != null);
    }

    /** [account] signs in with the session's login (the password the test gave it: Ann's secret1, Ben's secret2); the plan store is theirs. */
    private void signIn(Store.Account account) {
        session.logIn(account.loginValue, account.loginValue.startsWith("ann") ? "secret1" : "secret2");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
    }

    @After
    public void stop() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] opened = new Intent[1];
        ComposeNodes.await(() -> opened[0] != null || (opened[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, opened[0]).setup().get();
    }

    /** The group's plan detail: start -> the read-together start screen -> the plan starts on the server and opens here. */
    @Test
    public void startAPlanTogetherWithTheGroup() {
        Intent forGroup = new Intent(app, DetailPlanInfoActivity.class).putExtra("PlanId", "SYSPLAN_plan-beginnings").putExtra("groupId", groupId);
        DetailPlanInfoActivity detail = Robolectric.buildActivity(DetailPlanInfoActivity.class, forGroup).setup().get();
        detail.findViewById(R.id.detail_plan_start_Button).performClick();
        ReadTogetherStartActivity start = next(detail, ReadTogetherStartActivity.class);
        start.findViewById(R.id.plan_together_generate_TextView).performClick();
        StartedPlanDetailActivity started = next(start, StartedPlanDetailActivity.class);

        Map<String, Object> groupPlan = server.store.groupPlans.values().iterator().next();
        assertEquals(groupId, groupPlan.get("groupId"));
        assertEquals("plan-beginnings", groupPlan.get("planId"));
        String instanceId = started.getIntent().getStringExtra("PlanInstanceId");
        assertEquals(groupPlan.get("groupPlanId"), instanceId);
        assertEquals("Beginnings in Three Days", plans.getStartedPlan(PlanParticipantType.Group, instanceId).getPlan().getPlanName());
    }

    /** The plan detail's start dialog -> read together -> the invite page: two groups chosen, the plan starts in each on the server. */
    @Test
    public void startAPlanInTwoGroupsFromTheInvitePage() {
        String second = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE).createGroup("Youth", "", 0, true, false);
        DetailPlanInfoActivity detail = Robolectric.buildActivity(DetailPlanInfoActivity.class,
                new Intent(app, DetailPlanInfoActivity.class).putExtra("PlanId", "SYSPLAN_plan-beginnings")).setup().get();
        detail.findViewById(R.id.detail_plan_start_Button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.group_plan_Layout).performClick();
        ReadTogetherStartActivity start = next(detail, ReadTogetherStartActivity.class);
        start.findViewById(R.id.plan_together_generate_TextView).performClick();
        InviteGroupJoinActivity invite = next(start, InviteGroupJoinActivity.class);
        ComposeView groups = invite.findViewById(R.id.invite_group_join_composeView);
        ComposeNodes.click(groups, "group.listItem_0");
        ComposeNodes.click(groups, "group.listItem_1");
        invite.findViewById(R.id.invite_group_join_start_TextView).performClick();
        ComposeNodes.await(() -> server.store.groupPlans.size() == 2);
        java.util.Set<Object> started = new java.util.HashSet<>();
        server.store.groupPlans.values().forEach(p -> started.add(p.get("groupId")));
        assertEquals(java.util.Set.of(groupId, second), started);
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((kotlin.coroutines.Continuation<? super T>) c));
    }

    /** Ann's plan asks for approval; Ben opens its invite link, applies with a note, Ann accepts him and reads his statistics. */
    @Test
    public void aSecondReaderJoinsByTheInviteAndShowsInTheStatistics() throws Exception {
        Store.Account ann = server.store.accounts.values().iterator().next();
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, true, c));
        Store.Account ben = server.store.createAccount("email", "ben@mail.example", "secret2", "Ben");
        assertTrue(inviteText(instanceId).contains("Ann"));
        session.newDevice(); // Ben opens the link on his own device, which keeps no copy
        signIn(ben);
        Intent link = DeepLinkIntents.getInstance().forHome(app, new Intent(Intent.ACTION_VIEW, Uri.parse("beltelix://plan/groupplan/" + instanceId)));
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, link).setup().get();
        GroupPlanApplyActivity apply = next(home, GroupPlanApplyActivity.class);
        ComposeNodes.click(apply.findViewById(R.id.plan_apply_composeView), "planApply.submitButton");
        InputDialog note = (InputDialog) ShadowDialog.getLatestDialog();
        note.getInput().setText("Ben from the Tuesday group");
        note.getConfirm().performClick();
        ComposeNodes.await(() -> server.store.groupPlanUsers.get(instanceId).containsKey(ben.userId));
        assertEquals("Ben from the Tuesday group", server.store.groupPlanUsers.get(instanceId).get(ben.userId).get("applyMessage"));
        assertEquals(0, ((Number) server.store.groupPlanUsers.get(instanceId).get(ben.userId).get("status")).intValue());
        ComposeNodes.await(apply::isFinishing); // the sent application opens the plan's detail: its start is taken here, so next(again, ...) below cannot pick it up
        assertEquals(instanceId, shadowOf(apply).getNextStartedActivity().getStringExtra("PlanInstanceId"));

        signIn(ann);
        run(c -> plans.syncPlanUsers(instanceId, c));
        ReadTogetherMessageActivity messages = Robolectric.buildActivity(ReadTogetherMessageActivity.class,
                new Intent(app, ReadTogetherMessageActivity.class).putExtra("PlanId", instanceId)).setup().get();
        ListView notes = messages.findViewById(R.id.plan_message_ListView);
        View first = notes.getAdapter().getView(0, null, notes);
        assertEquals("Ben from the Tuesday group", ((TextView) first.findViewById(R.id.adapter_plan_message_content_TextView)).getText().toString());
        first.performClick();
        messages.findViewById(R.id.plan_message_accept_TextView).performClick();
        ComposeNodes.await(() -> plans.getPlanUsers(instanceId, 0).size() == 2);
        assertEquals(0, plans.getPlanApprovals(instanceId).size());

        signIn(ben);
        HomeMainActivity again = Robolectric.buildActivity(HomeMainActivity.class, link).setup().get();
        StartedPlanDetailActivity reading = next(again, StartedPlanDetailActivity.class);
        RecyclerView today = reading.findViewById(R.id.started_plan_info_task_RecyclerView);
        ComposeNodes.await(() -> today.getAdapter() != null && today.getAdapter().getItemCount() > 0); // the plan syncs in first
        RecyclerView.ViewHolder row = today.getAdapter().createViewHolder(today, 0);
        today.getAdapter().bindViewHolder(row, 0);
        ((CheckBox) row.itemView.findViewById(R.id.plan_day_item_CheckBox)).setChecked(true);
        ComposeNodes.await(() -> server.store.groupPlanDays.containsKey(instanceId));
        String invite = inviteText(instanceId); // Ben's copy keeps the server's plan number; the invite is Ben's, not Ann's who shared before
        assertTrue(invite, invite.contains("Ben") && !invite.contains("Ann") && invite.contains((String) server.store.groupPlans.get(instanceId).get("planNumber")));

        signIn(ann);
        ActivityUtils.openPlanStatisticPerson(home, instanceId, ben.userId, "", "Ben");
        PlanStatisticPersonActivity report = next(home, PlanStatisticPersonActivity.class);
        ComposeNodes.await(() -> report.findViewById(R.id.plan_report_left_top_Layout).getVisibility() == View.VISIBLE);
        assertEquals("Beginnings in Three Days", ((TextView) report.findViewById(R.id.plan_report_name_TextView)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.plan_report_right_top_Layout).findViewById(R.id.cell_report_real_data_TextView)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(report.findViewById(R.id.plan_report_right_top_Layout).getHeight() > 0); // the data group takes no room from the figures

        PlanHistoryTotalActivity history = Robolectric.buildActivity(PlanHistoryTotalActivity.class,
                new Intent(app, PlanHistoryTotalActivity.class).putExtra("PlanId", instanceId)).setup().get();
        PlanMemberFinishHistoryLayout members = history.findViewById(R.id.history_statistic_data_layout);
        ComposeNodes.await(() -> members.getItemCount() == 2);
        RecyclerView rows = members.getDataRecyclerView();
        RecyclerView.ViewHolder top = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(top, 0);
        assertEquals("Ben", ((TextView) top.itemView.findViewById(R.id.member_history_name_TextView)).getText().toString());
        assertEquals("1", ((TextView) top.itemView.findViewById(R.id.member_history_total_TextView)).getText().toString());
    }

    /** The group plan's detail as the signed-in reader opens it: its invite button's text. */
    private String inviteText(String instanceId) {
        StartedPlanDetailActivity kept = Robolectric.buildActivity(StartedPlanDetailActivity.class, new Intent(app, StartedPlanDetailActivity.class)
                .putExtra("PlanInstanceId", instanceId).putExtra("PlanType", com.beltelix.app.wedevotebible.model.PlanType.Group.getValue())).setup().get();
        assertEquals(Strings.INSTANCE.getLabelGroupplanPlannum() + ": " + server.store.groupPlans.get(instanceId).get("planNumber"),
                ((TextView) kept.findViewById(R.id.top_title_content_TextView)).getText().toString());
        kept.findViewById(R.id.started_plan_info_invite_textView).performClick();
        return ((Intent) shadowOf(kept).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Ann and Ben read a plan together and Ben reads the first day: Ann's statistics page lists both with their progress, and the day's page lists Ben as read on the day. */
    @Test
    public void theTogetherStatisticsShowEachMembersProgress() throws Exception {
        Store.Account ann = server.store.accounts.values().iterator().next();
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, false, c));
        Store.Account ben = server.store.createAccount("email", "ben@mail.example", "secret2", "Ben");
        signIn(ben);
        run(c -> plans.applyToJoin(instanceId, "", c));
        for (PlanDetailEntity day : plans.getPlanDetails(PlanParticipantType.Group, instanceId, 0)) plans.updatePlanDetail(PlanParticipantType.Group, day.withFinished(true));
        ComposeNodes.await(() -> server.store.groupPlanDays.containsKey(instanceId));

        signIn(ann);
        PlanTogetherStatisticActivity page = Robolectric.buildActivity(PlanTogetherStatisticActivity.class, new Intent(app, PlanTogetherStatisticActivity.class)
                .putExtra("PlanId", instanceId).putExtra("groupId", groupId).putExtra("PlanDayId", 0)).setup().get();
        RecyclerView members = ((PlanStatisticMemberLayout) page.findViewById(R.id.plan_statistic_member_list_layout)).getMemberRecyclerView();
        ComposeNodes.await(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("Ben", rowText(members, 0, R.id.holder_plan_statistic_avatar_and_name_layout));
        assertEquals(LocalizedStrings.INSTANCE.getLabelPlanDayNotRead(), rowText(members, 1, R.id.holder_plan_statistic_finish_time_TextView));

        RecyclerView days = page.findViewById(R.id.plan_statistic_daily_data_RecyclerView);
        ComposeNodes.await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder first = bound(days, 0);
        assertEquals("2", ((TextView) first.itemView.findViewById(R.id.plan_statistic_daily_total_count_textView)).getText().toString());
        assertEquals("1", ((TextView) first.itemView.findViewById(R.id.plan_statistic_daily_done_TextView)).getText().toString());
        first.itemView.findViewById(R.id.plan_statistic_daily_visit_TextView).performClick();
        PlanDetailStatisticActivity day = next(page, PlanDetailStatisticActivity.class);
        ListView readers = day.findViewById(R.id.statistic_detail_ListView);
        ComposeNodes.await(() -> readers.getAdapter() != null && readers.getAdapter().getCount() == 2);
        View ben1 = readers.getAdapter().getView(1, null, readers);
        assertEquals("Ben", ((GroupImageTextLayout) ben1.findViewById(R.id.holder_plan_statistic_avatar_and_name_layout)).getText().toString());
    }

    /** Cara signs in on the form and starts a plan with a group of her own; the plan's instance id. */
    private String caraStartsAGroupPlan() throws Exception {
        SignedInSession.signOut();
        session.signInOnTheForm("cara");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        String group = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE).createGroup("Cara's readers", "", 0, true, false);
        return run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), group, false, c));
    }

    /** On another device (a fresh data folder) Cara's sign-in on the form brings her group plan from the server, with the day she read on the first checked. */
    @Test
    public void theSignInBringsTheReadersGroupPlanWithTheDayReadElsewhere() throws Exception {
        String instanceId = caraStartsAGroupPlan();
        for (PlanDetailEntity day : plans.getPlanDetails(PlanParticipantType.Group, instanceId, 0)) plans.updatePlanDetail(PlanParticipantType.Group, day.withFinished(true));
        ComposeNodes.await(() -> server.store.groupPlanDays.containsKey(instanceId));
        session.newDevice();

        session.signInOnTheForm("cara");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        ComposeNodes.await(() -> plans.getStartedPlan(PlanParticipantType.Group, instanceId).getFinishedDays() == 1);
        org.robolectric.android.controller.ActivityController<StartedPlanDetailActivity> reading = Robolectric.buildActivity(StartedPlanDetailActivity.class,
                new Intent(app, StartedPlanDetailActivity.class).putExtra("PlanInstanceId", instanceId).putExtra("PlanType", com.beltelix.app.wedevotebible.model.PlanType.Group.getValue())).setup();
        RecyclerView today = reading.get().findViewById(R.id.started_plan_info_task_RecyclerView);
        ComposeNodes.await(() -> today.getAdapter() != null && today.getAdapter().getItemCount() > 0);
        assertTrue(((CheckBox) bound(today, 0).itemView.findViewById(R.id.plan_day_item_CheckBox)).isChecked());
        reading.pause().stop().destroy(); // its listeners go with it, before the next test's sign-ins
    }

    /** On another device Cara's sign-in brings her group plan even when the server lists first a group plan on a plan this device's catalogue lacks. */
    @Test
    public void theSignInBringsTheGroupPlanAfterOneOnAPlanNotHere() throws Exception {
        String instanceId = caraStartsAGroupPlan();
        Map<String, Object> elsewhere = new java.util.LinkedHashMap<>(server.store.groupPlans.get(instanceId));
        elsewhere.put("groupPlanId", "gp-elsewhere");
        elsewhere.put("planId", "plan-not-here");
        elsewhere.put("planName", "A Plan Not Here");
        Map<String, Map<String, Object>> listed = new java.util.LinkedHashMap<>(server.store.groupPlans);
        server.store.groupPlans.clear();
        server.store.groupPlans.put("gp-elsewhere", elsewhere);
        server.store.groupPlans.putAll(listed);
        server.store.groupPlanUsers.put("gp-elsewhere", new java.util.LinkedHashMap<>(server.store.groupPlanUsers.get(instanceId)));
        session.newDevice();

        session.signInOnTheForm("cara");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        ComposeNodes.await(() -> plans.isPlanStarted(PlanParticipantType.Group, instanceId));
        assertEquals("Beginnings in Three Days", plans.getStartedPlan(PlanParticipantType.Group, instanceId).getPlan().getPlanName());
    }

    /** Cara signs in on the login form, whose profile comes with the sync after the login's own request failed, and starts a group plan: its invite names her. */
    @Test
    public void theInviteNamesTheReaderSignedInOnTheForm() throws Exception {
        SignedInSession.signOut();
        server.failNext("/v3/user/info", 500, 1);
        session.signInOnTheForm("cara");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, false, c));
        String invite = inviteText(instanceId);
        assertTrue(invite, invite.startsWith("cara "));
    }

    /** A day read while the server failed is not lost: the group plans' next sync (the statistics page's) sends it. */
    @Test
    public void aDayTheServerFailedToTakeGoesUpWithTheNextSync() throws Exception {
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, false, c));
        server.failNext("/v2/groupplan/daystatus", 500, 1);
        for (PlanDetailEntity day : plans.getPlanDetails(PlanParticipantType.Group, instanceId, 0)) plans.updatePlanDetail(PlanParticipantType.Group, day.withFinished(true));
        ComposeNodes.await(() -> server.requests().contains("POST /v2/groupplan/daystatus"));
        assertTrue(!server.store.groupPlanDays.containsKey(instanceId));

        org.robolectric.android.controller.ActivityController<PlanTogetherStatisticActivity> page = Robolectric.buildActivity(PlanTogetherStatisticActivity.class,
                new Intent(app, PlanTogetherStatisticActivity.class).putExtra("PlanId", instanceId).putExtra("groupId", groupId).putExtra("PlanDayId", 0)).setup();
        ComposeNodes.await(() -> server.store.groupPlanDays.containsKey(instanceId));
        page.pause().stop().destroy();
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        View view = bound(list, position).itemView.findViewById(id);
        return (view instanceof GroupImageTextLayout ? ((GroupImageTextLayout) view).getText() : ((TextView) view).getText()).toString();
    }

    /** The creator opens the readers of her plan, marks Ben in manage mode and removes him after confirming: the server marks him removed and the list keeps her alone. */
    @Test
    public void theCreatorRemovesAReader() throws Exception {
        Store.Account ann = server.store.accounts.values().iterator().next();
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, false, c));
        Store.Account ben = server.store.createAccount("email", "ben@mail.example", "secret2", "Ben");
        signIn(ben);
        run(c -> plans.applyToJoin(instanceId, "", c));
        signIn(ann);
        ReadTogetherMemberActivity page = Robolectric.buildActivity(ReadTogetherMemberActivity.class, new Intent(app, ReadTogetherMemberActivity.class)
                .putExtra("PlanId", instanceId).putExtra("PlanMaster", true)).setup().get();
        ListView readers = page.findViewById(R.id.plan_member_ListView);
        ComposeNodes.await(() -> readers.getAdapter().getCount() == 2);
        page.findViewById(R.id.plan_member_edit_TextView).performClick();
        ((CheckBox) readers.getAdapter().getView(1, null, readers).findViewById(R.id.adapter_plan_member_CheckBox)).setChecked(true);
        page.findViewById(R.id.plan_member_remove_TextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        ComposeNodes.await(() -> ((Number) server.store.groupPlanUsers.get(instanceId).get(ben.userId).get("status")).intValue() == 3);
        ComposeNodes.await(() -> readers.getAdapter().getCount() == 1);
    }

    /**
     * What Ann keeps on a shared device stays hers: Ben, signed in after her, lists none of her prayer items and plans nor
     * the message she read, her invite link opens the apply page for him and his prayer sync sends nothing of hers (her
     * unsent item); signed in again, Ann finds them all.
     */
    @Test
    public void whatAnnKeepsStaysHersWhenBenSignsInOnTheSameDevice() throws Exception {
        Store.Account ann = server.store.accounts.values().iterator().next();
        String item = run(c -> ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).draftSubjectText("Ann's own item", "", c));
        String instanceId = run(c -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, false, c));
        server.store.publishSystemMessage("Choir practice", "<p>Thursday at seven.</p>");
        Robolectric.buildActivity(HomeMainActivity.class).setup().get().findViewById(R.id.main_navigation_mine_layout).performClick(); // its sync brings it
        ComposeNodes.await(() -> MessageService.INSTANCE.getAll().stream().anyMatch(n -> n.getTitle().equals("Choir practice")));
        MessageService.INSTANCE.markSystemMessagesRead(java.util.List.of(MessageService.INSTANCE.getAll().stream()
                .filter(n -> n.getTitle().equals("Choir practice")).findFirst().get().getNotificationId()));

        Store.Account ben = server.store.createAccount("email", "ben@mail.example", "secret2", "Ben");
        signIn(ben);
        assertTrue(ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).listSubjects(PraySubjectFilter.Praying).isEmpty());
        assertTrue(plans.getStartedPlans(true, 0).isEmpty());
        assertTrue(MessageService.INSTANCE.getAll().stream().noneMatch(n -> n.getReaded() == 1));
        assertNull(((SyncResult) run(c -> PraySync.INSTANCE.syncHome("en", c))).getError());
        assertFalse(server.store.praySubjects.containsKey(item));
        Intent link = DeepLinkIntents.getInstance().forHome(app, new Intent(Intent.ACTION_VIEW, Uri.parse("beltelix://plan/groupplan/" + instanceId)));
        next(Robolectric.buildActivity(HomeMainActivity.class, link).setup().get(), GroupPlanApplyActivity.class);

        signIn(ann);
        assertEquals(item, ServiceLocatorPrayKt.prayRepository(ServiceLocator.INSTANCE).listSubjects(PraySubjectFilter.Praying).get(0).getSubjectId());
        assertEquals(instanceId, plans.getStartedPlans(true, 0).get(0).getInstanceId());
        assertTrue(MessageService.INSTANCE.getAll().stream().anyMatch(n -> n.getTitle().equals("Choir practice") && n.getReaded() == 1));
    }
}
