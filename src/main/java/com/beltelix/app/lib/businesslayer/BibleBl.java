package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract facade over the native business layer; instances come from create and are backed by
 * CppProxy, which forwards every call to the native object held in nativeRef.
 */
public abstract class BibleBl {

    //--------------------------------------------------------------------
    // Class methods
    //--------------------------------------------------------------------
    public static native BibleBl create(Platform platform);

    //--------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------

    /**
     * Function: changeBibleVersion
     * Parameters:
     * resourceId - resource folder name of the bible version
     * Return value:
     * the result code of the change
     */
    public abstract int changeBibleVersion(String resourceId);

    /**
     * Function: getCurrentBibleVersion
     * Return value:
     * the current bible version.
     */
    public abstract ResourceEntity getCurrentBibleVersion();

    /**
     * Function: hasThisChapter
     * Parameters:
     * bibleChapterUsfm - bible chapter usfm
     * Return value:
     * true -  has this bible chapter.
     * false -  hasn't this bible chapter.
     */
    public abstract boolean hasThisChapter(String bibleChapterUsfm);

    /**
     * Function: checkLink
     * Parameters:
     * link - link text
     * language - language name
     * version - version name
     * Return value:
     * the usfm the link refers to
     */
    public abstract String checkLink(String link, String language, String version);

    /**
     * Function: getNextChapterUsfm
     * Parameters:
     * usfm - usfm id
     * isChapterList - determine the type of given usfm
     * Return value:
     * the next chapter usfm id of given usfm
     */
    public abstract String getNextChapterUsfm(String usfm, boolean isChapterList);

    /**
     * Function: getPreviousChapterUsfm
     * Parameters:
     * usfm - usfm id
     * isChapterList - determine the type of given usfm
     * Return value:
     * the previous chapter usfm id of given usfm
     */
    public abstract String getPreviousChapterUsfm(String usfm, boolean isChapterList);

    /**
     * Function: getNextChapterUsfmByLanguage
     * Parameters:
     * usfm - usfm id
     * isChapterList - determine the type of given usfm
     * Return value:
     * the next chapter usfm id of given usfm
     */
    public abstract String getNextChapterUsfmByLanguage(String usfm, boolean isChapterList);

    /**
     * Function: getPreviousChapterUsfmByLanguage
     * Parameters:
     * usfm - usfm id
     * isChapterList - determine the type of given usfm
     * Return value:
     * the previous chapter usfm id of given usfm
     */
    public abstract String getPreviousChapterUsfmByLanguage(String usfm, boolean isChapterList);

    /**
     * Function: getFirstLastChapterUsfm
     * Parameters:
     * isChapterList - determine the type of given usfm
     * Return value:
     * the first and last bible chapter usfm id list
     */
    public abstract ArrayList<String> getFirstLastChapterUsfm(boolean isChapterList);

    /**
     * Function: getChapterUsfm
     * Parameters:
     * chapterId - chapter id
     * isChapterList - determine the type of given chapter id
     * Return value:
     * the chapter usfm id of chapter id
     */
    public abstract String getChapterUsfm(int chapterId, boolean isChapterList);

    /**
     * Function: getBibleBookName
     * Parameters:
     * usfm - bible book usfm id
     * language - language name
     * Return value:
     * the bible book name of usfm id
     */
    public abstract String getBibleBookName(String usfm, String language);

    /**
     * Function: getBibleBookEntity
     * Parameters:
     * usfm - chapter usfm id or book usfm
     * Return value:
     * the bible book entity of usfm id
     */
    public abstract BibleBookEntity getBibleBookEntity(String usfm);

    /**
     * Function: getBibleBookEntityByResourceId
     * Parameters:
     * usfm - chapter usfm id or book usfm
     * resourceId - resource folder name
     * Return value:
     * the bible book entity of usfm id
     */
    public abstract BibleBookEntity getBibleBookEntityByResourceId(String usfm,
            String resourceId);

    /**
     * Function: getBibleBookEntityByLanguage
     * Parameters:
     * bookName - book name
     * language - language name
     * Return value:
     * the bible book entity of the given book name and language
     */
    public abstract BibleBookEntity getBibleBookEntityByLanguage(String bookName,
            String language);

    /**
     * Function: getBibleBookEntityList
     * Return value:
     * bible book entity list.
     */
    public abstract ArrayList<BibleBookEntity> getBibleBookEntityList();

