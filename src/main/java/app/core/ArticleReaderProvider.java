/*
 * Serves a reading plan's entries to the reader as pageable chapters keyed by string. Each
 * position in the plan's detail list maps to a key: "Article.<planId>.<articleId>" for plan
 * articles, otherwise the entry's chapter usfm. getNextKey, getPreviousKey and selectChapter
 * navigate by scanning those keys or usfms. loadChapter sends article keys to loadArticle, which
 * fetches the article from the local plan store, records its load state in loadStates, turns its
 * HTML into spanned text and cuts that text into sentence items. Any other key goes to the
 * inherited Bible loading path, and videos found on articles are kept for getVideo.
 */
package app.core;

import android.app.Activity;
import android.os.Trace;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.beltelix.app.wedevotebible.model.BibleChapterEntity;
import com.beltelix.app.wedevotebible.model.PlanArticleEntity;
import com.beltelix.app.wedevotebible.model.PlanArticleLoadState;
import com.beltelix.app.wedevotebible.model.PlanDetailEntity;
import com.beltelix.app.wedevotebible.model.VideoEntity;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleReaderProvider extends BookRepository {
    /**
     * Any single character of this string ends a sentence in splitSentences; it is public and
     * static, so a change affects every instance.
     */
    public static String sentenceDelimiters = "\uff0c\u3002\uff1b\uff01\uff1f,.!?;";
    /**
     * Keyed by article key and filled only by loadArticle when the article has a positive video
     * id, so a key stays absent until its article has loaded.
     */
    public final ConcurrentHashMap<String, VideoEntity> videos = new ConcurrentHashMap<>();
    /**
     * Keyed by article key; each loadArticle call overwrites the entry, so getLoadState reports
     * the latest load's outcome and returns null for keys not yet loaded.
     */
    public final ConcurrentHashMap<String, PlanArticleLoadState> loadStates = new ConcurrentHashMap<>();
    public Activity activity;

    public ArticleReaderProvider(PlanReadArgs chapterList, Activity activity) {
        // chapters is the inherited field whose detail list every lookup here reads.
        this.chapters = chapterList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return chapters.getDetails().size();
    }

    /**
     * A null article and a non-displayable one are treated alike, and loadArticle sends both
     * through the loader.
     */
    public static boolean isMissing(PlanArticleEntity planArticleEntity) {
        return planArticleEntity == null || !planArticleEntity.isDisplayable();
    }

    @Override
    public String getNextKey(String value) {
        // Linear scan returning the key after the first match, or "" when the match is the last
        // entry or nothing matches; with keys a, b, c, both "c" and "x" give "".
        for (int i = 0; i < chapters.getDetails().size(); i++) {
            if (value.equals(getKeyAt(i))) {
                if (i < chapters.getDetails().size() - 1) {
                    return getKeyAt(i + 1);
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    @Override
    public PlanArticleLoadState getLoadState(String keyAt) {
        return loadStates.get(keyAt);
    }

    @Override
    public String getPreviousKey(String value) {
        // Mirror of getNextKey: "" when the match is the first entry or nothing matches.
        for (int i = 0; i < chapters.getDetails().size(); i++) {
            if (value.equals(getKeyAt(i))) {
                if (i > 0) {
                    return getKeyAt(i - 1);
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    @Override
    public String getKeyAt(int i) {
        // Indexes at or past the end yield "" rather than throwing, the same "no key" value the
        // neighbour lookups return.
        if (i >= chapters.getDetails().size()) {
            return "";
        }
        PlanDetailEntity planDetailEntity = chapters.getDetails().get(i);
        // A non-empty article id makes this an article entry; plan "p1" with article "42" gives
        // "Article.p1.42", which fetchArticle later splits back apart.
        if (!planDetailEntity.getPlanArticleId().isEmpty()) {
            return "Article." + planDetailEntity.getPlanId() + "." + planDetailEntity.getPlanArticleId();
        }
        return planDetailEntity.getChapterUsfm();
    }

    @Override
    public VideoEntity getVideo(String chapterUsfm) {
        // Guarded because ConcurrentHashMap throws on a null key passed to get.
        if (chapterUsfm == null) {
            return null;
        }
        return videos.get(chapterUsfm);
    }

    @Override
    public boolean isDownloaded(String chapterUsfm) {
        int index = indexOfChapter(chapterUsfm);
        if (index >= 0) {
            return chapters.isDownloaded(index);
        }
        // Keys that match no entry's chapter usfm are reported as downloaded.
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void selectChapter(String chapterUsfm) {
        // An unknown usfm leaves the current index unchanged.
        int index = indexOfChapter(chapterUsfm);
        if (index >= 0) {
            chapters.setIndex(index);
        }
    }

    @Override
    public Chapter loadChapter(String chapterUsfm) {
        if (!chapterUsfm.startsWith("Article.")) {
            return super.loadChapter(chapterUsfm);
        }
        // The trace section is closed in finally, so it ends even when loading throws.
        Trace.beginSection("reader.chapter");
        try {
            return loadArticle(chapterUsfm);
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public Chapter loadChapterContent(String chapterUsfm) {
        // verseId stays "" unless the key has a '#' suffix and isDownloaded reports false for the
        // whole key, suffix included.
        String verseId = "";
        String usfm = chapterUsfm;
        // The key may carry a verse id after '#'.
        int pos = chapterUsfm.indexOf(35);
        if (pos > 0) {
            usfm = chapterUsfm.substring(0, pos);
            if (!isDownloaded(chapterUsfm)) {
                verseId = chapterUsfm.substring(pos + 1);
            }
        }
        ChapterTextBuilder builder = new ChapterTextBuilder(usfm, verseId);
        BibleChapterEntity item = ServiceLocator.INSTANCE.getBibleService().getChapter(usfm);
        // Verse infos, rendered text and range offsets all come from the same builder, so they
        // describe the same text.
        Chapter chapter = new Chapter(item, builder.getVerseInfos(), builder.render("\n\n\n\n"), builder.getRangeOffsets());
        chapter.setHeaders(builder.buildHeader());
        // Links are switched off in exactly the case that kept a verse id above.
        if (pos > 0 && !isDownloaded(chapterUsfm)) {
            chapter.setLinksEnabled(false);
        }
        return chapter;
    }

    public final Chapter loadArticle(String key) {
        // The first attempt is a plain lookup in the local plan store.
        PlanArticleEntity result = fetchArticle(key);
        PlanArticleLoadState loadState = PlanArticleLoadState.Ready;
        if (isMissing(result)) {
            // For a missing article, the loader is asked for its state, and the store is tried
            // once more only when that state is Ready; a second miss is recorded as Failed.
            loadState = PlanArticleLoader.loadArticleState(key);
            if (loadState == PlanArticleLoadState.Ready) {
                result = fetchArticle(key);
                if (isMissing(result)) {
                    loadState = PlanArticleLoadState.Failed;
                }
            }
        }
        loadStates.put(key, loadState);

        SpannableStringBuilder spannableStringBuilder;
        if (loadState != PlanArticleLoadState.Ready) {
            if (loadState == PlanArticleLoadState.NeedDownload) {
                // NeedDownload starts a resource download with a null callback, and this call
                // still returns the state message page.
                PlanArticleLoader.downloadArticleResource(key, null);
            }
            spannableStringBuilder = buildSpannable(" <p>" + PlanArticleLoader.stateMessage(loadState) + "</p>");
        } else {
            spannableStringBuilder = buildSpannable(" " + result.getArticleContent());
            if (result.getVideoId() > 0) {
                videos.put(key, EpisodePlayer.INSTANCE.toVideoEntity(result));
            }
        }
        // Article pages get a placeholder chapter entity whose id is the article key.
        BibleChapterEntity detail = new BibleChapterEntity(key, "", 0, false, false);
        // The sentence ranges are offsets into this same builder's text, which the returned
        // chapter carries.
        ArrayList<VerseItem> verses = splitSentences(spannableStringBuilder);
        return new Chapter(detail, verses, spannableStringBuilder);
    }

    /** An article's HTML as spanned text (the platform's HTML reader; the page renderer sets the size). */
    public static SpannableStringBuilder buildSpannable(String html) {
        return new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    public final ArrayList<VerseItem> splitSentences(SpannableStringBuilder sb) {
        // Each delimiter closes one item covering start through the delimiter inclusive: "Hi. Yo!"
        // gives "Hi." at (0,3) and " Yo!" at (3,4). Text after the last delimiter gets no item,
        // text without any delimiter gives an empty list, and ids count up from 1.
        ArrayList<VerseItem> items = new ArrayList<>();
        String s = sb.toString();
        int start = 0;
        int len = s.length();
        int id = 1;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (sentenceDelimiters.indexOf(c) != -1) {
                VerseItem item = new VerseItem(id++);
                item.setCallback(new TextRange(start, i - start + 1));
                item.setTitle("");
                // Both branches take the same characters, since at the final index
                // substring(start) equals substring(start, i + 1).
                if (i == len - 1)
                    item.setSubtitle(s.substring(start));
                else
                    item.setSubtitle(s.substring(start, i + 1));
                items.add(item);
                start = i + 1;
            }
        }
        return items;
    }

    public final PlanArticleEntity fetchArticle(String key) {
        try {
            // Splits on '.'; a malformed key with too few parts or a non-numeric article id throws
            // inside the try and becomes null, which isMissing treats as a missing article.
            String[] items = key.split("\\.");
            return ServiceLocator.INSTANCE.getLocalPlanStore().getPlanArticle(items[1], Long.parseLong(items[2].trim()));
        } catch (Exception ignored) {
            return null;
        }
    }

    public final int indexOfChapter(String chapterUsfm) {
        // Compares by chapter usfm only, not by the article key getKeyAt builds, and returns the
        // first match or -1.
        ArrayList<PlanDetailEntity> items = this.chapters.getDetails();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getChapterUsfm().equals(chapterUsfm)) {
                return i;
            }
        }
        return -1;
    }
}
