package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.core.DatabaseInitializer;
import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import app.core.Strings;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.devotion.search.DevotionalSearchActivity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** The devotional search behind the guard: the audio tab's search button opens it; a keyword lists the server's devotions that hold it. */
@RunWith(RobolectricTestRunner.class)
public class DevotionalSearchJobsTest {

    private AppServer server;
    private ActivityController<DevotionalSearchActivity> search;

    @After
    public void stop() {
        if (search != null) search.destroy();
        if (server != null) server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void aKeywordListsTheEpisodeThatHoldsIt() throws Exception {
        ComposeView view = openSearch(0, "resourceSearch.recommendItem_0");
        type(view, "shepherd");
        ComposeNodes.await(() -> ComposeNodes.node(view, "The Shepherd") != null);
        assertNotNull(ComposeNodes.node(view, "resourceSearch.resultItem_0"));
    }

    @Test
    public void aBlankKeywordIsNotSearched() throws Exception {
        ComposeView view = openSearch(0, "resourceSearch.recommendItem_0");
        type(view, "   ");
        // A blank keyword resets the page, which asks for its recommendations again instead of searching.
        ComposeNodes.await(() -> server.requests().stream().filter(r -> r.equals("GET /v3/devotional/search/recommend")).count() == 2);
        assertFalse(server.requests().contains("GET /v3/devotional/search"));
        assertNotNull(ComposeNodes.node(view, Strings.INSTANCE.getRecommendedForYouLabel()));
    }

    @Test
    public void recommendationsThatFailToLoadShowAnErrorNotAnEmptyPage() throws Exception {
        ComposeView view = openSearch(1, Strings.INSTANCE.getLabelLoadFailed());
        assertNull(ComposeNodes.node(view, LocalizedStrings.INSTANCE.getNoContentMessage()));
    }

    /** The session as the program starts it, the audio tab opened from the home bar, and its search button tapped;
     *  the first [recommendFailures] requests for recommendations fail, and the page is returned once it shows [shown]. */
    private ComposeView openSearch(int recommendFailures, String shown) throws Exception {
        server = AudioContentJobsTest.startSession();
        server.failNext("/v3/devotional/search/recommend", 500, recommendFailures);
        ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE).setLanguage("en");
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        Toolbar toolbar = home.currentPage().getView().findViewById(R.id.home_resource_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.resource_search_entry, 0);
        search = Robolectric.buildActivity(DevotionalSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ComposeView view = composeView(search.get().findViewById(android.R.id.content));
        // The page as it is found: its first request for recommendations answered (listed, or failed).
        ComposeNodes.await(() -> ComposeNodes.node(view, shown) != null);
        return view;
    }

    /** Types [text] into the search field and, once the field shows it, presses the keyboard's search key. */
    @SuppressWarnings("unchecked")
    private static void type(ComposeView view, String text) {
        SemanticsNode field = ComposeNodes.node(view, "resourceSearch.searchInput");
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        // The search key submits the text the screen last composed, so it is pressed after the frame that shows the typed text.
        ComposeNodes.await(() -> text.equals(String.valueOf(SemanticsConfigurationKt.getOrNull(
                ComposeNodes.node(view, "resourceSearch.searchInput").getConfig(), SemanticsProperties.INSTANCE.getEditableText()))));
        AccessibilityAction<Function0<Boolean>> search =
                SemanticsConfigurationKt.getOrNull(ComposeNodes.node(view, "resourceSearch.searchInput").getConfig(), SemanticsActions.INSTANCE.getOnImeAction());
        assertNotNull(search);
        search.getAction().invoke();
        ShadowLooper.idleMainLooper();
    }

    public static ComposeView composeView(View view) {
        if (view instanceof ComposeView) return (ComposeView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ComposeView found = composeView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