    /**
     * Function: getBibleBookEntityListByLanguage
     * Parameters:
     * language - language name
     * Return value:
     * bible book entity list of the given language
     */
    public abstract ArrayList<BibleBookEntity> getBibleBookEntityListByLanguage(String language);

    /**
     * Function: getBibleChapterEntity
     * Parameters:
     * usfm - chapter usfm id or book usfm
     * Return value:
     * the bible chapter entity of usfm id
     */
    public abstract BibleChapterEntity getBibleChapterEntity(String usfm);

    /**
     * Function: getBibleChapterEntityByLanguage
     * Parameters:
     * chapterName - chapter name
     * language - language name
     * Return value:
     * the bible chapter entity of the given chapter name and language
     */
    public abstract BibleChapterEntity getBibleChapterEntityByLanguage(String chapterName,
            String language);

    /**
     * Function: getBibleChapterEntityList
     * Parameters:
     * usfm - chapter usfm id or book usfm
     * Return value:
     * bible chapter entity list of usfm id
     */
    public abstract ArrayList<BibleChapterEntity> getBibleChapterEntityList(String usfm);

    /**
     * Function: getBibleChapterEntityListByLanguage
     * Parameters:
     * usfm - chapter usfm id or book usfm
     * language - language name
     * Return value:
     * bible chapter entity list of usfm id in the given language
     */
    public abstract ArrayList<BibleChapterEntity> getBibleChapterEntityListByLanguage(String usfm,
            String language);

    /**
     * Function: getBibleChapterCount
     * Parameters:
     * canonicalOnly - if true,only statistical canonical part
     * Return value:
     * the number of bible chapter
     */
    public abstract int getBibleChapterCount(boolean canonicalOnly);

    /**
     * Function: getBibleVerseEntity
     * Parameters:
     * usfm - verse usfm id
     * startIndex - start verse id
     * Return value:
     * the verse of usfm id
     */
    public abstract BibleVerseEntity getBibleVerseEntity(String usfm, int startIndex);

    /**
     * Function: getBibleVerseEntityList
     * Parameters:
     * usfm - chapter usfm id or book usfm
     * Return value:
     * the verse entity list of usfm id
     */
    public abstract ArrayList<BibleVerseEntity> getBibleVerseEntityList(String usfm);

    /**
     * Function: getBibleVerseCompareEntityList
     * Parameters:
     * versions - versions to compare
     * usfm - chapter usfm id or book usfm
     * Return value:
     * the verse compare entity list of usfm id in the given versions
     */
    public abstract ArrayList<BibleVerseCompareEntity> getBibleVerseCompareEntityList(
            ArrayList<String> versions, String usfm);

    /**
     * Function: getBibleResourceEntities
     * Return value:
     * all resource entities
     */
    public abstract ArrayList<ResourceEntity> getBibleResourceEntities();

    /**
     * Function: getResourceEntityById
     * Parameters:
     * resourceId - resource folder name
     * Return value:
     * the resource entity of resource id
     */
    public abstract ResourceEntity getResourceEntityById(String resourceId);


    /**
     * Function: getBibleChapterUsxContent
     * Parameters:
     * inChapterUsfm - chapter usfm id
     * targetVersion - resource folder name
     * Return value:
     * the usxcontent of usfm id
     */
    public abstract UsxChapter getBibleChapterUsxContent(String inChapterUsfm,
            String targetVersion);


    /**
     * Function: getBiblePositionEntity
     * Parameters:
     * bibleReferenceString - bible reference text
     * localizationString - language name.
     * Return value:
     * 	the position entity given by bibleReferenceString
     */
    public abstract BiblePositionEntity getBiblePositionEntity(String bibleReferenceString,
            String localizationString);

    /**
     * Function: getResourceLanguage
     * Parameters:
     * resourceId - resource folder name
     * Return value:
     * the language string of resource
     */
    public abstract String getResourceLanguage(String resourceId);

    /**
     * Function: createSearchDb
     * Parameters:
     * bibleVersion - bible version
     * progress - progress callback
     */
    public abstract int createSearchDb(String bibleVersion, Progress progress);

    /**
     * Function: buildBibleFtsDb
     * Parameters:
     * bibleVersion - bible version
     */
    public abstract int buildBibleFtsDb(String bibleVersion, String language, String options);

    /**
     * Function: initSearchEngine
     * Parameters:
     * response - callback of the search engine
     */
    public abstract void initSearchEngine(Response response);


