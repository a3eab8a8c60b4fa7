package com.beltelix.app.wedevotebible.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import app.core.LocalPlanStore;
import app.core.LocalizedStrings;
import app.core.ThreeChoiceDialog;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import app.core.ServiceLocatorPlanKt;
import app.core.Strings;
import app.core.ToastUtils;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.model.CustomPlanEntity;
import com.beltelix.app.wedevotebible.model.PlanDayStatus;
import com.beltelix.app.wedevotebible.model.PlanDetailEntity;
import com.beltelix.app.wedevotebible.model.PlanParticipantType;
import com.beltelix.app.wedevotebible.model.PlanType;
import com.beltelix.app.wedevotebible.model.StartedPlanEntity;
import com.beltelix.app.wedevotebible.model.TodayReadingState;
import com.beltelix.app.wedevotebible.plan.browser.PlanCategoryListActivity;
import com.beltelix.app.wedevotebible.plan.browser.PlanInfoListActivity;
import com.beltelix.app.wedevotebible.plan.custom.CreateCustomPlanActivity;
import com.beltelix.app.wedevotebible.plan.custom.CustomPlanListActivity;
import com.beltelix.app.wedevotebible.plan.custom.CustomPlanMainActivity;
import com.beltelix.app.wedevotebible.plan.custom.PlanChapterEditActivity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.plan.userplan.FinishedPlanListActivity;
import com.ralterix.bible.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading plans behind the guard: browse categories, start a plan, read its days, finish it, make a custom plan. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    private Application app;
    private LocalPlanStore plans;
    private SignedInSession session;

    @Before
    public void reader() {
        app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app);
        session.signIn("Ann");
        plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        ComposeNodes.await(() -> plans.getPlanCount() == 3); // the session's start brings the server's plan catalogue
    }

    private static View firstRow(RecyclerView rows) {
        return row(rows, 0);
    }

    /** The started plan screen as PlanNavigator.startPlanDetail opens it. */
    private StartedPlanDetailActivity openStarted(String instanceId) {
        Intent open = new Intent().setClassName(app, StartedPlanDetailActivity.class.getName())
                .putExtra("PlanInstanceId", instanceId).putExtra("PlanType", PlanType.Personal.getValue());
        return Robolectric.buildActivity(StartedPlanDetailActivity.class, open).setup().get();
    }

    /** The screen a link opens, as DeepLinkHandler opens it. */
    private <T extends android.app.Activity> T viaLink(String link, Class<T> type) {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, link, false));
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rows, int position) {
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, position);
        rows.addView(row.itemView);
        return row.itemView;
    }

    @After
    public void closeDatabases() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void browseByCategoryAndStart() throws Exception {
        PlanCategoryListActivity categories = Robolectric.buildActivity(PlanCategoryListActivity.class).setup().get();
        ListView list = categories.findViewById(R.id.plan_category_list_data_ListView);
        assertEquals(4, list.getAdapter().getCount()); // all plans, then the server's three categories
        View gospels = list.getAdapter().getView(3, null, list);
        assertEquals("Gospels", ((TextView) gospels.findViewById(R.id.adapter_plan_category_name_TextView)).getText().toString());
        assertEquals("1", ((TextView) gospels.findViewById(R.id.adapter_plan_category_count_TextView)).getText().toString());
        assertEquals("3", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.adapter_plan_category_count_TextView)).getText().toString());
        gospels.performClick();

        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals(PlanInfoListActivity.class.getName(), opened.getComponent().getClassName());
        PlanInfoListActivity planList = Robolectric.buildActivity(PlanInfoListActivity.class, opened).setup().get();
        RecyclerView rows = planList.findViewById(R.id.plan_info_list_data_RecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("John in Three Days", ((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
        row.itemView.performClick();
        Intent detail = shadowOf(planList).getNextStartedActivity();
        assertEquals("SYSPLAN_plan-john", detail.getStringExtra("PlanId"));
        AllPlansActivity all = Robolectric.buildActivity(AllPlansActivity.class,
                new Intent(app, AllPlansActivity.class).putExtra("groupId", "g1")).setup().get();
        RecyclerView every = (RecyclerView) ((android.view.ViewGroup) all.findViewById(R.id.all_plans_layout)).getChildAt(0);
        assertEquals(3, every.getAdapter().getItemCount());
        row(every, 1).performClick();
        assertEquals("g1", shadowOf(all).getNextStartedActivity().getStringExtra("groupId"));

        assertEquals("SYSPLAN_plan-john", plans.startPlan(detail.getStringExtra("PlanId"), 0));
        SignedInSession.download("bible-sev");
        StartedPlanDetailActivity started = openStarted("SYSPLAN_plan-john");
        assertEquals("John in Three Days", text(started, R.id.started_plan_info_name_TextView));
        RecyclerView today = started.findViewById(R.id.started_plan_info_task_RecyclerView);
        assertEquals(2, today.getAdapter().getItemCount());
        assertEquals("John 2", ((TextView) row(today, 1).findViewById(R.id.plan_day_item_bible_chapter_name_TextView)).getText().toString());
        assertEquals(View.GONE, started.findViewById(R.id.started_plan_info_bottom_layout).getVisibility());
    }

    @Test
    public void markADayReadAndSeeProgressAndCalendar() {
        plans.startPlan("SYSPLAN_plan-john", 0);
        assertEquals(TodayReadingState.Todo, plans.getTodayReadingState(PlanParticipantType.Personal, "SYSPLAN_plan-john"));
        StartedPlanDetailActivity screen = openStarted("SYSPLAN_plan-john");
        RecyclerView today = screen.findViewById(R.id.started_plan_info_task_RecyclerView);
        ((CheckBox) row(today, 0).findViewById(R.id.plan_day_item_CheckBox)).setChecked(true);
        ((CheckBox) row(today, 1).findViewById(R.id.plan_day_item_CheckBox)).setChecked(true);
        StartedPlanEntity started = plans.getStartedPlan(PlanParticipantType.Personal, "SYSPLAN_plan-john");
        assertEquals(1, started.getFinishedDays());
        assertEquals(0.4f, started.getProgress(), 0.001f);
        assertEquals(String.format(LocalizedStrings.INSTANCE.getPlanCompletedPercent(), 1, "40%"),
                text(screen, R.id.started_plan_info_progress_TextView));
        screen.findViewById(R.id.started_plan_info_calendar_ImageView).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.beltelix.app.wedevotebible.plan.PlanCalendarActivity", opened.getComponent().getClassName());
        assertEquals(1, ((StartedPlanEntity) opened.getSerializableExtra("StartplanEntity")).getFinishedDays());
        PlanCalendarActivity month = Robolectric.buildActivity(PlanCalendarActivity.class, opened).setup().get();
        assertEquals(String.format(LocalizedStrings.INSTANCE.getPlanCompletedPercent(), 1, "33.3%"), text(month, R.id.plan_calendar_complete_TextView)); // days read of the plan's three
        assertEquals(2, ((android.view.ViewGroup) month.findViewById(R.id.plan_calendar_content_Layout)).getChildCount());
        assertEquals(TodayReadingState.Done, plans.getTodayReadingState(PlanParticipantType.Personal, "SYSPLAN_plan-john"));
        java.util.Map<Integer, PlanDayStatus> calendar =
                plans.getDayStatuses(PlanParticipantType.Personal, "SYSPLAN_plan-john", System.currentTimeMillis() - 86_400_000L, 5);
        assertEquals(PlanDayStatus.None, calendar.get(0));
        assertEquals(PlanDayStatus.Done, calendar.get(1));
        assertEquals(PlanDayStatus.Planned, calendar.get(2));
        assertEquals(PlanDayStatus.Planned, calendar.get(3));
        assertEquals(PlanDayStatus.None, calendar.get(4));
        // A new start (LoadingActivity opens the databases again): the screen opened again reads the day back.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        assertEquals(String.format(LocalizedStrings.INSTANCE.getPlanCompletedPercent(), 1, "40%"),
                text(openStarted("SYSPLAN_plan-john"), R.id.started_plan_info_progress_TextView));
    }

    @Test
    public void finishAPlanAndSeeItInTheFinishedList() {
        plans.startPlan("SYSPLAN_plan-shepherd", 0);
        assertEquals(1, plans.countStartedPlans(false));
        PlanDetailEntity psalm = plans.getPlanDetails(PlanParticipantType.Personal, "SYSPLAN_plan-shepherd", 0).get(0);
        ((CheckBox) row(openStarted("SYSPLAN_plan-shepherd").findViewById(R.id.started_plan_info_task_RecyclerView), 0).findViewById(R.id.plan_day_item_CheckBox)).setChecked(true);
        assertFalse(plans.isPlanStarted(PlanParticipantType.Personal, "SYSPLAN_plan-shepherd"));
        assertEquals(0, plans.countStartedPlans(false));
        assertEquals("The Shepherd Psalm", plans.getPlanStatistics(0).get(0).getPlan().getPlanName());
        FinishedPlanListActivity finished = Robolectric.buildActivity(FinishedPlanListActivity.class).setup().get();
        ListView list = finished.findViewById(R.id.finished_plan_data_ListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The Shepherd Psalm", ((TextView) row.findViewById(R.id.finished_plan_item_name_TextView)).getText().toString());
        row.findViewById(R.id.finished_plan_item_action_TextView).performClick();
        assertEquals("SYSPLAN_plan-shepherd", shadowOf(finished).getNextStartedActivity().getStringExtra("PlanId"));
        finished.findViewById(R.id.plan_finish_right_TextView).performClick();
        assertEquals(View.VISIBLE, finished.findViewById(R.id.finished_plan_empty_TextView).getVisibility());
        plans.updatePlanDetail(PlanParticipantType.Personal, psalm.withFinished(false));
        assertTrue(plans.isPlanStarted(PlanParticipantType.Personal, "SYSPLAN_plan-shepherd"));
        assertTrue(plans.getPlanStatistics(0).isEmpty());
    }

    @Test
    public void createACustomPlanAndEditIt() {
        CreateCustomPlanActivity create = viaLink("beltelix://plan/design", CreateCustomPlanActivity.class);
        ((EditText) create.findViewById(R.id.create_custom_plan_days_EditText)).setText("3");
        create.findViewById(R.id.create_custom_plan_next_step_Button).performClick();
        assertEquals(LocalizedStrings.INSTANCE.getMessagePlanNameEmpty(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.create_custom_plan_name_EditText)).setText("Night reading");
        create.findViewById(R.id.create_custom_plan_next_step_Button).performClick();
        Intent next = shadowOf(create).getNextStartedActivity();
        CustomPlanEntity made = (CustomPlanEntity) next.getSerializableExtra("customPlanEntity");
        assertEquals(3, made.getPlanDayCount());
        CustomPlanMainActivity editor = Robolectric.buildActivity(CustomPlanMainActivity.class, next).setup().get();
        editor.findViewById(R.id.custom_plan_main_save_TextView).performClick();
        assertEquals(LocalizedStrings.INSTANCE.getMessageCustomPlanNoRuleTip(), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.custom_plan_main_add_verse_TextView).performClick();
        made.setPlanRule("0$JHN.3:16-21\n1$ROM.8/_2");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 59,
                new Intent().putExtra("customPlanEntity", made));
        editor.findViewById(R.id.custom_plan_main_save_TextView).performClick();
        assertEquals(56, shadowOf(editor).getResultCode());

        CustomPlanEntity plan = new CustomPlanEntity("", "", 3, "0$JHN.3:16-21");
        assertThrows(IllegalArgumentException.class, () -> plans.serializeCustomPlan(plan));
        plan.setPlanName("Night reading");
        plan.setPlanRule("");
        assertThrows(IllegalArgumentException.class, () -> plans.serializeCustomPlan(plan));

        assertEquals(1, plans.getCustomPlans(0).size());
        CustomPlanEntity saved = plans.getCustomPlan(plans.getCustomPlans(0).get(0).getPlanId());
        assertEquals("Night reading", saved.getPlanName());
        List<List<com.beltelix.app.wedevotebible.model.CustomPlanRuleItem>> days = plans.buildCustomPlanRuleItems(saved.getPlanRule(), 3);
        assertEquals("JHN.3:16-21", days.get(0).get(0).getDescription());
        assertEquals(1, days.get(2).get(0).getRuleId());

        saved.setPlanRule("0$JHN.3:16-21");
        plans.serializeCustomPlan(saved);
        assertTrue(plans.buildCustomPlanRuleItems(plans.getCustomPlan(saved.getPlanId()).getPlanRule(), 3).get(2).isEmpty());
        assertEquals(1, plans.getCustomPlans(0).size());
        assertNull(plans.getCustomPlan("SYSPLAN_plan-john"));

        CustomPlanListActivity mine = viaLink("beltelix://plan/design/mine", CustomPlanListActivity.class);
        RecyclerView rows = mine.findViewById(R.id.custom_plan_list_RecyclerView);
        firstRow(rows).performLongClick();
        ThreeChoiceDialog options = (ThreeChoiceDialog) ShadowDialog.getLatestDialog();
        options.getConfirmButton().performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        CreateCustomPlanActivity editing = Robolectric.buildActivity(CreateCustomPlanActivity.class, edit).setup().get();
        assertEquals("Night reading", ((EditText) editing.findViewById(R.id.create_custom_plan_name_EditText)).getText().toString());
        assertFalse(editing.findViewById(R.id.create_custom_plan_days_EditText).isEnabled());

        firstRow(rows).performLongClick();
        ((ThreeChoiceDialog) ShadowDialog.getLatestDialog()).getDeleteButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        assertTrue(plans.getCustomPlans(0).isEmpty());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.custom_plan_list_empty_Layout).getVisibility());
    }

    /** A day's verse range over two chapters, opened in the chapter editor and saved, keeps its end. */
    @Test
    public void aVerseRangeOverTwoChaptersKeepsItsEndInTheChapterEditor() throws Exception {
        SignedInSession.download("bible-sev");
        Intent plan = new Intent(app, CustomPlanMainActivity.class).putExtra("customPlanEntity", new CustomPlanEntity("", "Night reading", 3, "0$JHN.1:3~JHN.2:2"));
        CustomPlanMainActivity main = Robolectric.buildActivity(CustomPlanMainActivity.class, plan).setup().get();
        android.widget.GridView days = main.findViewById(R.id.custom_plan_main_body_GridView);
        days.getAdapter().getView(0, null, days).performClick();
        PlanChapterEditActivity edit = Robolectric.buildActivity(PlanChapterEditActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        edit.findViewById(R.id.plan_chapter_edit_save_TextView).performClick();
        assertEquals(59, shadowOf(edit).getResultCode());
        assertEquals("0$JHN.1:3~JHN.2:2", ((CustomPlanEntity) shadowOf(edit).getResultIntent().getSerializableExtra("customPlanEntity")).getPlanRule());
    }

    /** The version in use (SCV) lacks the Psalms: the reading is named from SEV's book and its reference's chapter. */
    @Test
    public void aReadingTheVersionInUseLacksIsNamedFromTheDevice() throws Exception {
        SignedInSession.download("bible-sev");
        SignedInSession.download("bible-scv");
        ServiceLocatorBibleKt.applyResource(ToastUtils.INSTANCE, Robolectric.buildActivity(android.app.Activity.class).get(), "bible-scv");
        plans.startPlan("SYSPLAN_plan-shepherd", 0);
        RecyclerView today = openStarted("SYSPLAN_plan-shepherd").findViewById(R.id.started_plan_info_task_RecyclerView);
        assertEquals("Psalms 23", ((TextView) firstRow(today).findViewById(R.id.plan_day_item_bible_chapter_name_TextView)).getText().toString());
    }

    @Test
    public void planDetailShownFromTheListAndStarted() throws Exception {
        SignedInSession.download("bible-sev");
        AllPlansActivity all = Robolectric.buildActivity(AllPlansActivity.class).setup().get();
        row((RecyclerView) ((android.view.ViewGroup) all.findViewById(R.id.all_plans_layout)).getChildAt(0), 1).performClick(); // after "Beginnings in Three Days"
        DetailPlanInfoActivity detail = Robolectric.buildActivity(DetailPlanInfoActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        assertEquals("John in Three Days", text(detail, R.id.detail_plan_plan_name_TextView));
        LinearLayout day = detail.findViewById(R.id.detail_plan_daily_chapter_task_content_layout);
        assertEquals(2, day.getChildCount());
        assertEquals("John 1", dayTitle(detail));
        detail.findViewById(R.id.detail_plan_plus_ImageView).performClick();
        detail.findViewById(R.id.detail_plan_plus_ImageView).performClick();
        assertEquals(1, day.getChildCount());
        detail.findViewById(R.id.detail_plan_start_Button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.by_myself_Layout).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SYSPLAN_plan-john", home.getStringExtra("PlanId"));
        assertEquals("JHN.5", plans.getPlanDetailsByDate(PlanParticipantType.Personal, "SYSPLAN_plan-john", System.currentTimeMillis()).get(0).getChapterUsfm());
    }

    /** Opens the picker of [field], turns each given wheel to its index (wheel, index, ...) as a scroll does, and saves. */
    private static void pick(android.app.Activity screen, int field, int... wheels) {
        screen.findViewById(field).performClick();
        for (int i = 0; i < wheels.length; i += 2) {
            NumberPicker wheel = (NumberPicker) ((LinearLayout) screen.findViewById(R.id.bible_pick_view_content_layout)).getChildAt(wheels[i]);
            int before = wheel.getValue();
            wheel.setValue(wheels[i + 1]);
            if (shadowOf(wheel).getOnValueChangeListener() != null) shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, before, wheel.getValue());
        }
        screen.findViewById(R.id.pick_view_save_Button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The plan detail's first reading of the day shown. */
    private static String dayTitle(DetailPlanInfoActivity detail) {
        View first = ((LinearLayout) detail.findViewById(R.id.detail_plan_daily_chapter_task_content_layout)).getChildAt(0);
        return ((TextView) first.findViewById(R.id.plan_item_title_TextView)).getText().toString();
    }

    @Test
    public void chaptersOfACustomPlanEditedInTheChapterEditor() throws Exception {
        SignedInSession.download("bible-sev");
        Intent plan = new Intent(app, CustomPlanMainActivity.class).putExtra("customPlanEntity", new CustomPlanEntity("", "Night reading", 3, ""));
        CustomPlanMainActivity main = Robolectric.buildActivity(CustomPlanMainActivity.class, plan).setup().get();
        main.findViewById(R.id.custom_plan_main_add_verse_TextView).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PlanChapterEditActivity.class.getName(), open.getComponent().getClassName());
        PlanChapterEditActivity edit = Robolectric.buildActivity(PlanChapterEditActivity.class, open).setup().get();
        edit.findViewById(R.id.plan_chapter_edit_save_TextView).performClick();
        assertEquals(Strings.INSTANCE.getPleaseSetStartDay(), ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.card_daily_item_start_chapter_TextView, 0, 2, 1, 1); // John (the version's third book), its second chapter
        pick(edit, R.id.card_daily_item_end_day_id_TextView, 0, 1);
        pick(edit, R.id.card_daily_item_start_day_id_TextView, 0, 2);
        assertEquals(LocalizedStrings.INSTANCE.getStartDayLaterThanEnd(), ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.card_daily_item_start_day_id_TextView);
        pick(edit, R.id.card_daily_item_end_chapter_TextView);
        edit.findViewById(R.id.plan_chapter_edit_save_TextView).performClick();
        assertEquals(59, shadowOf(edit).getResultCode());
        CustomPlanEntity edited = (CustomPlanEntity) shadowOf(edit).getResultIntent().getSerializableExtra("customPlanEntity");
        assertEquals("0$JHN.2~JHN.3/_2", edited.getPlanRule());
        List<List<com.beltelix.app.wedevotebible.model.CustomPlanRuleItem>> days = plans.buildCustomPlanRuleItems(edited.getPlanRule(), 3);
        assertEquals(1, days.get(1).size());
        assertTrue(days.get(2).isEmpty());
        shadowOf(main).receiveResult(open, 59, shadowOf(edit).getResultIntent());
        main.findViewById(R.id.custom_plan_main_save_TextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick(); // save with its third day empty
        DetailPlanInfoActivity detail = Robolectric.buildActivity(DetailPlanInfoActivity.class, new Intent(app, DetailPlanInfoActivity.class)
                .putExtra("PlanId", plans.getCustomPlans(0).get(0).getPlanId())).setup().get();
        assertEquals("John 2", dayTitle(detail));
        detail.findViewById(R.id.detail_plan_plus_ImageView).performClick();
        assertEquals("John 3", dayTitle(detail)); // the range spread over its two days
    }
}
