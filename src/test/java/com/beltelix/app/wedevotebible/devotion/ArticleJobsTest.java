package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import app.core.DatabaseInitializer;
import app.core.EpisodePlayer;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.google.gson.Gson;
import com.ralterix.bible.R;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** Devotion articles behind the guard: an article episode opened as the program opens episodes, its text from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();

    @After
    public void closeDatabases() {
        databases.close();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    /** An article episode whose list carried no text opens on the article screen, which shows the server's text under its title. */
    @Test
    public void anArticleEpisodeOpensAndShowsItsText() throws Exception {
        AppServer server = AudioContentJobsTest.startSession();
        try {
            ArticleContentActivity screen = openArticle(episode(1001, "Light for the Day"), new ArrayList<>());
            String shown = waitForText(screen, "Let there be light");
            assertTrue(shown, shown.contains("<h2>Light for the Day</h2>") && shown.contains("Let there be light"));
        } finally {
            server.stop();
        }
    }

    /** Opened from a channel's list, the next button reads the list's next article; on the last one it is off. */
    @Test
    public void theNextButtonReadsTheListsNextArticle() throws Exception {
        AppServer server = AudioContentJobsTest.startSession();
        try {
            ArrayList<DevotionalEpisodeEntity> list = new ArrayList<>();
            list.add(episode(1001, "Light for the Day"));
            list.add(episode(1002, "The Shepherd"));
            ArticleContentActivity screen = openArticle(list.get(0), list);
            waitForText(screen, "Let there be light");
            TextView next = screen.findViewById(R.id.article_content_next_TextView);
            assertTrue(next.isEnabled());
            next.performClick();
            assertTrue(waitForText(screen, "Psalm 23").contains("<h2>The Shepherd</h2>"));
            assertFalse(next.isEnabled());
        } finally {
            server.stop();
        }
    }

    private static DevotionalEpisodeEntity episode(long id, String title) {
        return new Gson().fromJson("{\"episodeId\":" + id + ",\"channelId\":101,\"channelType\":3,\"title\":\"" + title
                + "\",\"content\":\"\",\"summary\":\"\",\"fullSummary\":\"\",\"author\":\"A. Reader\"}", DevotionalEpisodeEntity.class);
    }

    /** Opens [episode] the way the program's lists do (EpisodePlayer), on the screen that intent names. */
    private static ArticleContentActivity openArticle(DevotionalEpisodeEntity episode, ArrayList<DevotionalEpisodeEntity> list) {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        EpisodePlayer.playEpisode(home, episode, list);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleContentActivity.class, opened).setup().get();
    }

    private static String waitForText(ArticleContentActivity screen, String text) throws InterruptedException {
        WebView page = screen.findViewById(R.id.article_content_webview);
        String shown = "";
        for (int i = 0; i < 200 && !shown.contains(text); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            shown = shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data;
        }
        return shown;
    }
}