    /**
     * Returns how many hits the search yields; pair it with getSearchResult using the same search
     * string, scope, language and type so that the index ranges over this count.
     */
    public abstract int getSearchCount(String searchStr, String searchScope,
            String language, SearchType searchType);

    /**
     * Fetches one hit by index for the given query; the arguments should match those passed to
     * getSearchCount so the index refers to the same result set.
     */
    public abstract SearchEntity getSearchResult(String searchStr,
            String searchScope, String language, SearchType searchType, int index);
    /**
     * Function: getBibleVerseIndex
     * Return value:
     * the bible verse index.
     */
    public abstract String getBibleVerseIndex();

    /**
     * Tells whether a search database still has to be built for the language before searching in
     * it.
     */
    public abstract boolean needCreateSearchDb(String language);

    /**
     * Stores the verse index for the language and returns a native result code.
     */
    public abstract int saveBibleVerseIndex(String language);

    /**
     * Function: buildBibleLikeSearchDb
     * Parameters:
     * bibleVersion - bible version folder name
     * language - Resource localization language
     */
    public abstract int buildBibleLikeSearchDb(String bibleVersion,
            String language);

    /**
     * Extracts the links found in the text, returned as a list of strings.
     */
    public abstract ArrayList<String> getLinkFromText(String text);

    /**
     * Java side of a native object; each wrapper owns one native handle and must release it
     * exactly once, through destroy or finalize.
     */
    public static final class CppProxy extends BibleBl {

        /**
         * Guards destroy so the native object is freed once even when destroy and finalize both
         * run, or destroy is called from several threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Opaque native handle; it is passed as the first argument of every native_ method and
         * never changes after construction.
         */
        private final long nativeRef;

