// Stands in for the app's own backend: the data it holds (accounts, sessions, user records, groups, plans, prayers, files) and the content it serves.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Everything the server knows. All access happens under the store's monitor (the server handles one
 * request at a time against it), so plain collections are enough.
 */
public final class Store {
    /** Increases on every change; each changed row takes the next value as its syncKey/syncId. */
    private long seq = 1000;
    private long idSeq = 1;
    private final SecureRandom random = new SecureRandom();
    /** Lifetimes in seconds; tests may shorten them. */
    public long accessTokenLifetime = 7200;
    public long refreshTokenLifetime = 30L * 24 * 3600;
    /** Fixed clock for tests (millis); 0 means the real clock. */
    public long fixedNowMillis = 0;

    public final class Account {
        public final String userId;
        public String accountType;
        public String loginValue;
        String passwordHash;
        public String nickName;
        public String email = "";
        public String phone = "";
        public String avatarUrl = "";
        public String gender = "";
        public String ageRange = "";
        public String signature = "";
        public final long createTime;
        public boolean deleted;

        Account(String userId, String accountType, String loginValue, String password, String nickName) {
            this.userId = userId;
            this.accountType = accountType;
            this.loginValue = loginValue;
            this.passwordHash = hash(password);
            this.nickName = nickName;
            this.createTime = now();
            if ("email".equalsIgnoreCase(accountType)) email = loginValue;
            if ("phone".equalsIgnoreCase(accountType)) phone = loginValue;
        }

        public boolean checkPassword(String password) {
            return passwordHash.equals(hash(password));
        }

        void setPassword(String password) {
            passwordHash = hash(password);
        }
    }

    public static final class Session {
        public String accessToken;
        public String refreshToken;
        public final String userId;
        public final boolean anonymous;
        public final String deviceId;
        public long expiresAt;
        public long refreshExpiresAt;
        public boolean revoked;

        Session(String userId, boolean anonymous, String deviceId) {
            this.userId = userId;
            this.anonymous = anonymous;
            this.deviceId = deviceId;
        }
    }

    /** One user data record (note, highlight, plan, started plan, ...), as the client syncs it. */
    public static final class Record {
        public final String remoteId;
        public final String dataType;
        public String dataId;
        public String data;
        public int deleted;
        public long syncId;

