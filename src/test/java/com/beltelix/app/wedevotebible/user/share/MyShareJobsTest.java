package com.beltelix.app.wedevotebible.user.share;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import app.core.ActivityUtils;
import app.core.GroupBl;
import app.core.GroupViewModel;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import com.beltelix.app.wedevotebible.SignedInSession;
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

/** The user's shares (the mine page's link to MyShareActivity): what one posted to a group is listed, and deleted from its menu. */
@RunWith(RobolectricTestRunner.class)
public class MyShareJobsTest {
    private Application app;
    private GroupBl groups;
    private SignedInSession session;

    @Before
    public void signedInUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app);
        session.signIn("u1");
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void myPostIsListedAndItsDeleteRemovesIt() throws Exception {
        GroupViewModel vm = new GroupViewModel();
        vm.setGroupName("Psalms");
        vm.setApprovalRequired(true);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.createGroup(done));
        String groupId = vm.getGroupId();
        String feedId = groups.createDirectFeed(Collections.singletonList(groupId), "Psalm 1 today", Collections.emptyList()).getFeedId();

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.INSTANCE.openMyShare(host);
        Intent toShares = shadowOf(host).getNextStartedActivity();
        ActivityController<MyShareActivity> page = Robolectric.buildActivity(MyShareActivity.class, toShares).setup();
        ComposeView view = (ComposeView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        await(() -> node(view, "Psalm 1 today") != null);
        assertNull(node(view, "myShare.item.1"));

        click(view, "postCell.moreButton");
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(() -> node(view, "myShare.emptyView") != null);
        assertNull(groups.getFeed(feedId));
        page.pause().stop().destroy();
        assertEquals(0, groups.fetchFeedsPage(groupId, null, null, null, Collections.emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true).size());
    }
}