        /**
         * Private because instances are built only from native code with a handle already created
         * on that side.
         */
        private CppProxy(long nativeRef) {
            // A zero handle means there is no native object, so construction fails at once rather
            // than letting a later native call receive it.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Every override below hands its arguments, unchanged, to the matching native method along
         * with nativeRef; nothing is checked or converted on the Java side.
         */
        @Override
        public int changeBibleVersion(String version) {
            return native_changeBibleVersion(nativeRef, version);
        }

        @Override
        public ResourceEntity getCurrentBibleVersion() {
            return native_getCurrentBibleVersion(nativeRef);
        }

        @Override
        public boolean hasThisChapter(String bibleChapterUsfm) {
            return native_hasThisChapter(nativeRef, bibleChapterUsfm);
        }

        @Override
        public String checkLink(String link, String language, String version) {
            return native_checkLink(nativeRef, link, language, version);
        }

        @Override
        public String getNextChapterUsfm(String usfm, boolean isChapterList) {
            return native_getNextChapterUsfm(nativeRef, usfm, isChapterList);
        }

        @Override
        public String getPreviousChapterUsfm(String usfm, boolean isChapterList) {
            return native_getPreviousChapterUsfm(nativeRef, usfm, isChapterList);
        }

        @Override
        public String getNextChapterUsfmByLanguage(String usfm, boolean isChapterList) {
            return native_getNextChapterUsfmByLanguage(nativeRef, usfm, isChapterList);
        }

        @Override
        public String getPreviousChapterUsfmByLanguage(String usfm, boolean isChapterList) {
            return native_getPreviousChapterUsfmByLanguage(nativeRef, usfm, isChapterList);
        }

        @Override
        public ArrayList<String> getFirstLastChapterUsfm(boolean isChapterList) {
            return native_getFirstLastChapterUsfm(nativeRef, isChapterList);
        }

        @Override
        public String getChapterUsfm(int chapterId, boolean isChapterList) {
            return native_getChapterUsfm(nativeRef, chapterId, isChapterList);
        }

        @Override
        public String getBibleBookName(String usfm, String language) {
            return native_getBibleBookName(nativeRef, usfm, language);
        }

        @Override
        public BibleBookEntity getBibleBookEntity(String usfm) {
            return native_getBibleBookEntity(nativeRef, usfm);
        }

        @Override
        public BibleBookEntity getBibleBookEntityByResourceId(String usfm,
                String resourceId) {
            return native_getBibleBookEntityByResourceId(nativeRef, usfm, resourceId);
        }

        @Override
        public BibleBookEntity getBibleBookEntityByLanguage(String bookName, String language) {
            return native_getBibleBookEntityByLanguage(nativeRef, bookName, language);
        }

        @Override
        public ArrayList<BibleBookEntity> getBibleBookEntityList() {
            return native_getBibleBookEntityList(nativeRef);
        }

        @Override
        public ArrayList<BibleBookEntity> getBibleBookEntityListByLanguage(String language) {
            return native_getBibleBookEntityListByLanguage(nativeRef, language);
        }

        @Override
        public BibleChapterEntity getBibleChapterEntity(String usfm) {
            return native_getBibleChapterEntity(nativeRef, usfm);
        }

        @Override
        public BibleChapterEntity getBibleChapterEntityByLanguage(String chapterName,
                String language) {
            return native_getBibleChapterEntityByLanguage(nativeRef, chapterName, language);
        }

        @Override
        public ArrayList<BibleChapterEntity> getBibleChapterEntityList(String usfm) {
            return native_getBibleChapterEntityList(nativeRef, usfm);
        }

        @Override
        public ArrayList<BibleChapterEntity> getBibleChapterEntityListByLanguage(String usfm,
                String language) {
            return native_getBibleChapterEntityListByLanguage(nativeRef, usfm, language);
        }

        @Override
        public int getBibleChapterCount(boolean canonicalOnly) {
            return native_getBibleChapterCount(nativeRef, canonicalOnly);
        }

        @Override
        public BibleVerseEntity getBibleVerseEntity(String usfm, int startIndex) {
            return native_getBibleVerseEntity(nativeRef, usfm, startIndex);
        }

        @Override
        public ArrayList<BibleVerseEntity> getBibleVerseEntityList(String usfm) {
            return native_getBibleVerseEntityList(nativeRef, usfm);
        }

        @Override
        public ArrayList<BibleVerseCompareEntity> getBibleVerseCompareEntityList(
                ArrayList<String> versions, String usfm) {
            return native_getBibleVerseCompareEntityList(nativeRef, versions, usfm);
        }

        @Override
        public ArrayList<ResourceEntity> getBibleResourceEntities() {
            return native_getBibleResourceEntities(nativeRef);
        }

        @Override
        public ResourceEntity getResourceEntityById(String resourceId) {
            return native_getResourceEntityById(nativeRef, resourceId);
        }

        @Override
        public UsxChapter getBibleChapterUsxContent(String inChapterUsfm,
                String targetVersion) {
            return native_getBibleChapterUsxContent(nativeRef, inChapterUsfm, targetVersion);
        }

        @Override
        public BiblePositionEntity getBiblePositionEntity(String bibleReferenceString,
                String localizationString) {
            return native_getBiblePositionEntity(nativeRef, bibleReferenceString, localizationString);
        }

        @Override
        public String getResourceLanguage(String resourceId) {
            return native_getResourceLanguage(nativeRef, resourceId);
        }

        /**
         * The progress callback is passed straight to native code, which may call back into Java
         * while the database is being built.
         */
        @Override
        public int createSearchDb(String bibleVersion, Progress progress) {
            return native_createSearchDb(nativeRef, bibleVersion, progress);
        }

        @Override
        public int buildBibleFtsDb(String bibleVersion, String language, String options) {
            return native_buildBibleFtsDb(nativeRef, bibleVersion, language, options);
        }

        /**
         * The response object is handed to native code as the search engine callback and may be
         * called after this method returns.
         */
        @Override
        public void initSearchEngine(Response response) {
            native_initSearchEngine(nativeRef, response);
        }

        @Override
        public int getSearchCount(String searchStr, String searchScope, String language,
                SearchType searchType) {
            return native_getSearchCount(nativeRef, searchStr, searchScope, language, searchType);
        }

        @Override
        public SearchEntity getSearchResult(String searchStr, String searchScope,
                String language, SearchType searchType, int index) {
            return native_getSearchResult(nativeRef, searchStr, searchScope, language, searchType, index);
        }

        @Override
        public String getBibleVerseIndex() {
            return native_getBibleVerseIndex(nativeRef);
        }

        @Override
        public boolean needCreateSearchDb(String language) {
            return native_needCreateSearchDb(nativeRef, language);
        }

        @Override
        public int saveBibleVerseIndex(String language) {
            return native_saveBibleVerseIndex(nativeRef, language);
        }

        @Override
        public int buildBibleLikeSearchDb(String bibleVersion, String language) {
            return native_buildBibleLikeSearchDb(nativeRef, bibleVersion, language);
        }

        @Override
        public ArrayList<String> getLinkFromText(String text) {
            return native_getLinkFromText(nativeRef, text);
        }

        /**
         * Only the first call frees the native object; later calls do nothing. Methods called
         * after destroy still pass the stale handle to native code.
         */
        public void destroy() {
            // getAndSet flips the flag atomically, so only one caller ever reaches nativeDestroy.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        /**
         * Backstop for wrappers that were never destroyed explicitly; the atomic flag keeps it
         * from freeing the handle a second time.
         */
        @Override
        public void finalize() throws Throwable {
            destroy();
            // The superclass finalizer still runs after the native object has been released.
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);

        private native int native_changeBibleVersion(long nativeRef, String version);

        private native ResourceEntity native_getCurrentBibleVersion(long nativeRef);

        private native boolean native_hasThisChapter(long nativeRef, String bibleChapterUsfm);

        private native String native_checkLink(long nativeRef, String link, String language, String version);

        private native String native_getNextChapterUsfm(long nativeRef, String usfm, boolean isChapterList);

        private native String native_getPreviousChapterUsfm(long nativeRef, String usfm, boolean isChapterList);

        private native String native_getNextChapterUsfmByLanguage(long nativeRef, String usfm,
                boolean isChapterList);

        private native String native_getPreviousChapterUsfmByLanguage(long nativeRef, String usfm,
                boolean isChapterList);

        private native ArrayList<String> native_getFirstLastChapterUsfm(long nativeRef, boolean isChapterList);

        private native String native_getChapterUsfm(long nativeRef, int chapterId, boolean isChapterList);

        private native String native_getBibleBookName(long nativeRef, String usfm, String language);

        private native BibleBookEntity native_getBibleBookEntity(long nativeRef, String usfm);

        private native BibleBookEntity native_getBibleBookEntityByResourceId(long nativeRef, String usfm,
                String resourceId);

        private native BibleBookEntity native_getBibleBookEntityByLanguage(long nativeRef, String bookName,
                String language);

        private native ArrayList<BibleBookEntity> native_getBibleBookEntityList(long nativeRef);

        private native ArrayList<BibleBookEntity> native_getBibleBookEntityListByLanguage(long nativeRef,
                String language);

        private native BibleChapterEntity native_getBibleChapterEntity(long nativeRef, String usfm);

        private native BibleChapterEntity native_getBibleChapterEntityByLanguage(long nativeRef,
                String chapterName, String language);

        private native ArrayList<BibleChapterEntity> native_getBibleChapterEntityList(long nativeRef,
                String usfm);

        private native ArrayList<BibleChapterEntity> native_getBibleChapterEntityListByLanguage(long nativeRef,
                String usfm, String language);

        private native int native_getBibleChapterCount(long nativeRef, boolean canonicalOnly);

        private native BibleVerseEntity native_getBibleVerseEntity(long nativeRef, String usfm, int startIndex);

        private native ArrayList<BibleVerseEntity> native_getBibleVerseEntityList(long nativeRef, String usfm);

        private native ArrayList<BibleVerseCompareEntity> native_getBibleVerseCompareEntityList(long nativeRef,
                ArrayList<String> versions, String usfm);

        private native ArrayList<ResourceEntity> native_getBibleResourceEntities(long nativeRef);

        private native ResourceEntity native_getResourceEntityById(long nativeRef, String resourceId);

        private native UsxChapter native_getBibleChapterUsxContent(long nativeRef, String inChapterUsfm,
                String targetVersion);

        private native BiblePositionEntity native_getBiblePositionEntity(long nativeRef,
                String bibleReferenceString, String localizationString);

        private native String native_getResourceLanguage(long nativeRef, String resourceId);

        private native int native_createSearchDb(long nativeRef, String bibleVersion, Progress progress);

        private native int native_buildBibleFtsDb(long nativeRef, String bibleVersion, String language,
                String options);

        private native void native_initSearchEngine(long nativeRef, Response response);

        private native int native_getSearchCount(long nativeRef, String searchStr, String searchScope,
                String language, SearchType searchType);

        private native SearchEntity native_getSearchResult(long nativeRef, String searchStr, String searchScope,
                String language, SearchType searchType, int index);

        private native String native_getBibleVerseIndex(long nativeRef);

        private native boolean native_needCreateSearchDb(long nativeRef, String language);

        private native int native_saveBibleVerseIndex(long nativeRef, String language);

        private native int native_buildBibleLikeSearchDb(long nativeRef, String bibleVersion, String language);

        private native ArrayList<String> native_getLinkFromText(long nativeRef, String text);
    }
}
