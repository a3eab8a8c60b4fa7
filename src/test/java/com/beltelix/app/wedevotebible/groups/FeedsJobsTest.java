package com.beltelix.app.wedevotebible.groups;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import com.beltelix.app.wedevotebible.SignedInSession;
import app.core.ActivityUtils;
import app.core.DisplayableException;
import app.core.GroupBl;
import app.core.GroupViewModel;
import app.core.ServiceLocator;
import app.core.ServiceLocatorGroupsKt;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.text.AnnotatedString;
import com.beltelix.app.wedevotebible.groups.detail.GroupDetailActivity;
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity;
import com.beltelix.app.wedevotebible.groups.feeds.detail.FeedDetailActivity;
import com.beltelix.app.wedevotebible.groups.feeds.list.FeedsListActivity;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import com.beltelix.app.wedevotebible.groups.reflections.mine.MyReflectionsActivity;
import com.beltelix.app.wedevotebible.model.FeedContent;
import com.beltelix.app.wedevotebible.model.FeedType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A group's feeds behind the guard: the list opened from the group page shows a member's post. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    private Application app;
    private GroupBl groups;
    private SignedInSession session;

    @Before
    public void signedInUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The session started as LoadingActivity starts it: the composer and the post page keep drafts in its settings store.
        session = new SignedInSession(app);
        signIn("u1");
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
    }

    /** u2 posts (what the composer does); u1 sees it on the group page, opens the feeds from there, sees the post, and the add button opens the composer for the group. */
    @Test
    public void theFeedsListShowsAMembersPost() throws Exception {
        String id = create("Readers");
        groups.enableCommunityFeatures("readers-2026", id);
        join("u2", id);
        signIn("u2");
        groups.createDirectFeed(Collections.singletonList(id), "Psalm 23 today", Collections.emptyList());
        signIn("u1");

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupDetail(host, id, false, false, "", "");
        ActivityController<GroupDetailActivity> page = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView home = composeView(page.get());
        await(() -> node(home, "groupHome.feed0") != null);
        click(home, "groupHome.feeds");
        Intent toFeeds = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop().destroy();
        assertEquals(FeedsListActivity.class.getName(), toFeeds.getComponent().getClassName());

        ActivityController<FeedsListActivity> list = Robolectric.buildActivity(FeedsListActivity.class, toFeeds).setup();
        ComposeView view = list.get().findViewById(com.ralterix.bible.R.id.feeds_composeView);
        await(() -> node(view, "Psalm 23 today") != null);
        assertTrue(node(view, "feeds.cell.0") != null);
        click(view, "feeds.createPostButton");
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick();
        Intent toCreate = shadowOf(list.get()).getNextStartedActivity();
        list.pause().stop().destroy();
        assertEquals("com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity", toCreate.getComponent().getClassName());
        assertEquals(List.of(id), toCreate.getStringArrayListExtra("groupIds"));
    }

    /** The composer, opened as ActivityUtils opens it for a group: its post button stays off while the text is empty; a typed post lands in the group's feed. */
    @Test
    public void postsFromTheComposer() throws Exception {
        String id = create("Psalms");
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openCreateFeed(host, null, "", null, null, null, null, null, 0, 0, new java.util.ArrayList<>(List.of(id)), null, null, null, null, null);
        ActivityController<CreateFeedActivity> composer = Robolectric.buildActivity(CreateFeedActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView view = composeView(composer.get());
        click(view, "createFeed.submitButton");
        assertTrue(!composer.get().isFinishing() && groups.fetchFeedsPage(id, null, null, null, Collections.emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true).isEmpty());
        type(view, "createFeed.contentInput", "The Lord is my shepherd");
        click(view, "createFeed.submitButton");
        await(() -> composer.get().isFinishing());
        composer.destroy();
        assertEquals("The Lord is my shepherd", groups.fetchFeedsPage(id, null, null, null, Collections.emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true).get(0).getFeedContentObj().normalize().getText());
    }

    /** A member opens the owner's post as the feeds list opens it to leave a comment: a blank comment has no send button; a typed one shows under the post. */
    @Test
    public void commentsOnThePostPage() throws Exception {
        String id = create("Romans");
        String feedId = groups.createDirectFeed(Collections.singletonList(id), "Romans 8", Collections.emptyList()).getFeedId();
        join("u2", id);
        signIn("u2");
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openFeedDetail(host, feedId, id, null, true);
        ActivityController<FeedDetailActivity> page = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView view = page.get().findViewById(com.ralterix.bible.R.id.feed_detail_composeView);
        await(() -> node(view, "feedDetail.commentInput") != null);
        type(view, "feedDetail.commentInput", "  ");
        assertTrue(node(view, "feedDetail.sendButton") == null);
        type(view, "feedDetail.commentInput", "Amen");
        await(() -> node(view, "feedDetail.sendButton") != null);
        click(view, "feedDetail.sendButton");
        await(() -> node(view, "Amen") != null);
        page.pause().stop().destroy();
        assertEquals(1, groups.getFeed(feedId).getCommentCount());
    }

    /** Of two of the owner's posts, the one deleted from the feeds list's menu (as ActivityUtils opens the list) goes; the other stays. */
    @Test
    public void deletingOnePostLeavesTheOthers() throws Exception {
        String id = create("Hymns");
        String kept = groups.createDirectFeed(Collections.singletonList(id), "Amazing grace", Collections.emptyList()).getFeedId();
        Thread.sleep(5);
        groups.createDirectFeed(Collections.singletonList(id), "How great thou art", Collections.emptyList());
        ActivityController<FeedsListActivity> list = feedsList(id);
        ComposeView view = list.get().findViewById(com.ralterix.bible.R.id.feeds_composeView);
        await(() -> node(view, "How great thou art") != null);
        click(view, "postCell.moreButton");
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        await(() -> node(view, "How great thou art") == null);
        list.pause().stop().destroy();
        assertEquals(List.of(kept), groups.fetchFeedsPage(id, null, null, null, Collections.emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true)
                .stream().map(f -> f.getFeedId()).collect(java.util.stream.Collectors.toList()));
    }

    /** The owner posts a picture the gallery hands to the composer: it is uploaded and the composer's cached copy goes; a member sees it from its address on the feeds list and likes the post there. */
    @Test
    public void aMemberSeesAPostsPictureAndLikesIt() throws Exception {
        String id = create("Photos");
        java.io.File picture = png("sunrise.png");
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openCreateFeed(host, null, "", null, null, null, null, null, 0, 0, new java.util.ArrayList<>(List.of(id)), null, null, null, null, null);
        ActivityController<CreateFeedActivity> composer = Robolectric.buildActivity(CreateFeedActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView editor = composeView(composer.get());
        composer.get().onImagesPicked(List.of(android.net.Uri.fromFile(picture))); // the gallery's answer (the add button shows with the keyboard)
        await(() -> node(editor, "createFeed.image0") != null);
        type(editor, "createFeed.contentInput", "Sunrise");
        click(editor, "createFeed.submitButton");
        await(() -> composer.get().isFinishing());
        composer.destroy();
        assertTrue(picture.delete() && new java.io.File(app.getCacheDir(), "feed_images").list().length == 0);
        com.beltelix.app.wedevotebible.model.Feed feed = groups.fetchFeedsPage(id, null, null, null, Collections.emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true).get(0);
        String url = ((com.beltelix.app.wedevotebible.model.FeedContentImagePayload) feed.getFeedContentObj().getBlocks().get(1).getPayload()).getFileUrl();
        assertTrue(url, url.startsWith(session.server.baseUrl() + "/files/"));

        join("u2", id);
        String ben = signIn("u2");
        ActivityController<FeedsListActivity> list = feedsList(id);
        ComposeView view = list.get().findViewById(com.ralterix.bible.R.id.feeds_composeView);
        await(() -> node(view, "postCell.picture.0") != null);
        click(view, "postCell.likeButton");
        await(() -> groups.getFeed(feed.getFeedId()).getLikeCount() == 1);
        assertEquals(ben, groups.getFeed(feed.getFeedId()).getLikes().get(0).getUserId());
        assertTrue(node(view, "♥ 1") != null);
        list.pause().stop().destroy();
    }

    /** The group page's "Write an announcement" opens the composer for an announcement; one posted pinned stays pinned. */
    @Test
    public void anAnnouncementWrittenFromTheGroupPageStaysPinned() throws Exception {
        String id = create("Elders");
        groups.enableCommunityFeatures("elders-2026", id);
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openGroupDetail(host, id, false, false, "", "");
        ActivityController<GroupDetailActivity> page = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView home = composeView(page.get());
        await(() -> node(home, "groupDetail.moreButton") != null);
        click(home, "groupDetail.moreButton");
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick(); // the owner's menu: manage, write an announcement, invite
        Intent toComposer = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop().destroy();
        assertEquals("", toComposer.getStringExtra("announcementId"));

        ActivityController<CreateFeedActivity> composer = Robolectric.buildActivity(CreateFeedActivity.class, toComposer).setup();
        ComposeView view = composeView(composer.get());
        await(() -> node(view, "announcements.pinCheckbox") != null);
        type(view, "announcements.titleInput", "Meeting moved");
        type(view, "createFeed.contentInput", "We meet at eight.");
        click(view, "announcements.pinCheckbox");
        click(view, "createFeed.submitButton");
        await(() -> composer.get().isFinishing());
        composer.destroy();
        assertTrue(groups.getAnnouncements(id).get(0).getPinned());
    }

    /** Another member's post, not yet read, lights the groups dot on the mine tab (HomeMainActivity's). */
    @Test
    public void anUnreadPostLightsTheMineTabsGroupsDot() throws Exception {
        String id = create("Evening");
        join("u2", id);
        signIn("u2");
        groups.createDirectFeed(Collections.singletonList(id), "Psalm 4", Collections.emptyList());
        feedsList(id).pause().stop().destroy(); // the poster's own list marks the post read for her alone
        signIn("u1");
        ActivityController<com.beltelix.app.wedevotebible.ui.home.HomeMainActivity> home =
                Robolectric.buildActivity(com.beltelix.app.wedevotebible.ui.home.HomeMainActivity.class, new Intent(app, com.beltelix.app.wedevotebible.ui.home.HomeMainActivity.class)).setup();
        home.get().findViewById(com.ralterix.bible.R.id.main_navigation_mine_layout).performClick();
        android.view.View dot = home.get().currentPage().getView().findViewById(com.ralterix.bible.R.id.home_mine_groups_DotView);
        await(() -> dot.getVisibility() == android.view.View.VISIBLE);
        home.destroy();
    }

    /**
     * u1's group with its avatar and her post with its picture reach a member on another device (a fresh data folder) from the
     * server, through the groups page's sync: its card loads the avatar from its address, the feeds list draws the picture;
     * she likes the post there and comments; on a fresh device again, u1's groups page brings her like and comment.
     */
    @Test
    public void aPostReachesAnotherDeviceAndItsLikeAndCommentComeBack() throws Exception {
        String id = create("Far apart", png("door.png").getPath());
        join("u2", id);
        String feedId = groups.createDirectFeed(Collections.singletonList(id), "Grace and peace", List.of(png("sea.png").getPath())).getFeedId();
        String ben = onAFreshDevice("u2", "Far apart");
        assertEquals("Grace and peace", groups.getFeed(feedId).getFeedContentObj().normalize().getText());
        assertTrue(groups.getGroup(id).getGroupAvatarUrl().startsWith(session.server.baseUrl() + "/files/"));
        ComposeView cards = Robolectric.buildActivity(com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity.class).setup().get().findViewById(com.ralterix.bible.R.id.groups_start_composeView);
        await(() -> java.util.stream.IntStream.range(0, cards.getChildCount()).anyMatch(i -> cards.getChildAt(i) instanceof android.widget.ImageView
                && ((android.widget.ImageView) cards.getChildAt(i)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        ActivityController<FeedsListActivity> list = feedsList(id);
        ComposeView view = list.get().findViewById(com.ralterix.bible.R.id.feeds_composeView);
        await(() -> node(view, "Grace and peace") != null && node(view, "postCell.picture.0") != null);
        click(view, "postCell.likeButton");
        await(() -> groups.getFeed(feedId).getLikeCount() == 1);
        list.pause().stop().destroy();
        groups.createComment(id, feedId, null, "Amen"); // what the post page sends

        onAFreshDevice("u1", "Far apart");
        assertEquals(ben, groups.getFeed(feedId).getLikes().get(0).getUserId());
        assertEquals("Amen", groups.getFeed(feedId).getComments().get(0).getCommentContent());
        assertEquals(1, groups.getFeed(feedId).getCommentCount());
    }

    /** The owner's new post shows as the unread badge on its card on a member's groups page on another device; once she has read the feeds, it goes. */
    @Test
    public void anUnreadPostBadgesItsGroupsCardUntilRead() throws Exception {
        String id = create("Dawn");
        join("u2", id);
        groups.createDirectFeed(Collections.singletonList(id), "Psalm 5", Collections.emptyList());
        onAFreshDevice("u2", "Dawn");
        ActivityController<com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity> page =
                Robolectric.buildActivity(com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity.class).setup();
        ComposeView cards = page.get().findViewById(com.ralterix.bible.R.id.groups_start_composeView);
        await(() -> node(cards, "1") != null);
        page.pause();
        feedsList(id).pause().stop().destroy();
        page.resume();
        await(() -> node(cards, "Dawn") != null && node(cards, "1") == null);
    }

    /** [name] signs in on another device, whose groups page's sync brings [group] with its feeds; her user id. */
    private String onAFreshDevice(String name, String group) {
        String userId = session.signInOnANewDevice(name, group);
        groups = ServiceLocatorGroupsKt.getGroupBl(ServiceLocator.INSTANCE);
        await(() -> !groups.fetchFeedsPage(groups.getGroups().get(0).getGroupId(), null, null, null, Collections.emptyList(),
                com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true).isEmpty());
        return userId;
    }

    private ActivityController<FeedsListActivity> feedsList(String id) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openFeedsList(host, id);
        return Robolectric.buildActivity(FeedsListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** A post with no text and no picture is refused. */
    @Test
    public void anEmptyPostIsRefused() throws Exception {
        String id = create("Choir");
        assertThrows(DisplayableException.class, () -> groups.createDirectFeed(Collections.singletonList(id), "  ", Collections.emptyList()));
        assertTrue(groups.fetchFeedsPage(id, null, null, null, Collections.emptyList(), com.beltelix.app.wedevotebible.constants.SortType.Desc, 20, null, true).isEmpty());
    }

    /** A member comments on the owner's post (a blank comment is refused) and may not delete it; its author may. */
    @Test
    public void commentsAndWhoMayDeleteAPost() throws Exception {
        String id = create("Bible club");
        join("u2", id);
        String feedId = groups.createDirectFeed(Collections.singletonList(id), "John 1", Collections.emptyList()).getFeedId();
        signIn("u2");
        assertThrows(DisplayableException.class, () -> groups.createComment(id, feedId, null, " "));
        groups.createComment(id, feedId, null, "Amen");
        assertEquals(1, groups.getFeed(feedId).getCommentCount());
        assertEquals("Amen", groups.getFeed(feedId).getComments().get(0).getCommentContent());
        assertThrows(DisplayableException.class, () -> groups.deleteFeed(id, feedId));
        signIn("u1");
        groups.deleteFeed(id, feedId);
        assertEquals(null, groups.getFeed(feedId));
    }

    /** My reflections, opened as ActivityUtils opens them (the plan statistics' link): my reflection posts in the group, not my plain post nor another member's reflection. */
    @Test
    public void myReflectionsListsMine() throws Exception {
        String id = create("Plan readers");
        join("u2", id);
        groups.createFeed(Collections.singletonList(id), FeedType.Reflection, reflection("Day 1: rest in Him"), "");
        groups.createDirectFeed(Collections.singletonList(id), "A plain post", Collections.emptyList());
        signIn("u2");
        groups.createFeed(Collections.singletonList(id), FeedType.Reflection, reflection("Ben's day 1"), "");
        signIn("u1");

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityUtils.openMyReflections(host, id, null);
        ActivityController<MyReflectionsActivity> screen = Robolectric.buildActivity(MyReflectionsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ComposeView view = screen.get().findViewById(com.ralterix.bible.R.id.my_reflections_composeView);
        await(() -> node(view, "myReflections.item_0") != null);
        assertTrue(node(view, "Day 1: rest in Him") != null);
        assertEquals(null, node(view, "myReflections.item_1"));
        screen.pause().stop().destroy();
    }

    private static FeedContent reflection(String text) {
        FeedContent content = new FeedContent();
        content.setText(text);
        return content;
    }

    @After
    public void stop() {
        session.stop();
    }

    /** [name] asks to join the owner u1's group and u1 lets him in; u1 is signed in after. */
    private void join(String name, String id) throws Exception {
        String userId = signIn(name);
        groups.requestToJoinGroup(id, true);
        signIn("u1");
        groups.agreeRequestToJoinGroup(id, Collections.singletonList(userId));
    }

    private String signIn(String name) {
        return session.signIn(name);
    }

    private String create(String name) throws InterruptedException {
        return create(name, "");
    }

    /** u1 makes a group as the create screen does, with the avatar at [avatar] when given. */
    private String create(String name, String avatar) throws InterruptedException {
        GroupViewModel vm = new GroupViewModel();
        vm.setGroupName(name);
        vm.setAvatarPath(avatar);
        vm.setApprovalRequired(true);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> vm.createGroup(done));
        return vm.getGroupId();
    }

    /** A picture file in the cache, as the gallery or the avatar editor hands one over. */
    private java.io.File png(String name) throws java.io.IOException {
        java.io.File picture = new java.io.File(app.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static void type(ComposeView view, String tag, String text) {
        SemanticsNode field = node(view, tag);
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText = SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
        ShadowLooper.idleMainLooper();
    }

    private static ComposeView composeView(Activity screen) {
        return (ComposeView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }
}
