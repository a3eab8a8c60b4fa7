package com.beltelix.app.wedevotebible.plan;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.text.AnnotatedString;
import app.core.ActivityUtils;
import app.core.DatabaseInitializer;
import app.core.GroupBl;
import app.core.LocalPlanStore;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import app.core.ServiceLocatorPlanKt;
import app.core.Strings;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity;
import com.beltelix.app.wedevotebible.plan.group.PlanTogetherStatisticActivity;
import com.ralterix.bible.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A group plan's statistics behind the guard: the reader's own reflections on the plan, posted from the plan's composer, are counted. */
@RunWith(RobolectricTestRunner.class)
public class PlanReflectionsJobsTest {
    private Application app;
    private SignedInSession session;

    @Before
    public void signedInReader() throws Exception {
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field starting = APP.class.getDeclaredField("starting");
        starting.setAccessible(true);
        starting.set(null, false);
        session = new SignedInSession(app);
        await(() -> ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanById("SYSPLAN_plan-beginnings") != null); // the session's start brings the plan catalogue
        session.signIn("ann");
    }

    @After
    public void stop() {
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** Ann posts a reflection from the plan's composer (as the plan's end dialog opens it) and a plain post; the plan's statistics count one post of hers. */
    @Test
    public void theStatisticsCountTheReadersReflectionsOnThePlan() throws Exception {
        GroupBl groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
        String groupId = groups.createGroup("Readers", "", 0, true, false);
        LocalPlanStore plans = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        String instanceId = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> plans.joinGroupPlan("SYSPLAN_plan-beginnings", 0, System.currentTimeMillis(), groupId, false, c));
        groups.createDirectFeed(Collections.singletonList(groupId), "Not about the plan", Collections.emptyList());

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openCreateFeed(host, instanceId, "1", instanceId, null, null, null, null, 0, 0, new ArrayList<>(List.of(groupId)), null, null, null, null, null);
        ActivityController<CreateFeedActivity> composer = Robolectric.buildActivity(CreateFeedActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView view = (ComposeView) ((ViewGroup) composer.get().findViewById(android.R.id.content)).getChildAt(0);
        SemanticsConfigurationKt.getOrNull(node(view, "createFeed.contentInput").getConfig(), SemanticsActions.INSTANCE.getSetText()).getAction()
                .invoke(new AnnotatedString("Day one read", Collections.emptyList(), Collections.emptyList()));
        click(view, "createFeed.submitButton");
        await(() -> composer.get().isFinishing());
        composer.destroy();

        PlanTogetherStatisticActivity page = Robolectric.buildActivity(PlanTogetherStatisticActivity.class, new Intent(app, PlanTogetherStatisticActivity.class)
                .putExtra("PlanId", instanceId).putExtra("groupId", groupId)).setup().get();
        ComposeView info = page.findViewById(R.id.plan_statistic_user_info_composeView);
        await(() -> node(info, "planStatistic.myReflectionsTile") != null);
        assertNotNull(node(info, String.format(Locale.US, Strings.INSTANCE.getPostsCountLabel(), 1)));
    }
}
