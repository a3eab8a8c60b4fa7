package com.beltelix.app.wedevotebible.ui.home;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.core.DateGreetingFormatter;
import app.core.Strings;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.ui.home.practices.GreetingMomentReceiver;
import app.core.DatabaseInitializer;
import app.core.DeepLinkIntents;
import app.core.LanguageUtils;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import app.core.ServiceLocatorPlanKt;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import app.core.LocalizedStrings;
import com.beltelix.app.wedevotebible.devotion.ADWebActivity;
import com.beltelix.app.wedevotebible.plan.PlansActivity;
import com.beltelix.app.wedevotebible.ui.share.ShareVerseCardActivity;
import com.beltelix.app.wedevotebible.user.settings.LanguageOnboardingActivity;
import com.beltelix.app.wedevotebible.user.settings.SettingActivity;
import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First run: the language is picked and home opens with the start link; each bottom tab opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private SignedInSession session;

    @After
    public void closeDatabases() {
        if (session != null) session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** The session started against the stand-in server, its start's sync having brought the server's plan catalogue. */
    private static SignedInSession withPlans(Application app) {
        SignedInSession session = new SignedInSession(app);
        await(() -> ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getPlanById("SYSPLAN_plan-beginnings") != null);
        return session;
    }

    @Test
    public void firstRunPicksLanguageThenHomeTabsOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        assertNotEquals(2, SPSingleton.getDefault().getInt("languageOnboardingState", 0));
        // A signed-in reader with a started plan of the server's catalogue, for the plan page.
        session = withPlans(app);
        session.signIn("Ann");
        ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).startPlan("SYSPLAN_plan-shepherd", 0);

        // LoadingActivity's intent for a first run started by a link.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("beltelix://mine"));
        Intent toOnboarding = DeepLinkIntents.getInstance().forOnboarding(app, start);
        LanguageOnboardingActivity onboarding =
                Robolectric.buildActivity(LanguageOnboardingActivity.class, toOnboarding).setup().get();
        ListView languages = onboarding.findViewById(R.id.language_onboarding_ListView);
        int french = LanguageUtils.getSortedLanguageCodes().indexOf("fr");
        languages.performItemClick(languages.getChildAt(french), french, french);
        onboarding.findViewById(R.id.language_onboarding_confirm_Button).performClick();

        assertEquals("fr", LanguageUtils.resolveLanguageCode());
        assertEquals(2, SPSingleton.getDefault().getInt("languageOnboardingState", 0));
        assertTrue(onboarding.isFinishing());
        Intent toHome = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals("beltelix://mine", toHome.getStringExtra("url"));

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, toHome).setup().get();
        int[][] tabs = {
                {HomeMainActivity.TAB_BIBLE, R.id.main_navigation_bible_layout},
                {HomeMainActivity.TAB_PRACTICES, R.id.main_navigation_practices_layout},
                {HomeMainActivity.TAB_AUDIO, R.id.main_navigation_audio_layout},
                {HomeMainActivity.TAB_MINE, R.id.main_navigation_mine_layout},
        };
        for (int[] tab : tabs) {
            View item = home.findViewById(tab[1]);
            if (!HomeMainActivity.hasPage(tab[0])) {
                assertEquals(View.GONE, item.getVisibility());
                continue;
            }
            item.performClick();
            assertEquals(tab[0], HomeMainActivity.currentTabIndex());
            assertTrue(item.isSelected());
            View page = home.currentPage().getView();
            assertEquals(View.VISIBLE, page.getVisibility());
        }
        // The practices page's plans button opens the plan page: my started plan is under "mine".
        home.findViewById(R.id.main_navigation_practices_layout).performClick();
        ComposeView practices = (ComposeView) home.currentPage().getView();
        ComposeNodes.click(practices, "practices.plans");
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView mine = (ListView) ((android.view.ViewGroup) plans.findViewById(R.id.home_plan_main_layout)).getChildAt(0);
        await(() -> mine.getAdapter() != null && !mine.getAdapter().isEmpty());
        assertTrue(mine.getAdapter().getItem(0).toString().startsWith("The Shepherd Psalm"));

        // A plan started meanwhile shows once the shown tab is tapped again (its page refreshes).
        ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).startPlan("SYSPLAN_plan-beginnings", 0);
        home.findViewById(R.id.main_navigation_practices_layout).performClick();
        await(() -> ComposeNodes.node(practices, "Beginnings in Three Days") != null);
    }

    /** The Bible tab's daily verse opens its share card; the card's share button hands the card's picture to the share sheet. */
    @Test
    public void dailyVerseIsSharedAsACard() {
        Application app = RuntimeEnvironment.getApplication();
        session = new SignedInSession(app); // its start's sync brings the server's daily verses
        await(() -> ServiceLocatorDevotionKt.getDailySentenceDao(ServiceLocator.INSTANCE).querySentences(0, 0).size() == 3);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_bible_layout).performClick();
        View page = home.currentPage().getView();
        await(() -> page.findViewById(R.id.item_home_verse_content_TextView) != null);
        TextView verse = page.findViewById(R.id.item_home_verse_content_TextView);
        assertTrue(verse.getText().toString().startsWith("In the beginning was the Word."));
        verse.performClick();

        Intent toCard = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareVerseCardActivity.class.getName(), toCard.getComponent().getClassName());
        ShareVerseCardActivity card = Robolectric.buildActivity(ShareVerseCardActivity.class, toCard).setup().get();
        assertEquals("In the beginning was the Word.", ((TextView) card.findViewById(R.id.verse_card_content_EditText)).getText().toString());
        card.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        card.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        card.findViewById(R.id.save_and_share_layout_Share_Button).performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
    }

    /** The settings' privacy row opens the app's web screen on the privacy policy. */
    @Test
    public void privacyPolicyOpensInTheWebScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_user_privacy_layout).performClick();
        Intent toWeb = shadowOf(settings).getNextStartedActivity();
        assertEquals(ADWebActivity.class.getName(), toWeb.getComponent().getClassName());

        ADWebActivity web = Robolectric.buildActivity(ADWebActivity.class, toWeb).setup().get();
        assertEquals(LocalizedStrings.INSTANCE.button_title_privacy_policy(),
                ((android.widget.TextView) web.findViewById(R.id.top_title_content_TextView)).getText().toString());
        WebView page = web.findViewById(R.id.ad_web_content_WebView);
        assertEquals(LocalizedStrings.INSTANCE.getUrlPrivacyPolicy(), shadowOf(page).getLastLoadedUrl());
    }

    /** The practices tab's page registers the greeting moment's receiver; a clock tick reaches it and the greeting stays the hour's; it lists the started plan. */
    @Test
    public void greetingMomentFiresItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        session = withPlans(app);
        ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).startPlan("SYSPLAN_plan-shepherd", 0);
        org.robolectric.android.controller.ActivityController<HomeMainActivity> controller =
                Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup();
        HomeMainActivity home = controller.get();
        home.findViewById(R.id.main_navigation_practices_layout).performClick();
        assertEquals("app.core.HomePracticesFragment", home.currentPage().getClass().getName());
        ComposeView page = (ComposeView) home.currentPage().getView();
        await(() -> ComposeNodes.node(page, "The Shepherd Psalm") != null);

        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        assertTrue(shadowOf(app).getReceiversForIntent(tick).stream().anyMatch(r -> r instanceof GreetingMomentReceiver));
        app.sendBroadcast(tick);
        String greeting;
        switch (DateGreetingFormatter.INSTANCE.getTimeOfDay(java.time.LocalTime.now().getHour())) {
            case MORNING: greeting = Strings.INSTANCE.getGreetingMorning(); break;
            case AFTERNOON: greeting = LocalizedStrings.INSTANCE.getGreetingAfternoon(); break;
            case EVENING: greeting = Strings.INSTANCE.getGreetingEvening(); break;
            default: greeting = Strings.INSTANCE.getGreetingLateNight();
        }
        SemanticsNode shown = ComposeNodes.node(page, "practices.greeting");
        assertEquals(greeting, shown.getConfig().get(SemanticsProperties.INSTANCE.getText()).get(0).getText());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(tick).stream().noneMatch(r -> r instanceof GreetingMomentReceiver));
    }
}