        Record(String remoteId, String dataType) {
            this.remoteId = remoteId;
            this.dataType = dataType;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessionsByAccess = new HashMap<>();
    public final Map<String, Session> sessionsByRefresh = new HashMap<>();
    /** userId -> remoteId -> record. */
    public final Map<String, Map<String, Record>> records = new HashMap<>();
    /** Each user's played episodes by episode id: historyId, episodeId, mediaType, title, channelTitle, image, positionSec, durationSec, completed, deleted, playedAt, syncKey. */
    public final Map<String, Map<Long, Map<String, Object>>> playHistory = new HashMap<>();
    /** deviceId -> {token, userId, platform, updateTime}. */
    public final Map<String, Map<String, Object>> pushTokens = new LinkedHashMap<>();
    /** target -> verification code; ticket -> target. */
    public final Map<String, String> verificationCodes = new HashMap<>();
    public final Map<String, String> verificationTickets = new HashMap<>();
    public final Map<String, String> nonces = new HashMap<>();
    /** fileId -> {bytes, contentType, name}. */
    public final Map<String, Object[]> files = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> resources = new LinkedHashMap<>();
    public final Map<String, Content.Version> bibles = new LinkedHashMap<>();

    public final List<Map<String, Object>> parameters = new ArrayList<>();
    public final List<Map<String, Object>> dictionary = new ArrayList<>();
    public final List<Map<String, Object>> strings = new ArrayList<>();
    public final List<Map<String, Object>> systemMessages = new ArrayList<>();
    /** userId -> the system messages (messageId) the user has read. */
    public final Map<String, List<Long>> systemMessageReads = new HashMap<>();
    public final List<Map<String, Object>> resourceTypes = new ArrayList<>();
    public final List<Map<String, Object>> resourceCategories = new ArrayList<>();
    public final List<Map<String, Object>> resourceSeries = new ArrayList<>();
    public final List<Map<String, Object>> devotionCategories = new ArrayList<>();
    public final Map<Long, Map<String, Object>> channels = new LinkedHashMap<>();
    public final Map<Long, Map<String, Object>> episodes = new LinkedHashMap<>();
    public final Map<Long, String> episodeContent = new HashMap<>();
    /** userId -> channelId -> {subscribed, top, syncKey}. */
    public final Map<String, Map<Long, Map<String, Object>>> subscriptions = new HashMap<>();
    public final Map<String, Map<Long, Map<String, Object>>> favourites = new HashMap<>();
    public final List<Map<String, Object>> planCategories = new ArrayList<>();
    public final Map<String, Map<String, Object>> plans = new LinkedHashMap<>();
    public final List<Map<String, Object>> cmsCategories = new ArrayList<>();
    public final Map<Long, Map<String, Object>> cmsArticles = new LinkedHashMap<>();
    public final Map<Long, String> cmsContent = new HashMap<>();
    public final List<Map<String, Object>> sentenceCategories = new ArrayList<>();
    public final List<Map<String, Object>> sentences = new ArrayList<>();
    public final List<Map<String, Object>> audioCategories = new ArrayList<>();
    public final List<Map<String, Object>> audioAlbums = new ArrayList<>();
    public final List<Map<String, Object>> audios = new ArrayList<>();
    public final List<Map<String, Object>> prayTopics = new ArrayList<>();
    public final List<Map<String, Object>> prayFrameworks = new ArrayList<>();
    public final List<Map<String, Object>> prayBrings = new ArrayList<>();
    public final List<Map<String, Object>> pictureCategories = new ArrayList<>();
    public final List<Map<String, Object>> pictures = new ArrayList<>();
    public final List<Map<String, Object>> pageContainers = new ArrayList<>();
    public final List<Map<String, Object>> widgetContainers = new ArrayList<>();
    public final List<Map<String, Object>> widgetDetails = new ArrayList<>();
    public final List<Map<String, Object>> widgetVersions = new ArrayList<>();
    /** Each language's widget file (the home Bible page's containers): homepage containers and their widgets, by publishId. */
    public final List<Map<String, Object>> homeContainers = new ArrayList<>();
    public final List<Map<String, Object>> homeWidgets = new ArrayList<>();

    public final Map<String, Map<String, Object>> groupPlans = new LinkedHashMap<>();
    /** groupPlanId -> userId -> membership row. */
    public final Map<String, Map<String, Map<String, Object>>> groupPlanUsers = new HashMap<>();
    /** groupPlanId -> userId -> dayId -> status row. */
    public final Map<String, Map<String, Map<Integer, Map<String, Object>>>> groupPlanDays = new HashMap<>();
    public final List<Map<String, Object>> groupPlanMessages = new ArrayList<>();

    public final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    /** groupId -> userId -> member row. */
    public final Map<String, Map<String, Map<String, Object>>> groupMembers = new HashMap<>();
    public final Map<String, Map<String, Object>> feeds = new LinkedHashMap<>();
    public final List<Map<String, Object>> comments = new ArrayList<>();
    /** feedId -> userIds who liked it. */
    public final Map<String, List<String>> likes = new HashMap<>();
    public final List<Map<String, Object>> groupAnnouncements = new ArrayList<>();
    /** The groups' prayer walls: one row per request posted on a group's wall. */
    public final List<Map<String, Object>> prayWalls = new ArrayList<>();

    public final Map<String, Map<String, Object>> praySubjects = new LinkedHashMap<>();
    /** The prayer practices, reflections and items' progress moments the app keeps here (under its own ids), each with its userId. */
    public final Map<String, Map<String, Object>> prayPractices = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> prayReflections = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> prayMoments = new LinkedHashMap<>();
    /** The group practices' members: each one's part as her app keeps the practice (roleType, joinSource, joinTime, memberStatus, lastPrayedTime, status). */
    public final List<Map<String, Object>> prayPracticeMembers = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<Map<String, Object>> donations = new ArrayList<>();
    /** The wdpay gateway's one-time payments (ID, userId, amount in cents, status 100 unpaid / 300 paid, ...) and monthly gifts. */
    public final List<Map<String, Object>> wdpayPayments = new ArrayList<>();
    public final List<Map<String, Object>> wdpaySubscriptions = new ArrayList<>();
    public long wdpayMinCents = 200, wdpayMaxCents = 2_500_000;
    /** userId -> resourceId -> purchase or trial row. */
    public final Map<String, Map<String, Map<String, Object>>> purchases = new HashMap<>();
    public final Map<String, Map<String, Map<String, Object>>> trials = new HashMap<>();

    public Store() {
        seedContent();
    }

    /** What the payment service reports once a donor has paid: the payment is settled (a test's own call; nothing here charges). */
    public synchronized void markWdpayPaid(String paymentId, String payMethod) {
        for (Map<String, Object> p : wdpayPayments) {
            if (p.get("ID").equals(paymentId)) {
                p.put("status", 300);
                p.put("recordStatus", "settled");
                p.put("payMethod", payMethod);
                return;
            }
        }
        throw new IllegalArgumentException("no such payment: " + paymentId);
    }

    /** Told of each system message published (AppServer sends it to the connected users). */
    public java.util.function.Consumer<Map<String, Object>> onSystemMessage = m -> { };

    /** What an operator does to publish a system message to every user: the server holds it for the fetch (GET /v3/system/messages) and tells onSystemMessage. */
    public synchronized Map<String, Object> publishSystemMessage(String title, String content) {
        Map<String, Object> m = obj("messageId", (long) systemMessages.size() + 1, "messageTitle", title, "messageContent", content,
                "publishTime", now(), "publishId", nextSeq(), "status", 1, "topMessage", 0, "popMessage", 0, "flag", 0);
        systemMessages.add(m);
        onSystemMessage.accept(m);
        return m;
    }

    // ---- clock, ids, hashing

    public long now() {
        return fixedNowMillis != 0 ? fixedNowMillis : System.currentTimeMillis();
    }

    public long nextSeq() {
        return ++seq;
    }

    public long currentSeq() {
        return seq;
    }

    public String newId(String prefix) {
        return prefix + "-" + (idSeq++);
    }

    public String newToken(String prefix) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix).append('.');
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hash(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(("wd:" + (s == null ? "" : s)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A map from alternating keys and values, in order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- sessions

    public Session issue(String userId, boolean anonymous, String deviceId) {
        Session s = new Session(userId, anonymous, deviceId);
        s.accessToken = newToken(anonymous ? "anon" : "at") + "." + hash(userId).substring(0, 16); // header.payload.signature, as the app checks
        s.refreshToken = anonymous ? "" : newToken("rt");
        s.expiresAt = now() + accessTokenLifetime * 1000;
        s.refreshExpiresAt = anonymous ? 0 : now() + refreshTokenLifetime * 1000;
        sessionsByAccess.put(s.accessToken, s);
        if (!anonymous) sessionsByRefresh.put(s.refreshToken, s);
        return s;
    }

    /** The live session of an access token, or null (unknown, revoked or expired). */
    public Session sessionOf(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) return null;
        Session s = sessionsByAccess.get(accessToken);
        if (s == null || s.revoked || s.expiresAt <= now()) return null;
        return s;
    }

    public void revoke(Session s) {
        s.revoked = true;
        sessionsByAccess.remove(s.accessToken);
        if (s.refreshToken != null) sessionsByRefresh.remove(s.refreshToken);
    }

    public Account accountByLogin(String loginValue) {
        for (Account a : accounts.values()) {
            if (!a.deleted && (a.loginValue.equalsIgnoreCase(loginValue) || a.email.equalsIgnoreCase(loginValue)
                    || a.phone.equals(loginValue))) return a;
        }
        return null;
    }

    /** Creates an account; used by registration and by tests that need a user beforehand. */
    public Account createAccount(String accountType, String loginValue, String password, String nickName) {
        Account a = new Account(newId("u"), accountType, loginValue, password, nickName);
        accounts.put(a.userId, a);
        return a;
    }

    // ---- content

    private void seedContent() {
        long t = 1_700_000_000_000L;
        for (String[] p : Content.PARAMETERS) {
            parameters.add(obj("parameterName", p[0], "parameterValue", p[1], "lastUpdateTime", t));
        }
        long order = 1;
        for (String[] d : Content.DICTIONARY) {
            dictionary.add(obj("entryKey", d[1], "dictTypeKey", d[0], "entryName", d[2], "status", 1L,
                    "displayOrder", order++, "lastUpdateTime", t));
        }
        for (String[] s : Content.STRINGS) {
            strings.add(obj("stringKey", s[1], "stringValue", s[2], "language", s[0], "syncKey", nextSeq()));
        }
        systemMessages.add(obj("messageId", 1L, "messageTitle", "Welcome", "messageContent",
                "Thanks for trying the sample server.", "publishTime", t, "publishId", nextSeq(), "status", 1,
                "topMessage", 0, "popMessage", 0, "flag", 0));

        resourceTypes.add(obj("resourceTypeId", "bible", "resourceTypeName", "Bible", "resourceTypeDescription",
                "Bible versions", "syncKey", nextSeq()));
        resourceCategories.add(obj("categoryId", "bible", "resourceTypeId", "bible", "categoryName", "Bibles",
                "categoryDescription", "Bible versions", "status", 1, "displayOrder", 1, "syncKey", nextSeq()));
        resourceSeries.add(obj("seriesId", 1L, "categoryId", "bible", "seriesName", "Sample Versions",
                "seriesDescription", "Small versions for trying the app", "copyright", "Sample", "status", 1,
                "displayOrder", 1, "syncKey", nextSeq(), "public", 1));
        int shown = 1;
        for (Content.Version v : Content.bibles()) {
            bibles.put(v.resourceId, v);
            byte[] zip = bibleZip(v);
            String fileId = "file-" + v.resourceId;
            files.put(fileId, new Object[]{zip, "application/zip", v.abbr + ".zip"});
            Map<String, Object> books = new LinkedHashMap<>();
            for (Content.Chapter c : v.chapters) books.put(c.book, c.bookName);
            resources.put(v.resourceId, obj("resourceId", v.resourceId, "resourceTypeId", "bible",
                    "categoryId", "bible", "seriesId", 1L, "resourceName", v.name, "abbreviation", v.abbr,
                    "resourceDescription", v.description, "copyright", v.copyright,
                    "language", v.language, "version", 1, "fileId", fileId, "fileSize", (long) zip.length,
                    "md5", md5(zip), "chapterCount", v.chapters.size(), "books", new ArrayList<>(books.keySet()),
                    "resourceAbbrName", v.abbr, "files", List.of(obj("fileId", fileId, "fileFormatVersion", 1,
                            "downloadFileSize", (long) zip.length, "md5", md5(zip))),
                    "status", 1, "public", 1, "price", 0, "displayOrder", shown++, "syncKey", nextSeq()));
            // The English version is the text that the audio series 51 ("Readings", English) reads.
            if (v.language.equals("en")) resources.get(v.resourceId).put("attributes",
                    List.of(obj("attributeName", "audio_bible", "attributeValue", "51_en", "status", 1)));
        }

        java.io.File font = new java.io.File("stubs/server/fonts/Arvo-Regular.ttf");
        if (font.isFile()) {
            try {
                files.put("file-font-arvo", new Object[]{zipOf(font.getName(), java.nio.file.Files.readAllBytes(font.toPath())),
                        "application/zip", "arvo.zip"});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The commentary's download holds its EPUB (as a version's holds its .wd), in the commentaries' category.
        files.put("file-commentary-jhn", new Object[]{zipOf("notes-jhn.epub", commentaryZip()), "application/zip", "notes-jhn.zip"});
        resourceCategories.add(obj("categoryId", "epubCommentary", "resourceTypeId", "eBook", "categoryName", "Commentaries",
                "categoryDescription", "Notes on the Bible's books", "status", 1, "displayOrder", 2, "syncKey", nextSeq()));

        devotionCategories.add(obj("categoryId", 1L, "categoryName", "Daily", "imgPath", "img/daily.png",
                "language", "en", "displayOrder", 1L, "status", 1L, "syncKey", nextSeq()));
        long d = 1;
        for (Object[] c : Content.CHANNELS) {
            long id = (Long) c[0];
            channels.put(id, obj("channelId", id, "isPublic", 1L, "language", c[2], "channelType", 1L,
                    "channelName", c[1], "imgPath", "img/channel-" + id + ".png", "copyright", "Sample",
                    "description", c[3], "displayOrder", d++, "repeatEveryYear", 1L, "downloadable", 1L,
                    "isFinished", 0L, "copyrightHolderId", 1L, "status", 1L, "episodeCount", 0L,
                    "syncKey", nextSeq(), "createTime", t, "latestEpisodeCreateTime", t, "filters", new ArrayList<>()));
        }
        long sequence = 1;
        for (Object[] e : Content.EPISODES) {
            long id = (Long) e[0];
            long channelId = (Long) e[1];
            Map<String, Object> ch = channels.get(channelId);
            ch.put("episodeCount", ((Long) ch.get("episodeCount")) + 1);
            episodes.put(id, obj("episodeId", id, "channelId", channelId, "channelType", 1L, "title", e[2],
                    "summary", e[4], "fullSummary", e[4], "author", e[3], "month", e[6], "day", e[7],
                    "sequence", sequence++, "imgPath", "img/episode-" + id + ".png", "status", 1L,
                    "lastUpdateTime", t, "syncKey", nextSeq()));
            episodeContent.put(id, (String) e[5]);
            // An audio episode (type 1), in its channel's one album, carries its audio: a second of silence (fileId audio-ep-<episodeId>).
            byte[] wav = silentWav(1);
            files.put("audio-ep-" + id, new Object[]{wav, "audio/wav", "audio-ep-" + id + ".wav"});
            episodes.get(id).put("albumId", channelId);
            episodes.get(id).put("audio", obj("audioId", id, "fileId", "audio-ep-" + id, "md5", md5(wav),
                    "fileSize", (long) wav.length, "fileName", "audio-ep-" + id + ".wav", "duration", "00:01"));
        }

        long po = 1;
        for (Object[] c : Content.PLAN_CATEGORIES) {
            planCategories.add(obj("categoryId", c[0], "categoryName", c[1], "displayOrder", po++,
                    "categoryDescription", c[1], "status", 1L, "publishId", nextSeq(), "coverImgPath",
                    "img/plancat-" + c[0] + ".png", "language", c[2]));
        }
        for (Object[] p : Content.PLANS) {
            String[] days = (String[]) p[5];
            List<Map<String, Object>> dayList = new ArrayList<>();
            for (int i = 0; i < days.length; i++) {
                List<Map<String, Object>> contents = new ArrayList<>();
                for (String usfm : days[i].split(",")) contents.add(obj("contentType", 1, "usfm", usfm));
                dayList.add(obj("dayId", i + 1, "contents", contents));
            }
            plans.put((String) p[0], obj("planId", p[0], "planNumber", p[1], "planName", p[2], "planAbbrName",
                    ((String) p[2]).split(" ")[0], "categoryId", p[3], "language", p[4], "planDays", days.length,
                    "planDescription", "Read " + String.join(", ", days) + ".", "copyright", "Sample",
                    "detailRule", String.join(";", days), "fileId", "", "days", dayList, "status", 1,
                    "categories", List.of(obj("categoryId", p[3], "displayOrder", 1)), "syncKey", nextSeq()));
            plans.get(p[0]).put("publishId", plans.get(p[0]).get("syncKey"));
        }

        for (Object[] c : Content.CMS_CATEGORIES) {
            cmsCategories.add(obj("categoryId", c[0], "categoryName", c[1], "displayOrder", c[0], "status", 1L,
                    "copyright", "Sample", "imgPath", "", "categoryDescription", c[1], "calendarRelated", 0L,
                    "publishTime", t, "publishId", nextSeq()));
        }
        for (Object[] a : Content.CMS_ARTICLES) {
            long id = (Long) a[0];
            cmsArticles.put(id, obj("articleId", id, "categoryId", a[1], "year", 2024, "month", 1, "day", 1,
                    "articleTitle", a[2], "author", a[3], "translator", "", "imgPath", "", "audioId", 0L,
                    "articleSummary", a[4], "status", 1, "publishId", nextSeq(), "publishUser", "editor",
                    "publishTime", t));
            cmsContent.put(id, (String) a[5]);
        }
        for (Object[] c : Content.SENTENCE_CATEGORIES) {
            sentenceCategories.add(obj("categoryId", c[0], "categoryName", c[1], "displayOrder", 1L, "status", 1L,
                    "publishId", nextSeq()));
        }
        for (Object[] s : Content.SENTENCES) {
            sentences.add(obj("sentenceId", s[0], "categoryId", s[1], "year", 0, "month", s[2], "day", s[3],
                    "topic", s[4], "imgPath", "", "largeImgPath", "", "sentenceContent", s[5],
                    "sentenceDescription", s[4], "bibleReference", s[6], "status", 1, "publishTime", t,
                    "publishId", nextSeq()));
        }
        for (Object[] c : Content.AUDIO_CATEGORIES) {
            audioCategories.add(obj("categoryId", c[0], "parentCategoryId", c[1], "categoryName", c[2], "language", "en", "displayOrder", 1L, "status", 1L,
                    "publishId", nextSeq()));
        }
        for (Object[] a : Content.AUDIO_ALBUMS) {
            audioAlbums.add(obj("albumId", a[0], "categoryId", a[1], "albumName", a[2], "status", 1L,
                    "publishId", nextSeq()));
        }
        long track = 1;
        for (Object[] a : Content.AUDIOS) {
            byte[] wav = silentWav(1);
            String fileId = "audio-" + a[0];
            files.put(fileId, new Object[]{wav, "audio/wav", fileId + ".wav"});
            audios.add(obj("audioId", a[0], "albumId", a[1], "chapterUsfm", a[3], "audioName", a[2],
                    "composer", "", "artist", "Reader", "lyric", "", "lyricText", "", "lyricist", "",
                    "fileId", fileId, "md5", md5(wav), "audioSizeBytes", (long) wav.length, "track", track++,
                    "status", 1L, "publishId", nextSeq(), "publishTime", t, "lastUpdateTime", t));
        }
        // A devotion video's file (fileId video-<videoId>), its address given by /v3/media/downloadurl as the others'.
        files.put("video-3001", new Object[]{new byte[64], "video/mp4", "video-3001.mp4"});
        // Its video channel (channelType 2) in a category of its own, with one episode that carries that video.
        devotionCategories.add(obj("categoryId", 2L, "categoryName", "Videos", "imgPath", "img/videos.png",
                "language", "en", "displayOrder", 2L, "status", 1L, "syncKey", nextSeq()));
        Map<String, Object> videoChannel = new LinkedHashMap<>(channels.get(102L));
        videoChannel.putAll(obj("channelId", 301L, "channelType", 2L, "channelName", "Hymns on Video", "displayOrder", 4L,
                "episodeCount", 1L, "categoryIds", List.of(obj("categoryId", 2L, "displayOrder", 1L)), "syncKey", nextSeq()));
        channels.put(301L, videoChannel);
        Map<String, Object> videoEpisode = new LinkedHashMap<>(episodes.get(1101L));
        videoEpisode.remove("albumId");
        videoEpisode.remove("audio");
        videoEpisode.putAll(obj("episodeId", 3101L, "channelId", 301L, "channelType", 2L, "title", "Evening Hymn",
                "summary", "A hymn to end the day.", "fullSummary", "A hymn to end the day.", "videoId", 3001L,
                "video", obj("videoId", 3001L, "duration", "00:10", "files", List.of(obj("fileId", "video-3001", "dimensions", 720L,
                        "md5", md5(new byte[64]), "fileSize", 64L, "fileName", "video-3001.mp4"))), "syncKey", nextSeq()));
        episodes.put(3101L, videoEpisode);
        episodeContent.put(3101L, "");
        long to = 1;
        for (String[] p : Content.PRAY_TOPICS) {
            prayTopics.add(obj("topicId", p[0], "parentTopicId", p[1], "topicName", p[2], "displayOrder", to++,
                    "status", 1L, "syncKey", nextSeq()));
        }
        for (String[] f : Content.PRAY_FRAMEWORKS) {
            List<Map<String, Object>> movements = new ArrayList<>();
            for (String step : f[2].split("\\|")) movements.add(obj("phaseId", f[0] + "-" + (movements.size() + 1), "name", step, "order", (long) movements.size() + 1));
            prayFrameworks.add(obj("frameId", f[0], "frameFamilyId", f[3], "frameName", f[1], "language", "en", "displayOrder", (long) prayFrameworks.size() + 1,
                    "movements", movements, "status", 1L, "syncKey", nextSeq()));
        }
        for (String[] b : Content.PRAY_BRINGS) {
            prayBrings.add(obj("optionId", b[0], "optionGroup", Long.parseLong(b[1]), "optionName", b[2], "optionText", b[3],
                    "optionScriptures", b[4], "displayOrder", (long) prayBrings.size() + 1, "status", 1L, "syncKey", nextSeq()));
        }
        for (Object[] c : Content.PICTURE_CATEGORIES) {
            pictureCategories.add(obj("categoryId", c[0], "categoryName", c[1], "coverImage", "img/piccat-" + c[0] + ".png",
                    "categoryDescription", c[1], "displayOrder", (long) pictureCategories.size() + 1, "status", 1L, "publishId", nextSeq(), "publishTime", t));
        }
        // The home page: one container (verse of the day) in version 1, with a widget per verse.
        widgetContainers.add(obj("containerId", 71L, "homeType", "home", "language", "en", "containerKey", "daily_verse",
                "containerTitle", "Verse of the Day", "displayOrder", 1L, "status", 1L, "syncKey", nextSeq()));
        pageContainers.add(obj("containerId", 71L, "homeType", 1L, "language", "en", "containerKey", "daily_verse",
                "containerTitle", "Verse of the Day", "displayOrder", 1L, "status", 1L, "version", 1L, "lastUpdateTime", t, "syncKey", nextSeq()));
        widgetVersions.add(obj("containerId", 71L, "appKey", "", "versionId", 1L, "versionCode", 1L, "status", 1L, "syncKey", nextSeq()));
        // The audio tab's devotional container (home type 5) for this app's key: a widget per English channel.
        widgetContainers.add(obj("containerId", 72L, "homeType", "5", "language", "en", "containerKey", "devotionalContainer",
                "containerTitle", "Daily readings", "displayOrder", 2L, "status", 1L, "syncKey", nextSeq()));
        widgetVersions.add(obj("containerId", 72L, "appKey", "intl-android", "versionId", 2L, "versionCode", 1L, "status", 1L, "syncKey", nextSeq()));
        for (long channel : new long[]{101L, 102L}) {
            widgetDetails.add(obj("detailId", 7200L + channel, "containerId", 72L, "versionId", 2L, "imgPath", "img/channel-" + channel + ".png",
                    "widgetTitle", "", "widgetViewId", "channel", "widgetViewParam", "{\"channelId\":\"" + channel + "\"}", "displayOrder", channel,
                    "status", 1L, "syncKey", nextSeq(), "createTime", t, "lastUpdateTime", t));
        }
        // One more container of each kind the audio tab's list shows: an ad (its picture links the gift page), a banner, a dictionary.
        String[][] kinds = {{"73", "adContainer", "Give", ""}, {"74", "bannerContainer", "Read with us", "{\"url\":\"beltelix://plan/detail/ps\"}"},
                {"75", "dictionaryContainer", "Dictionaries", ""}};
        for (String[] k : kinds) {
            long id = Long.parseLong(k[0]);
            widgetContainers.add(obj("containerId", id, "homeType", "5", "language", "en", "containerKey", k[1], "containerTitle", k[2],
                    "defaultWidgetViewParam", k[3], "imgPath", "img/container-" + id + ".png", "displayOrder", id - 70, "status", 1L, "syncKey", nextSeq()));
            widgetVersions.add(obj("containerId", id, "appKey", "intl-android", "versionId", id - 70, "versionCode", 1L, "status", 1L, "syncKey", nextSeq()));
        }
        widgetDetails.add(obj("detailId", 7301L, "containerId", 73L, "versionId", 3L, "imgPath", "img/ad-give.png", "widgetTitle", "Give",
                "widgetViewId", "link", "widgetViewParam", "{\"url\":\"beltelix://mine/donation\"}", "displayOrder", 1L, "status", 1L, "syncKey", nextSeq(), "createTime", t, "lastUpdateTime", t));
        widgetDetails.add(obj("detailId", 7501L, "containerId", 75L, "versionId", 5L, "imgPath", "img/dict-names.png", "widgetTitle", "Bible names",
                "widgetDescription", "The people and places of the Bible", "widgetViewId", "dictionary", "widgetViewParam", "resourceId=dict-names",
                "displayOrder", 1L, "status", 1L, "syncKey", nextSeq(), "createTime", t, "lastUpdateTime", t));
        for (String usfm : new String[]{"PSA.23.1", "JHN.14.27"}) {
            widgetDetails.add(obj("detailId", 7100L + widgetDetails.size() + 1, "containerId", 71L, "versionId", 1L, "imgPath", "img/verse-" + usfm + ".png",
                    "widgetTitle", usfm, "widgetViewId", "verse", "widgetViewParam", usfm, "displayOrder", (long) widgetDetails.size() + 1,
                    "status", 1L, "syncKey", nextSeq(), "createTime", t, "lastUpdateTime", t));
        }
        // The home Bible page (home type 1): an ad above the entrances with one picture (it links the gift page), one below the audio with two.
        for (long position = 1; position <= 2; position++) {
            long id = 80 + position;
            homeContainers.add(obj("containerId", id, "homeType", 1L, "language", "en", "widgetType", "container", "widgetKey", "adContainer",
                    "containerTitle", "Bible page ad " + position, "containerViewParam", "{\"position\":\"" + position + "\"}", "displayOrder", position,
                    "status", 1L, "publishId", nextSeq(), "lastUpdateTime", t));
            for (long n = 1; n <= position; n++) {
                homeWidgets.add(obj("detailId", id * 100 + n, "containerId", id, "imgPath", "img/bible-ad-" + id + "-" + n + ".png", "widgetTitle", "Ad " + n,
                        "widgetViewId", "link", "widgetViewParam", "{\"url\":\"beltelix://mine/donation\"}", "displayOrder", n, "status", 1L,
                        "publishId", nextSeq(), "lastUpdateTime", t));
            }
        }
        for (Object[] pic : Content.PICTURES) {
            pictures.add(obj("imgId", pic[0], "categoryId", pic[1], "imageTitle", pic[2], "author", "Sample", "imgPath", "img/picture-" + pic[0] + ".png",
                    "displayOrder", (long) pictures.size() + 1, "status", 1L, "publishId", nextSeq(), "publishTime", t));
        }
    }

    /** A small commentary (notes on John 3, an EPUB): its anchors point verses at the notes' pages. */
    static byte[] commentaryZip() {
        String[][] entries = {
            {"mimetype", "application/epub+zip"},
            {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
            {"OEBPS/content.opf", "<package><manifest><item id=\"n1\" href=\"jhn3.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"n1\"/></spine></package>"},
            {"OEBPS/jhn3.xhtml", "<html><body><h1>Notes on John 3</h1><p id=\"v16\">3:16 God so loved the world: the gift is given to all who believe.</p></body></html>"},
            {"META-INF/anchors.xml", "<anchors><a ref=\"beltelix://bible/jhn.3.16\" href=\"OEBPS/jhn3.xhtml#v16\"/></anchors>"}};
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String[] e : entries) {
                    zip.putNextEntry(new ZipEntry(e[0]));
                    zip.write(e[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] zipOf(String name, byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(data);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The download file of a Bible version: a zip holding its file <resourceId>.wd, the version as JSON (what LocalBibleRepository reads). */
    static byte[] bibleZip(Content.Version v) {
        Map<String, Object> json = obj("resourceId", v.resourceId, "abbreviation", v.abbr, "name", v.name,
                "language", v.language);
        List<Object> chapters = new ArrayList<>();
        for (Content.Chapter c : v.chapters) {
            List<Object> verses = new ArrayList<>();
            for (int i = 0; i < c.verses.length; i++) {
                verses.add(obj("usfm", c.usfm() + "." + (i + 1), "verse", i + 1, "text", c.verses[i]));
            }
            chapters.add(obj("book", c.book, "bookName", c.bookName, "chapter", c.number, "usfm", c.usfm(),
                    "verses", verses));
        }
        json.put("chapters", chapters);
        return zipOf(v.resourceId + ".wd", new com.google.gson.Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** A mono 8 kHz 16-bit WAV of silence, the given number of seconds long. */
    static byte[] silentWav(int seconds) {
        int rate = 8000;
        int dataLen = rate * 2 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        return b.array();
    }
}
