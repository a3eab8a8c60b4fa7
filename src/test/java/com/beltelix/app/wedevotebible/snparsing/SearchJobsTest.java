package com.beltelix.app.wedevotebible.snparsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import androidx.viewpager.widget.ViewPager;
import app.core.DeepLinkHandler;
import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import app.cash.sqldelight.db.SqlDriver;
import app.core.DatabaseInitializer;
import app.core.LocalizedStrings;
import app.core.InitResult;
import app.core.ServiceLocatorSearchKt;
import app.core.SearchHistoryStore;
import app.core.Strings;
import com.beltelix.app.wedevotebible.model.HistoryResource;
import com.beltelix.app.wedevotebible.snparsing.dictionary.DictionarySearchActivity;
import com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryWordActivity;
import app.core.ServiceLocator;
import java.util.List;
import org.junit.After;
import androidx.recyclerview.widget.RecyclerView;
import com.beltelix.app.wedevotebible.bible.search.SearchActivity;
import com.beltelix.app.wedevotebible.bible.search.SearchHistoryAdapter;
import com.beltelix.app.wedevotebible.bible.search.SearchScreenSupportKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The dictionary search: hints as the user types and a word looked up, over entries kept in the app's original.db. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();

    @After
    public void closeDatabases() {
        databases.close();
    }

    /** DictionaryReadActivity's search intent: a word is looked up, its entry listed and opened; an empty query is refused. */
    @Test
    public void aWordIsLookedUpInTheDictionaryAndItsEntryOpens() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        databases.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, databases.initializeBlocking(app));
        databases.onSuccess();
        SqlDriver driver = databases.driver("original.db");
        String[][] entries = {{"7", "G26", "ἀγάπη 26(agape) love, good will"}, {"8", "G5457", "<b>φῶς</b> light"}};
        for (String[] e : entries) {
            driver.execute(null, "INSERT INTO t_dict_entry (analysis_id, gknumber, entity, main_entry) VALUES (?, ?, ?, 1)", 3, s -> {
                s.bindLong(0, Long.parseLong(e[0]));
                s.bindString(1, e[1]);
                s.bindString(2, e[2]);
                return kotlin.Unit.INSTANCE;
            });
        }
        Intent intent = new Intent(app, DictionarySearchActivity.class).putExtra("ResourceId", "NTTE");
        DictionarySearchActivity screen = Robolectric.buildActivity(DictionarySearchActivity.class, intent).setup().get();
        EditText box = screen.findViewById(com.ralterix.bible.R.id.search_keyword_EditText);

        // An empty query searches nothing and asks for a word.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(Strings.INSTANCE.getKeyword(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(com.ralterix.bible.R.id.sn_search_result_layout).getVisibility());

        box.setText("love");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.sn_search_result_layout).getVisibility());
        ListView results = screen.findViewById(com.ralterix.bible.R.id.sn_search_result_ListView);
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        TextView text = row.findViewById(com.ralterix.bible.R.id.item_content_TextView);
        assertEquals("ἀγάπη 26(agape) love, good will", text.getText().toString());
        assertEquals("love", SearchHistoryStore.INSTANCE.getSearchHistory(HistoryResource.Dictionary).get(0).getKeyword());

        row.performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DictionaryWordActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("analysisId", 0));
        assertEquals("NTTE", opened.getStringExtra("ResourceId"));
        // The entry's article: its headword, number and pronunciation, and the analysis kept for it.
        driver.execute(null, "INSERT INTO t_dict_analysis (analysis_id, conception) VALUES (7, 'The love of God for the world.')", 0, null);
        Activity article = Robolectric.buildActivity(DictionaryWordActivity.class, opened).setup().get();
        assertEquals("ἀγάπη", ((TextView) article.findViewById(com.ralterix.bible.R.id.dict_sn_greek_textView)).getText().toString());
        assertEquals("26", ((TextView) article.findViewById(com.ralterix.bible.R.id.dict_sn_number_textView)).getText().toString());
        assertEquals("The love of God for the world.",
                ((TextView) article.findViewById(com.ralterix.bible.R.id.dict_sn_conception_content_textView)).getText().toString());

        // Typing shows the dictionary's hints, one is picked; a cleared box shows the search history.
        for (String word : new String[] {"love", "beloved"}) {
            driver.execute(null, "INSERT INTO t_dict_word (word) VALUES (?)", 1, s -> {
                s.bindString(0, word);
                return kotlin.Unit.INSTANCE;
            });
        }
        box.setText("lov");
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.sn_search_hint_layout).getVisibility());
        ListView hints = screen.findViewById(com.ralterix.bible.R.id.sn_search_hint_ListView);
        assertEquals(2, hints.getAdapter().getCount());
        View hint = hints.getAdapter().getView(0, null, hints);
        hint.performClick(); // a picked hint is searched
        assertEquals(((TextView) hint.findViewById(com.ralterix.bible.R.id.item_content_TextView)).getText().toString(), box.getText().toString());
        assertEquals(box.getText().toString(), SearchHistoryStore.INSTANCE.getSearchHistory(HistoryResource.Dictionary).get(0).getKeyword());
        box.setText("");
        assertEquals(View.GONE, screen.findViewById(com.ralterix.bible.R.id.sn_search_hint_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.sn_search_history_layout).getVisibility());

        // A word no entry holds shows the empty state.
        box.setText("darkness");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.sn_search_no_data_layout).getVisibility());
    }

    /** A word only inside an entry's markup is no hit; Hebrew is matched without its vowel points. */
    @Test
    public void entriesMatchTheirVisibleTextAndHebrewWithoutPoints() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        databases.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, databases.initializeBlocking(app));
        databases.onSuccess();
        SqlDriver driver = databases.driver("original.db");
        for (String entity : new String[] {"<a href=\"love\">agape</a>", "\u05d0\u05b8\u05d4\u05b7\u05d1 to love"}) {
            driver.execute(null, "INSERT INTO t_dict_entry (analysis_id, gknumber, entity, main_entry) VALUES (1, 'H157', ?, 1)", 1, s -> {
                s.bindString(0, entity);
                return kotlin.Unit.INSTANCE;
            });
        }
        app.core.NtteSearchService search = ServiceLocatorSearchKt.getSearchService(ServiceLocator.INSTANCE);
        assertEquals(1, search.searchResults("NTTE", "love").size());
        assertTrue(search.searchResults("NTTE", "\u05d0\u05d4\u05d1").get(0).getContent().endsWith("to love"));
        assertTrue(search.searchResults("NTTE", "href").isEmpty());
    }

    /** The lexicon screen's search button: G26 in CBOL's lexicon (no BDAG entries on the device); an empty query and an unknown number. */
    @Test
    public void aStrongNumberIsSearchedAndItsEntriesShown() throws Exception {
        StrongNumberActivity lexicon = openLexicon("CBOL");
        await(lexicon, R.id.dict_sn_textview_strong_number_show, "25");
        databases.driver("original.db").execute(null, "INSERT INTO t_dict_greek_sn (strong_number, original_unicode, content) VALUES ('26', 'ἀγάπη', 'love, affection')", 0, null);
        lexicon.findViewById(R.id.sn_imageview_original_search).performClick();
        Intent intent = Shadows.shadowOf(lexicon).getNextStartedActivityForResult().intent;
        SNSearchActivity screen = Robolectric.buildActivity(SNSearchActivity.class, intent).setup().get();
        EditText box = screen.findViewById(com.ralterix.bible.R.id.search_keyword_EditText);

        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(LocalizedStrings.INSTANCE.getOriginalSearchStrongNumber(), ShadowToast.getTextOfLatestToast());

        box.setText("G26");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.sn_search_result_layout).getVisibility());
        assertEquals("26", ((TextView) screen.findViewById(com.ralterix.bible.R.id.bdag_strong_number_text)).getText().toString());
        assertEquals("ἀγάπη", ((TextView) screen.findViewById(com.ralterix.bible.R.id.bdag_original_text)).getText().toString());
        assertTrue(((TextView) screen.findViewById(com.ralterix.bible.R.id.bdag_content_text)).getText().toString().contains("love, affection"));
        assertEquals("G26", SearchHistoryStore.INSTANCE.getSearchHistory(HistoryResource.Bdag).get(0).getKeyword());

        // A number no dictionary holds shows the empty state.
        box.setText("G99999");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.GONE, screen.findViewById(com.ralterix.bible.R.id.sn_search_result_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.sn_search_no_data_layout).getVisibility());
    }
    /** The Bible text search opened by a search link: "loved" lists John 3:16, whose tap opens the reader there; kept in the history. */
    @Test
    public void aWordIsSearchedInTheBibleTextAndAHitOpensTheReader() throws Exception {
        seed();
        SearchActivity screen = openTextSearch("beltelix://search/loved");
        RecyclerView results = screen.findViewById(com.ralterix.bible.R.id.search_result_RecycleView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) results.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(results, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.bible.BibleReadActivity", opened.getComponent().getClassName());
        assertEquals("JHN.3", opened.getStringExtra("ChapterUsfm"));
        assertEquals(16, opened.getIntExtra("bibleVerse", 0));
        assertEquals("loved", SearchHistoryStore.INSTANCE.getSearchHistory(HistoryResource.Bible).get(0).getKeyword());
    }

    /** Opened without a word the search shows its history, which is cleared; an empty query searches nothing. */
    @Test
    public void theTextSearchHistoryIsShownAndClearedAndAnEmptyQueryRefused() throws Exception {
        seed();
        SearchHistoryStore.INSTANCE.addSearchHistory(HistoryResource.Bible, "world");
        SearchActivity.lastSearchKeyword = "";
        SearchActivity screen = openTextSearch("beltelix://search");
        ListView history = screen.findViewById(com.ralterix.bible.R.id.search_history_ListView);
        waitFor(() -> history.getVisibility() == View.VISIBLE);
        assertEquals("world", ((SearchHistoryAdapter) history.getAdapter()).items.get(0).getKeyword());

        screen.findViewById(com.ralterix.bible.R.id.search_action_ImageView).performClick();
        assertEquals(SearchScreenSupportKt.getPlaceholderSearch(Strings.INSTANCE), ShadowToast.getTextOfLatestToast());

        ((SearchHistoryAdapter) history.getAdapter()).clearAllHistory();
        assertEquals(View.VISIBLE, screen.findViewById(com.ralterix.bible.R.id.search_no_data_layout).getVisibility());
        assertTrue(SearchHistoryStore.INSTANCE.getSearchHistory(HistoryResource.Bible).isEmpty());
    }

    private SearchActivity openTextSearch(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, link, false));
        return Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A version with John 3:16-17 and the given original resources on the device; the verse's Strong's tags as in t_bible_sn. */
    private void seed(String... resources) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        databases.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, databases.initializeBlocking(app));
        databases.onSuccess();
        String bible = "{\"resourceId\":\"bible-tiny\",\"abbreviation\":\"TNY\",\"language\":\"en\",\"chapters\":[{\"book\":\"JHN\","
                + "\"bookName\":\"John\",\"chapter\":3,\"usfm\":\"JHN.3\",\"verses\":[{\"verse\":16,\"text\":\"For God so loved the world.\"},{\"verse\":17,\"text\":\"God sent the Son.\"}]}]}";
        write(app, "bible-tiny", bible);
        for (String id : resources) write(app, id, "{\"resourceId\":\"" + id + "\",\"abbreviation\":\"" + id + "\",\"language\":\"zh\"}");
        SPSingleton.getDefault().putString("currentResourceId", "bible-tiny");
        SqlDriver driver = databases.driver("original.db");
        driver.execute(null, "INSERT INTO t_bible_sn (chapter_usfm, verse_id, content) VALUES ('JHN.3', 16, 'For God so loved<G25,ἀγαπάω,1> the world<G2889,κόσμος,1>')", 0, null);
        driver.execute(null, "INSERT INTO t_dict_greek_sn (strong_number, original_unicode, content) VALUES ('25', 'ἀγαπάω', 'to love'), ('2889', 'κόσμος', 'the world')", 0, null);
    }

    private StrongNumberActivity openLexicon(String... resources) throws Exception {
        seed(resources);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://lexicon/JHN.3.16", false));
        return Robolectric.buildActivity(StrongNumberActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void write(Application app, String id, String json) throws Exception {
        File dir = new File(app.getFilesDir(), "Bibles");
        dir.mkdirs();
        Files.write(new File(dir, id + ".wd").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static TextView await(Activity screen, int id, String text) {
        waitFor(() -> screen.findViewById(id) instanceof TextView && ((TextView) screen.findViewById(id)).getText().toString().equals(text));
        return screen.findViewById(id);
    }

    /** The screens load off the main thread: the main looper runs until [done] holds (at most about 10 s). */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** A lexicon link opens the verse with its Strong's numbers (CBOL's tab and the parsing tab); the first entry shows, a tapped number shows its own. */
    @Test
    public void aLexiconLinkShowsTheVerseStrongNumbersAndTheirEntries() throws Exception {
        StrongNumberActivity screen = openLexicon("CBOL");
        assertEquals("25", await(screen, R.id.dict_sn_textview_strong_number_show, "25").getText().toString());
        assertEquals("ἀγαπάω", ((TextView) screen.findViewById(R.id.dict_sn_textview_original_text)).getText().toString());
        assertEquals("to love", ((TextView) screen.findViewById(R.id.dict_sn_textview_parse_word)).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.sn_content_viewpager)).getAdapter().getCount());
        TextView verse = screen.findViewById(R.id.dict_sn_textview_show);
        assertEquals("For God so lovedG25 the worldG2889", verse.getText().toString());

        Spanned text = (Spanned) verse.getText();
        text.getSpans(text.toString().indexOf("G2889"), text.length(), ClickableSpan.class)[0].onClick(verse);
        assertEquals("κόσμος", await(screen, R.id.dict_sn_textview_original_text, "κόσμος").getText().toString());
        assertEquals("2889", ((TextView) screen.findViewById(R.id.dict_sn_textview_strong_number_show)).getText().toString());

        // Its related verses: John 3:16 under John, selected and copied.
        screen.findViewById(R.id.dict_sn_button_relative_scripture_verses).performClick();
        Intent related = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("G2889", related.getStringExtra("SNNumberFlag"));
        Activity verses = Robolectric.buildActivity(RelativeDictActivity.class, related).setup().get();
        ListView list = verses.findViewById(R.id.sn_relative_result_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.downloaded_item_TextView_size)).getText().toString());
        list.getAdapter().getView(0, null, list).performClick();
        View verse16 = list.getAdapter().getView(0, null, list);
        assertEquals("JHN 3:16 For God so loved the world", ((TextView) verse16).getText().toString());
        verse16.performClick();
        verses.findViewById(R.id.sn_relative_copy_TextView).performClick();
        assertEquals("JHN 3:16 For God so loved the world", ((android.content.ClipboardManager) verses.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Without CBOL's resource the screen shows no tabs, only the way to the original resources. */
    @Test
    public void withoutTheLexiconResourceTheVerseIsNotShown() throws Exception {
        StrongNumberActivity screen = openLexicon();
        waitFor(() -> screen.findViewById(R.id.sn_content_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.sn_content_viewpager).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sn_original_all_TextView).getVisibility());
    }
    /** The way from the Strong's screen to all original resources: those on the device by language; a row opens its information screen. */
    @Test
    public void theOriginalResourcesAreListedAndOneOpensItsInformation() throws Exception {
        write(RuntimeEnvironment.getApplication(), "BHCD", "{\"resourceId\":\"BHCD\",\"abbreviation\":\"BHCD\",\"name\":\"Hebrew Lexicon\",\"language\":\"en\"}");
        StrongNumberActivity screen = openLexicon();
        waitFor(() -> screen.findViewById(R.id.sn_original_all_TextView).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.sn_original_all_TextView).performClick();
        AllOriginalResourceActivity all = Robolectric.buildActivity(AllOriginalResourceActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.original_all_listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Hebrew Lexicon", ((TextView) row.findViewById(R.id.bible_version_item_TextView)).getText().toString());
        row.performClick();
        Intent info = Shadows.shadowOf(all).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity", info.getComponent().getClassName());
        assertEquals("BHCD", ((com.beltelix.app.wedevotebible.model.ResourceEntity) info.getSerializableExtra("ResourceEntity")).getResourceId());
    }

    /** The reader's dictionary list (its intent): the user's dictionaries for the verse's book; a row not yet fetched opens its information screen; "all" lists every dictionary. */
    @Test
    public void theDictionariesOfAVerseAreListedAndAllOfThem() throws Exception {
        seed();
        addDictionary("{\"resourceId\":\"NTTE\",\"resourceTypeId\":\"dictionary\",\"categoryId\":\"dictionary\",\"resourceName\":\"Theological Dictionary\",\"language\":\"en\","
                + "\"attributes\":[{\"attributeName\":\"bible_book_usfm\",\"attributeValue\":\"JHN\",\"status\":1}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryListActivity.class)
                .putExtra("ChapterUsfm", "JHN.3").putExtra("bibleVerses", 16);
        Activity list = Robolectric.buildActivity(com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.dictionary_listView);
        View row = rows.getAdapter().getView(rowOf(rows, "NTTE"), null, rows);
        assertEquals("Theological Dictionary", ((TextView) row.findViewById(R.id.bible_version_item_TextView)).getText().toString());
        row.performClick();
        assertEquals("NTTE", ((com.beltelix.app.wedevotebible.model.ResourceEntity) Shadows.shadowOf(list).getNextStartedActivity().getSerializableExtra("ResourceEntity")).getResourceId());

        list.findViewById(R.id.dictionary_all_View).performClick();
        Activity all = Robolectric.buildActivity(com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryAllActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        ListView allRows = all.findViewById(R.id.dictionary_listView);
        assertTrue(rowOf(allRows, "NTTE") > 0);
    }

    /** The dictionary widget's information page: its page loads, and a dictionary the user has not had offers the trial. */
    @Test
    public void aDictionarysInformationOffersItsTrial() throws Exception {
        seed();
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryInfoActivity.class)
                .putExtra("content", "url=http://127.0.0.1/dict/NTTE?lang=en\nresourceId=NTTE");
        Activity info = Robolectric.buildActivity(com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryInfoActivity.class, intent).setup().get();
        assertTrue(Shadows.shadowOf((android.webkit.WebView) info.findViewById(R.id.dict_info_WebView)).getLastLoadedUrl().startsWith("http://127.0.0.1/dict/NTTE?lang=en&theme="));
        assertEquals(View.VISIBLE, info.findViewById(R.id.dict_try_info_layout).getVisibility());
        assertEquals(LocalizedStrings.INSTANCE.getLabelTryDictionary(), ((TextView) info.findViewById(R.id.dict_check_TextView)).getText().toString());
    }

    private static void addDictionary(String json) {
        com.beltelix.app.wedevotebible.model.ResourceCatalogItem item = new com.google.gson.Gson().fromJson(json, com.beltelix.app.wedevotebible.model.ResourceCatalogItem.class);
        assertTrue(app.core.ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).saveCatalogItems(java.util.Collections.singletonList(item)));
    }

    private static int rowOf(ListView rows, String resourceId) {
        List<app.core.ResourceListItem> items = ((app.core.BibleVersionListAdapter) rows.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) if (resourceId.equals(items.get(i).getResourceId())) return i;
        return -1;
    }

    /** DictionaryAdapter's reader intent: a verse's words in the dictionary's strip, the first word with a number opened on its page, the next verse's words after a step. */
    @Test
    public void aDictionaryReadsTheVerseWordsAndTheirArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        seed("NTTE");
        SqlDriver driver = databases.driver("original.db");
        driver.execute(null, "INSERT INTO t_bible_sn (chapter_usfm, verse_id, content) VALUES ('JHN.3', 17, 'God sent<G649,ἀποστέλλω,1> the Son')", 0, null);
        driver.execute(null, "INSERT INTO t_dict_entry (analysis_id, gknumber, entity, main_entry) VALUES (7, 'G25', 'ἀγαπάω 25(agapao) to love', 1), (8, 'G649', 'ἀποστέλλω 649(apostello) to send', 1)", 0, null);
        driver.execute(null, "INSERT INTO t_dict_analysis (analysis_id, conception) VALUES (7, 'Love shown in deeds.')", 0, null);
        Intent intent = new Intent(app, com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryReadActivity.class)
                .putExtra("ChapterUsfm", "JHN.3").putExtra("bibleVerses", 16).putExtra("ResourceId", "NTTE").putExtra("Editions", 1);
        Activity screen = Robolectric.buildActivity(com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryReadActivity.class, intent).setup().get();
        assertEquals("ἀγαπάω", await(screen, R.id.dict_sn_greek_textView, "ἀγαπάω").getText().toString());
        assertEquals("25", ((TextView) screen.findViewById(R.id.dict_sn_number_textView)).getText().toString());
        assertEquals("Love shown in deeds.", ((TextView) screen.findViewById(R.id.dict_sn_conception_content_textView)).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.dict_sn_viewPage)).getAdapter().getCount());

        screen.findViewById(R.id.sn_right_ImageView).performClick();
        assertEquals("ἀποστέλλω", await(screen, R.id.dict_sn_greek_textView, "ἀποστέλλω").getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.dict_sn_viewPage)).getAdapter().getCount());
    }

    /** An article whose prose holds a parenthesised word starting with "link" is shown whole. */
    @Test
    public void anArticleWithLinkedInParenthesesIsShownWhole() throws Exception {
        seed("NTTE");
        SqlDriver driver = databases.driver("original.db");
        driver.execute(null, "INSERT INTO t_dict_entry (analysis_id, gknumber, entity, main_entry) VALUES (7, 'G25', 'ἀγαπάω 25(agapao) to love', 1)", 0, null);
        driver.execute(null, "INSERT INTO t_dict_analysis (analysis_id, conception) VALUES (7, 'Love shown in deeds (linked to faith).')", 0, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryReadActivity.class)
                .putExtra("ChapterUsfm", "JHN.3").putExtra("bibleVerses", 16).putExtra("ResourceId", "NTTE").putExtra("Editions", 1);
        Activity screen = Robolectric.buildActivity(com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryReadActivity.class, intent).setup().get();
        assertEquals("ἀγαπάω", await(screen, R.id.dict_sn_greek_textView, "ἀγαπάω").getText().toString());
        assertEquals("Love shown in deeds (linked to faith).", ((TextView) screen.findViewById(R.id.dict_sn_conception_content_textView)).getText().toString());
    }
}
