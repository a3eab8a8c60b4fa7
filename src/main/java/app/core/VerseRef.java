/*
 * Turns verse ids, verse texts and reference strings into display text, reference labels and share
 * strings. References arrive as dotted keys whose first three characters are the book code,
 * optionally followed by '#verses' or a '-' range. parseBookChapter, parseReference and
 * formatRefString split these keys apart, and book names are looked up through
 * ServiceLocator.INSTANCE.getBookRepository(). Verses are handled as parallel verseIds/contents
 * lists, and isConsecutiveAhead and isConsecutiveBehind decide which neighbours form a run. Runs
 * become "a-b" labels, and gaps become ellipses in the joined text.
 */
package app.core;

import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.model.NoteVerseEntity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers for working with Bible verse references.
 */
public class VerseRef {

    /**
     * Book code and chapter number of a chapter reference.
     */
    public static class BookChapter {
        public String book;
        public int chapter;
    }

    /**
     * Result of parseReference: the -1 verse defaults mean no verse part was found, and book
     * starts as the empty string.
     */
    public static class ParsedReference {
        public String book = "";
        public int startVerse = -1;
        public int endVerse = -1;
    }

    /**
     * Collapses a list of verse numbers into ranges, e.g. "1-3,5".
     */
    public static String formatVerseList(ArrayList<Integer> verseIds) {
        // Empty lists give "" and a single id is returned bare, so the loop below always sees at
        // least two ids; ids are read in the given order and not sorted.
        if (verseIds.isEmpty()) return "";
        if (verseIds.size() == 1) return String.valueOf(verseIds.get(0));

        StringBuilder sb = new StringBuilder();
        // Walks every id except the last, which is appended after the loop. An id opens a run with
        // "-" when the next id is one greater, closes a run with "," when only the previous id is
        // one less, and is skipped when it sits inside a run. Example: [1,2,3,5] gives "1-",
        // nothing for 2, then "3,", then "5", so the result is "1-3,5".
        for (int i = 0; i < verseIds.size() - 1; i++) {
            // The first id has no predecessor, so only its successor decides between "-" and ",".
            if (i == 0) {
                sb.append(verseIds.get(i));
                if (isConsecutiveAhead(0, verseIds)) {
                    sb.append("-");
                } else {
                    sb.append(",");
                }
            } else if (isConsecutiveBehind(i, verseIds) || isConsecutiveAhead(i, verseIds)) {
                if (isConsecutiveBehind(i, verseIds) && !isConsecutiveAhead(i, verseIds)) {
                    sb.append(verseIds.get(i));
                    sb.append(",");
                } else if (!isConsecutiveBehind(i, verseIds) && isConsecutiveAhead(i, verseIds)) {
                    sb.append(verseIds.get(i));
                    sb.append("-");
                }
            } else {
                sb.append(verseIds.get(i));
                sb.append(",");
            }
        }
        sb.append(verseIds.get(verseIds.size() - 1));
        return sb.toString();
    }

    /**
     * Normalizes a chapter reference to "BOOK.chapter".
     */
    public static String toChapterKey(String ref) {
        // Because parseBookChapter takes the first three characters as the book and the text after
        // the fourth as the chapter, "GEN.12" yields "GEN.12", while input of four characters or
        // fewer yields ".1".
        BookChapter bc = parseBookChapter(ref);
        return bc.book + "." + bc.chapter;
    }

    /**
     * Titles are separated by "; " with none after the last; the counter i tracks the position
     * because the loop is a for-each.
     */
    public static String joinNoteTitles(ArrayList<NoteVerseEntity> noteVerses) {
        StringBuilder builder = new StringBuilder();
        int count = noteVerses.size();
        int i = 0;
        for (NoteVerseEntity noteVerse : noteVerses) {
            builder.append(noteVerse.getTitle());
            if (i < count - 1) builder.append("; ");
            i++;
        }
        return builder.toString();
    }

    /**
     * Example: ("Genesis", 1, "1-3", "TR") gives "Genesis 1:1-3 TR".
     */
    public static String formatReference(String bookName, int chapter, String verses, String translation) {
        return bookName + " " + chapter + ":" + verses + " " + translation;
    }

