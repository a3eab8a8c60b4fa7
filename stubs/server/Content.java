// Stands in for the app's own backend: the small content it serves (two Bible versions of a few chapters, devotions, plans, articles), written for this project.
package server;

import java.util.ArrayList;
import java.util.List;

/** Made-up content. Verse texts are short paraphrases written for the tests, not a published translation. */
final class Content {
    private Content() {
    }

    /** One chapter: book code (USFM), chapter number, verse texts in order. */
    static final class Chapter {
        final String book;
        final String bookName;
        final int number;
        final String[] verses;

        Chapter(String book, String bookName, int number, String... verses) {
            this.book = book;
            this.bookName = bookName;
            this.number = number;
            this.verses = verses;
        }

        String usfm() {
            return book + "." + number;
        }
    }

    /** One Bible version: id, abbreviation, name, language, chapters. */
    static final class Version {
        final String resourceId;
        final String abbr;
        final String name;
        final String language;
        final String description;
        final String copyright;
        final List<Chapter> chapters = new ArrayList<>();

        Version(String resourceId, String abbr, String name, String language, String description, String copyright) {
            this.resourceId = resourceId;
            this.abbr = abbr;
            this.name = name;
            this.language = language;
            this.description = description;
            this.copyright = copyright;
        }

        Chapter chapter(String book, int number) {
            for (Chapter c : chapters) if (c.book.equalsIgnoreCase(book) && c.number == number) return c;
            return null;
        }
    }

    static List<Version> bibles() {
        List<Version> list = new ArrayList<>();
        Version en = new Version("bible-sev", "SEV", "Sample English Version", "en",
                "A plain English sample of Genesis 1, Psalm 23 and John 1-3.", "Sample English Version, text of the sample server, 2024.");
        en.chapters.add(new Chapter("GEN", "Genesis", 1,
                "At the start God made the heavens and the earth.",
                "The earth had no shape and was empty, darkness lay over the deep, and the Spirit of God moved over the waters.",
                "God said, Let there be light, and light came.",
                "God saw the light was good, and he set the light apart from the dark.",
                "God named the light day and the dark night; evening came and morning came, the first day."));
        en.chapters.add(new Chapter("PSA", "Psalms", 23,
                "The Lord is my shepherd; I will not be in need.",
                "He lets me rest in green fields and leads me beside quiet water.",
                "He restores my soul and guides me on right paths for his name.",
                "Even in the darkest valley I will fear no harm, for you are with me.",
                "You set a table for me before my enemies; my cup runs over.",
                "Goodness and kindness will follow me all my days, and I will live in the Lord's house for ever."));
        en.chapters.add(new Chapter("JHN", "John", 1,
                "In the beginning was the Word, and the Word was with God, and the Word was God.",
                "He was with God in the beginning.",
                "Everything came into being through him.",
                "In him was life, and that life was the light of all people.",
                "The light shines in the dark, and the dark has not put it out."));
        en.chapters.add(new Chapter("JHN", "John", 2,
                "On the third day there was a wedding at Cana, and the mother of Jesus was there.",
                "Jesus turned the water into wine, the first of his signs."));
        en.chapters.add(new Chapter("JHN", "John", 3,
                "There was a man named Nicodemus, a leader of the people.",
                "He came to Jesus at night and said, Teacher, we know you come from God.",
                "Jesus answered, No one can see the kingdom of God without being born again."));
        list.add(en);

        Version zh = new Version("bible-scv", "SCV", "示例中文译本", "zh-Hans",
                "简体中文示例译本：创世记第一章与约翰福音第一章。", "示例中文译本，示例服务器文本，2024年。");
        zh.chapters.add(new Chapter("GEN", "创世记", 1,
                "起初，神创造天地。",
                "地是空虚混沌，渊面黑暗；神的灵运行在水面上。",
                "神说：要有光，就有了光。"));
        zh.chapters.add(new Chapter("JHN", "约翰福音", 1,
                "太初有道，道与神同在，道就是神。",
                "这道太初与神同在。",
                "万物是藉着他造的。"));
        list.add(zh);
        return list;
    }

    /** Devotion channels: id, name, language, description. */
    static final Object[][] CHANNELS = {
            {101L, "Morning Light", "en", "A short reading for each morning."},
            {102L, "Evening Rest", "en", "Quiet thoughts to end the day."},
            {201L, "晨光灵修", "zh-Hans", "每天早上的简短灵修。"},
    };

    /** Devotion episodes: id, channel id, title, author, summary, content, month, day. */
    static final Object[][] EPISODES = {
            {1001L, 101L, "Light for the Day", "A. Reader", "God's first word was light.",
                    "<p>God said, Let there be light (GEN.1.3). Begin the day by asking for light on every step.</p>", 1L, 1L},
            {1002L, 101L, "The Shepherd", "A. Reader", "The Lord is my shepherd.",
                    "<p>Psalm 23 says we will not be in need (PSA.23.1). Name one need and give it to him.</p>", 1L, 2L},
            {1003L, 101L, "The Word", "B. Writer", "In the beginning was the Word.",
                    "<p>John opens where Genesis opens (JHN.1.1). All things came into being through him.</p>", 1L, 3L},
            {1101L, 102L, "Rest Beside Still Water", "C. Author", "He leads me beside quiet water.",
                    "<p>Before sleep, read PSA.23.2 slowly and let the day go.</p>", 1L, 1L},
            {2001L, 201L, "要有光", "编者", "神说：要有光。", "<p>创世记 1:3 —— 求主光照今天的每一步。</p>", 1L, 1L},
    };