    /**
     * Uses the language-specific abbreviated book name, whereas fullReference uses the full name;
     * verseNumber is appended as given.
     */
    public static String abbreviatedReference(String ref, int verseNumber, String resId) {
        BookChapter bc = parseBookChapter(ref);
        String bookName = ServiceLocator.INSTANCE.getBookRepository().getBookForLanguage(bc.book, resId).getBookAbbrName();
        return bookName + " " + bc.chapter + ":" + verseNumber;
    }

    public static String fullReference(String ref, int verseNumber, String resId) {
        BookChapter bc = parseBookChapter(ref);
        String bookName = ServiceLocator.INSTANCE.getBookRepository().getBookForLanguage(bc.book, resId).getBookName();
        return bookName + " " + bc.chapter + ":" + verseNumber;
    }

    /**
     * The list must be non-empty, because the chapter, translation and resource id are taken from
     * its first element. The text built by buildVerseResult is then replaced with joinVerseTexts
     * output, which groups consecutive verses in the resource language.
     */
    public static BibleVerseResult buildCompareResult(ArrayList<BibleVerseCompareEntity> compareEntities) {
        ArrayList<Integer> verseIds = new ArrayList<>();
        ArrayList<String> contents = new ArrayList<>();
        for (BibleVerseCompareEntity compareEntity : compareEntities) {
            verseIds.add(compareEntity.getVerseEntity().getVerseId());
            contents.add(compareEntity.getVerseEntity().getContent());
        }

        BibleVerseCompareEntity first = compareEntities.get(0);
        BibleVerseResult result = buildVerseResult(
                verseIds, contents, first.getChapterUsfm(), first.getBibleAbbrName(), first.getBibleResId());
        result.text = joinVerseTexts(verseIds, contents,
                ServiceLocator.INSTANCE.getBookRepository().getResourceLanguage(first.getBibleResId()));
        return result;
    }

    /**
     * Takes the part before the first '-', so "3-5" gives 3; empty input gives 1, and 1 is also
     * the fallback passed to parseIntOrDefault.
     */
    public static int parseStartVerse(String verseKey) {
        if (verseKey.isEmpty()) return 1;
        return SearchKeys.parseIntOrDefault(verseKey.split("-")[0], 1);
    }

    /**
     * Formats "BOOK.chapter.verse" or "BOOK.chapter.verse-BOOK.chapter.verse" as a readable reference.
     */
    public static String formatRefString(String ref) {
        // Any shape that matches neither branch below falls through and returns "".
        if (ref.isEmpty()) return "";
        String formatted = "";
        // A single reference such as "GEN.1.3" splits into book, chapter and verse. The chapter is
        // kept as text and the verse is formatted with %d, giving "<book name> 1:3".
        if (!ref.contains("-")) {
            String[] split = ref.split("\\.");
            if (split.length > 2) {
                String bookAbbrName =
                        ServiceLocator.INSTANCE.getBookRepository().getBookName(LanguageUtils.getCurrentLanguage(), split[0].toUpperCase());
                formatted = String.format(Locale.US, "%s %s:%d",
                        bookAbbrName, split[1], SearchKeys.parseIntOrDefault(split[2], 0));
            }
        } else {
            // A range needs exactly one '-'. Only the start's book and chapter are used, and only
            // the verse is taken from the end part, so "GEN.1.3-GEN.1.5" gives "<book name>
            // 1:3-5".
            String[] split = ref.split("-");
            if (split.length == 2) {
                String[] startPart = split[0].toUpperCase().split("\\.");
                if (startPart.length > 2) {
                    String bookAbbrName =
                            ServiceLocator.INSTANCE.getBookRepository().getBookName(LanguageUtils.getCurrentLanguage(), startPart[0].toUpperCase());
                    String chapter = startPart[1];
                    int startVerse = SearchKeys.parseIntOrDefault(startPart[2], 0);
                    String[] endPart = split[1].toUpperCase().split("\\.");
                    if (endPart.length > 2) {
                        int endVerse = SearchKeys.parseIntOrDefault(endPart[2], 0);
                        formatted = String.format(Locale.US, "%s %s:%d-%d",
                                bookAbbrName, chapter, startVerse, endVerse);
                    }
                }
            }
        }
        return formatted;
    }

    /**
     * Returns the lone verse or the second part of a range, so "3" gives 3 and "3-5" gives 5.
     * Empty or non-numeric parts make Integer.parseInt throw, and the -1 default is kept.
     */
    public static int parseVerseNumber(String verse) {
        int verseNum = -1;
        String[] split = verse.split("-");
        try {
            if (split.length == 1) {
                verseNum = Integer.parseInt(split[0]);
            } else {
                verseNum = Integer.parseInt(split[1]);
            }
        } catch (Exception e) {
            // Unparsable input yields -1.
        }
        return verseNum;
    }

    /**
     * verseIds and contents must be parallel lists of equal length. When contents is empty, only
     * resourceId is set, and text, reference and shareUrl stay unset.
     */
    public static BibleVerseResult buildVerseResult(
            ArrayList<Integer> verseIds, ArrayList<String> contents,
            String ref, String translation, String resId) {
        BibleVerseResult bibleVerseResult = new BibleVerseResult();
        if (!contents.isEmpty()) {
            BookChapter bc = parseBookChapter(ref);
            BibleApiFacade bibleService = ServiceLocator.INSTANCE.getBookRepository();
            String resLanguage = bibleService.getResourceLanguage(resId);
            String bookName = bibleService.getBook(bc.book, resId).getBookName();
            boolean isChinese = LanguageUtils.isChineseCode(resLanguage);

            StringBuilder sb = new StringBuilder();
            // A single verse uses its text and id directly. Several verses are concatenated in
            // order, with an ellipsis after each verse whose successor is not consecutive; for
            // example, ids [1,2,4] give t1+t2+"..."+t4 with the label "1-2,4".
            if (verseIds.size() == 1) {
                bibleVerseResult.text = contents.get(0);
                bibleVerseResult.reference = formatReference(bookName, bc.chapter, String.valueOf(verseIds.get(0)), translation);
                bibleVerseResult.verseNumber = String.valueOf(verseIds.get(0));
            } else {
                String verseLabel = formatVerseList(verseIds);
                for (int i = 0; i < contents.size() - 1; i++) {
                    sb.append(contents.get(i));
                    if (!isConsecutiveAhead(i, verseIds)) {
                        if (!isChinese) {
                            sb.append("...");
                        } else {
                            // Chinese-language resources get two U+2026 characters instead of
                            // three dots, as in joinVerseTexts.
                            sb.append("\u2026\u2026");
                        }
                    }
                }
                sb.append(contents.get(contents.size() - 1));
                bibleVerseResult.text = sb.toString();
                bibleVerseResult.reference = formatReference(bookName, bc.chapter, verseLabel, translation);
                bibleVerseResult.verseNumber = verseLabel;
            }
            // The share string is built from the first verse id only.
            bibleVerseResult.shareUrl = buildShareUrl(resId, ref, verseIds.get(0));
        }
        bibleVerseResult.resourceId = resId;
        return bibleVerseResult;
    }

    /**
     * The result starts with a newline, and ref and resId are lowercased. The resource id is
     * appended only when it differs from the default language reported by nativeApi().
     */
    public static String buildShareUrl(String resId, String ref, int startVerse) {
        if (resId.equals(ServiceLocator.INSTANCE.getBookRepository().nativeApi().getDefaultLanguage())) {
            return "\nhttps://verses.example/" + ref.toLowerCase() + "." + startVerse;
        }
        return "\nhttps://verses.example/" + ref.toLowerCase() + "." + startVerse + "." + resId.toLowerCase();
    }

    public static String stripHashSuffix(String ref) {
        int hashIndex = ref.indexOf('#');
        // Only a '#' after position 0 is cut, so "GEN.1#3" gives "GEN.1" while "#3" is returned
        // unchanged.
        if (hashIndex > 0) {
            ref = ref.substring(0, hashIndex);
        }
        return ref;
    }

    /**
     * Prefixes the text with the formatted reference as "Ref##text".
     */
    public static String appendRefHash(String text, String ref) {
        String refStr = formatRefString(ref);
        // If the text is empty or the reference can't be formatted, the text is returned
        // unchanged; appendRefInParens follows the same rule.
        if (!text.isEmpty() && !refStr.isEmpty()) {
            return refStr + "##" + text;
        }
        return text;
    }

    /**
     * Appends "(Ref)" after the text.
     */
    public static String appendRefInParens(String text, String ref) {
        String refStr = formatRefString(ref);
        if (!text.isEmpty() && !refStr.isEmpty()) {
            return text + "(" + refStr + ")";
        }
        return text;
    }