    /** Plan categories: id, name, language. */
    static final Object[][] PLAN_CATEGORIES = {
            {11L, "Getting Started", "en"},
            {12L, "Psalms and Wisdom", "en"},
            {13L, "Gospels", "en"},
    };

    /** Plans: id, number, name, category id, language, day readings (USFM chapters per day, comma-separated). */
    static final Object[][] PLANS = {
            {"plan-john", "P1003", "John in Three Days", 13L, "en", new String[]{"JHN.1,JHN.2", "JHN.3,JHN.4", "JHN.5"}},
            {"plan-beginnings", "P1001", "Beginnings in Three Days", 11L, "en", new String[]{"GEN.1", "JHN.1", "JHN.3"}},
            {"plan-shepherd", "P1002", "The Shepherd Psalm", 12L, "en", new String[]{"PSA.23"}},
    };

    /** CMS categories: id, name; articles: id, category id, title, author, summary, content. */
    static final Object[][] CMS_CATEGORIES = {{31L, "Reading Tips"}, {32L, "News"}};
    static final Object[][] CMS_ARTICLES = {
            {3101L, 31L, "How to Read a Chapter a Day", "Team", "Small steps every day.",
                    "<h1>How to Read a Chapter a Day</h1><p>Pick a time, pick a place, read one chapter.</p>"},
            {3102L, 31L, "Using Highlights", "Team", "Mark what speaks to you.",
                    "<h1>Using Highlights</h1><p>Long-press a verse and choose a colour.</p>"},
            {3201L, 32L, "New Sample Version Available", "Team", "Download SEV for offline reading.",
                    "<h1>New version</h1><p>The Sample English Version can now be downloaded.</p>"},
    };

    /** Daily sentence categories and sentences: id, category id, month, day, topic, content, reference. */
    static final Object[][] SENTENCE_CATEGORIES = {{41L, "Verse of the Day"}};
    static final Object[][] SENTENCES = {
            {4101L, 41L, 1, 1, "Light", "God said, Let there be light, and light came.", "GEN.1.3"},
            {4102L, 41L, 1, 2, "Shepherd", "The Lord is my shepherd; I will not be in need.", "PSA.23.1"},
            {4103L, 41L, 1, 3, "Word", "In the beginning was the Word.", "JHN.1.1"},
    };

    /** System parameters: name (the app's SystemParameterType keys; MinAndroidVersionCode is the stand-in's own), value. */
    static final String[][] PARAMETERS = {
            {"share_qrcode_url", "/share"},
            {"help_url", "/help"},
            {"MinAndroidVersionCode", "1"},
            {"app_version_code", "1000"},
            {"active_user_refresh_interval", "300"},
            {"websocket_enabled", "0"},
            {"donation_backend_url", ""},
            {"donation_server_url", ""},
            {"wd_event_logger_analytics_url", "{server}/v3/analytics/events"},
            {"enable_resource_search", "1"},
    };

    /** System dictionary: type, key, name. */
    static final String[][] DICTIONARY = {
            {"language", "en", "English"},
            {"language", "zh-Hans", "简体中文"},
            {"feedback_type", "bug", "Bug report"},
            {"feedback_type", "idea", "Suggestion"},
            {"age", "18-30", "18 to 30"},
            {"age", "31-50", "31 to 50"},
    };

    /** System strings: language, key, value. */
    static final String[][] STRINGS = {
            {"en", "welcome_title", "Welcome"},
            {"en", "sync_done", "Sync finished"},
            {"zh-Hans", "welcome_title", "欢迎"},
            {"zh-Hans", "sync_done", "同步完成"},
    };

    /** Prayer topics: id, parent, name; frameworks: id, name, steps, family. */
    static final String[][] PRAY_TOPICS = {
            {"t-family", "", "Family"}, {"t-health", "", "Health"}, {"t-work", "", "Work"}, {"t-thanks", "", "Thanksgiving"},
    };
    static final String[][] PRAY_FRAMEWORKS = {
            {"f-acts", "ACTS", "Adoration|Confession|Thanksgiving|Supplication", "acts"},
            {"f-simple", "Simple", "Praise|Ask|Thank", "simple"},
    };
    /** Things to bring in prayer (id, group, name, text, scriptures). */
    static final String[][] PRAY_BRINGS = {
            {"b-peace", "1", "Peace", "Give us your peace today.", "JHN.14.27"},
            {"b-wisdom", "1", "Wisdom", "Grant wisdom for each choice.", "JAS.1.5"},
            {"b-rest", "2", "Rest", "Let the weary find rest.", "MAT.11.28"},
    };
    /** Picture categories (id, name) and pictures (id, category, title). */
    static final Object[][] PICTURE_CATEGORIES = {{61L, "Landscapes"}, {62L, "Verses"}};
    static final Object[][] PICTURES = {{6101L, 61L, "Morning field"}, {6102L, 61L, "Still water"}, {6201L, 62L, "Psalm 23"}};

    /** Audio categories (id, parent: 0 for a top-level category, else the series' category; name), albums (id, series, name), audios (id, album, name, chapter). */
    static final Object[][] AUDIO_CATEGORIES = {{1L, 0L, "Audio Bibles"}, {51L, 1L, "Readings"}};
    static final Object[][] AUDIO_ALBUMS = {{5101L, 51L, "Readings from SEV"}};
    static final Object[][] AUDIOS = {
            {510101L, 5101L, "Genesis 1", "GEN.1"},
            {510102L, 5101L, "Psalm 23", "PSA.23"},
    };
}