    /**
     * A null verse gives "". Otherwise the book name comes from getBook for resId, and the verse
     * id follows the chapter.
     */
    public static String formatVerseReference(BibleVerseEntity verse, String resId) {
        if (verse == null) return "";
        BookChapter bc = parseBookChapter(verse.getChapterUsfm());
        BibleApiFacade bibleService = ServiceLocator.INSTANCE.getBookRepository();
        String bookName = bibleService.getBook(bc.book, resId).getBookName();
        return bookName + " " + bc.chapter + ":" + verse.getVerseId();
    }

    /**
     * Empty ids and ids starting with "Article." are rejected before ReferenceValidator sees the
     * id, which it checks with any '#' suffix removed.
     */
    public static boolean isReadableRef(String bookId) {
        return !bookId.isEmpty()
                && !bookId.startsWith("Article.")
                && !ReferenceValidator.isValid(stripHashSuffix(bookId));
    }

    public static String joinVerseTexts(ArrayList<Integer> verseIds, ArrayList<String> contents, String resLanguage) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> groupTexts = new ArrayList<>();
        // Each verse text joins the current group. Whenever the next id is not consecutive, the
        // group is flushed through VerseTextJoiner followed by an ellipsis. The last group is
        // flushed after the loop without one, so [1,2,4] gives join(t1,t2)+"..."+join(t4).
        for (int i = 0; i < contents.size(); i++) {
            groupTexts.add(contents.get(i));
            if (i < contents.size() - 1 && !isConsecutiveAhead(i, verseIds)) {
                sb.append(VerseTextJoiner.INSTANCE.join(groupTexts, resLanguage));
                sb.append(LanguageUtils.isChineseCode(resLanguage) ? "\u2026\u2026" : "...");
                groupTexts.clear();
            }
        }
        sb.append(VerseTextJoiner.INSTANCE.join(groupTexts, resLanguage));
        return sb.toString();
    }

    public static boolean isConsecutiveAhead(int i, ArrayList<Integer> verseIds) {
        // The bounds check makes the last index return false instead of reading past the end; the
        // result is true only when the next id is exactly one greater.
        return i < verseIds.size() - 1 && verseIds.get(i + 1) - verseIds.get(i) == 1;
    }

    public static boolean isConsecutiveBehind(int i, ArrayList<Integer> verseIds) {
        // Index 0 always returns false; otherwise the result is true only when the previous id is
        // exactly one less.
        return i > 0 && verseIds.get(i - 1) - verseIds.get(i) == -1;
    }

    /**
     * "GEN.1#3-5" yields book "GEN.1" with verses 3 and 5, and "GEN.1#7" sets both verses to 7.
     * Without a '#' after position 0, the whole string becomes the book and the verses stay -1,
     * which is also the fallback for unparsable numbers.
     */
    public static ParsedReference parseReference(String ref) {
        int hashIndex = ref.indexOf('#');
        ParsedReference parsedRef = new ParsedReference();
        if (hashIndex > 0) {
            parsedRef.book = ref.substring(0, hashIndex);
            String[] split = ref.substring(hashIndex + 1).split("-");
            if (split.length >= 2) {
                parsedRef.startVerse = SearchKeys.parseIntOrDefault(split[0], -1);
                parsedRef.endVerse = SearchKeys.parseIntOrDefault(split[1], -1);
            } else {
                parsedRef.endVerse = SearchKeys.parseIntOrDefault(split[0], -1);
                parsedRef.startVerse = parsedRef.endVerse;
            }
        } else {
            parsedRef.book = ref;
        }
        return parsedRef;
    }

    public static BookChapter parseBookChapter(String bookId) {
        BookChapter bc = new BookChapter();
        // Needs more than four characters: characters 0-2 are the book, character 3 is skipped as
        // a separator, and the rest is the chapter with 1 as fallback. So "GEN.12" gives GEN and
        // 12, while "GEN" gives "" and 1.
        if (!bookId.isEmpty() && bookId.length() > 4) {
            bc.book = bookId.substring(0, 3);
            bc.chapter = SearchKeys.parseIntOrDefault(bookId.substring(4), 1);
        } else {
            bc.book = "";
            bc.chapter = 1;
        }
        return bc;
    }
}
