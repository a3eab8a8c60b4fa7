/*
 * Declares the devotional-content business operations: articles and their content, reading
 * percentages, categories and their date ranges, daily sentences, picture categories and picture
 * lists, and visited-category bookkeeping. Each operation is abstract, and CppProxy implements
 * them by passing its stored native handle and the arguments to a matching private native method
 * and returning the result unchanged. Instances come from the static native create method. A
 * CppProxy owns one native object, which destroy releases once, or which finalize releases if
 * destroy was never called.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

// 聖經文學的靈修相關內容商業邏輯層
public abstract class DevotionsBl {

    /**
     * Implemented in native code: it receives the Platform and returns the instance that native
     * code builds.
     */
    public static native DevotionsBl create(Platform aPlatform);

    /**
     * Article content is delivered into the ArticleDataTransfer argument, while the int result
     * comes straight back from native code.
     */
    public abstract int getDevotionArticleContent(long aArtideId, ArticleDataTransfer aDataTransfer);

    /**
     * Selects the article by category and a separate year, month and day, and hands its content to
     * the transfer object.
     */
    public abstract int getDevotionArticleContentByDate(int aCategoryId, int aYear, int aMonth, int aDay, ArticleDataTransfer aDataTransfer);

    public abstract int getDevotionArticleCount(int aCategoryId);

    /**
     * Returns the list built by native code for the category and order type; the Java side does no
     * sorting or filtering.
     */
    public abstract ArrayList<DevotionArticleEntity> getDevotionArticleEntityList(int aCategoryId, ArticleOrderType aOrderType, int aHisArticleIdCount);

    /**
     * Takes the date as one int, unlike the other date-based methods, which take year, month and
     * day separately.
     */
    public abstract ArrayList<DevotionArticleEntity> getDevotionArticleEntityListByDate(int aCategoryId, int aDate, int aNum);

    /**
     * Read side of the per-article percentage that setDevotionArticlePercent stores; both are
     * keyed by the long article id.
     */
    public abstract int getDevotionArticlePercent(long aArticleId);

    public abstract ArrayList<DateRangeEntity> getDevotionCategoryDateRange(int aCategoryId);

    public abstract DevotionCategoryEntity getDevotionCategoryEntity(int aCategoryId);

    public abstract ArrayList<DevotionCategoryEntity> getDevotionCategoryEntityList();

    public abstract DevotionArticleEntity getDevotionLatestArticleEntity(int aCategoryId, int aYear, int aMonth, int aDay);

    public abstract ArrayList<DevotionDailySentenceCategoryEntity> getDevotionDailySentenceCategoryEntityList();

    public abstract DevotionDailySentenceEntity getDevotionDailySentenceEntity(int aYear, int aMonth, int aDay);

    public abstract DevotionDailySentenceEntity getDevotionDailySentenceEntityById(int aSentenceId);

    /**
     * limit is passed through unchanged; no bound or sign check is made on the Java side.
     */
    public abstract ArrayList<DevotionDailySentenceEntity> getDevotionDailySentenceEntityList(int aCategoryId, int limit);

    public abstract ArrayList<PictureCategoryEntity> getPictureCategoryEntityList(int aGetFirstFew);

    public abstract int getPictureCategoryCount();

    public abstract ArrayList<String> getPictureList(int aCategoryId, int aCount);

    /**
     * The percentage is passed to native code without clamping, so values outside 0 to 100 are not
     * rejected here.
     */
    public abstract void setDevotionArticlePercent(long aArticleId, int aPercent);

    public abstract int saveVisitedCategory(int aCategory);

    public abstract void syncVisitedCategoryArticle();

    /**
     * Concrete implementation: each override passes its own nativeRef and the caller's arguments
     * to a private native method of the same name with a native_ prefix.
     */
    public static final class CppProxy extends DevotionsBl
    {
        /**
         * Atomic flag shared by destroy and finalize, so the native object is freed at most once
         * even if both run or several threads call destroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Handle to the native object, fixed at construction and passed as the first argument of
         * every native call.
         */
        private final long nativeRef;
        /**
         * Private, so it is not reachable from outside this class in Java; a zero handle throws a
         * RuntimeException, so a constructed proxy never holds zero.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet returns the previous value atomically: only the first caller sees false
            // and releases the native object, and later calls do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // Releases the native object if it was never destroyed explicitly; if it already was,
            // the flag makes this a no-op.
            destroy();
            super.finalize();
        }

        @Override
        public int getDevotionArticleContent(long aArtideId, ArticleDataTransfer aDataTransfer)
        {
            // Forwards unchanged, for example passing article id 42 and the transfer object along
            // with this proxy's handle.
            return native_getDevotionArticleContent(this.nativeRef, aArtideId, aDataTransfer);
        }
        private native int native_getDevotionArticleContent(long _nativeRef, long aArtideId, ArticleDataTransfer aDataTransfer);

        @Override
        public int getDevotionArticleContentByDate(int aCategoryId, int aYear, int aMonth, int aDay, ArticleDataTransfer aDataTransfer)
        {
            return native_getDevotionArticleContentByDate(this.nativeRef, aCategoryId, aYear, aMonth, aDay, aDataTransfer);
        }
        private native int native_getDevotionArticleContentByDate(long _nativeRef, int aCategoryId, int aYear, int aMonth, int aDay, ArticleDataTransfer aDataTransfer);

        @Override
        public int getDevotionArticleCount(int aCategoryId)
        {
            return native_getDevotionArticleCount(this.nativeRef, aCategoryId);
        }
        private native int native_getDevotionArticleCount(long _nativeRef, int aCategoryId);

        @Override
        public ArrayList<DevotionArticleEntity> getDevotionArticleEntityList(int aCategoryId, ArticleOrderType aOrderType, int aHisArticleIdCount)
        {
            return native_getDevotionArticleEntityList(this.nativeRef, aCategoryId, aOrderType, aHisArticleIdCount);
        }

        private native ArrayList<DevotionArticleEntity> native_getDevotionArticleEntityList(long _nativeRef, int aCategoryId, ArticleOrderType aOrderType, int aHisArticleIdCount);

        @Override
        public ArrayList<DevotionArticleEntity> getDevotionArticleEntityListByDate(int aCategoryId, int aDate, int aNum)
        {
            return native_getDevotionArticleEntityListByDate(this.nativeRef, aCategoryId, aDate, aNum);
        }

        private native ArrayList<DevotionArticleEntity> native_getDevotionArticleEntityListByDate(long _nativeRef, int aCategoryId, int aDate, int aNum);

        @Override
        public int getDevotionArticlePercent(long aArticleId)
        {
            return native_getDevotionArticlePercent(this.nativeRef, aArticleId);
        }
        private native int native_getDevotionArticlePercent(long _nativeRef, long aArticleId);

        @Override
        public ArrayList<DateRangeEntity> getDevotionCategoryDateRange(int aCategoryId)
        {
            return native_getDevotionCategoryDateRange(this.nativeRef, aCategoryId);
        }
        private native ArrayList<DateRangeEntity> native_getDevotionCategoryDateRange(long _nativeRef, int aCategoryId);

        @Override
        public DevotionCategoryEntity getDevotionCategoryEntity(int aCategoryId)
        {
            return native_getDevotionCategoryEntity(this.nativeRef, aCategoryId);
        }
        private native DevotionCategoryEntity native_getDevotionCategoryEntity(long _nativeRef, int aCategoryId);


        @Override
        public ArrayList<DevotionCategoryEntity> getDevotionCategoryEntityList()
        {
            return native_getDevotionCategoryEntityList(this.nativeRef);
        }
        private native ArrayList<DevotionCategoryEntity> native_getDevotionCategoryEntityList(long _nativeRef);

        @Override
        public ArrayList<DevotionDailySentenceCategoryEntity> getDevotionDailySentenceCategoryEntityList()
        {
            return native_getDevotionDailySentenceCategoryEntityList(this.nativeRef);
        }
        private native ArrayList<DevotionDailySentenceCategoryEntity> native_getDevotionDailySentenceCategoryEntityList(long _nativeRef);

        @Override
        public DevotionDailySentenceEntity getDevotionDailySentenceEntity(int aYear, int aMonth, int aDay)
        {
            return native_getDevotionDailySentenceEntity(this.nativeRef, aYear, aMonth, aDay);
        }
        private native DevotionDailySentenceEntity native_getDevotionDailySentenceEntity(long _nativeRef, int aYear, int aMonth, int aDay);

        @Override
        public DevotionDailySentenceEntity getDevotionDailySentenceEntityById(int aSentenceId)
        {
            return native_getDevotionDailySentenceEntityById(this.nativeRef, aSentenceId);
        }
        private native DevotionDailySentenceEntity native_getDevotionDailySentenceEntityById(long _nativeRef, int aSentenceId);

        @Override
        public ArrayList<DevotionDailySentenceEntity> getDevotionDailySentenceEntityList(int aCategoryId, int limit)
        {
            return native_getDevotionDailySentenceEntityList(this.nativeRef, aCategoryId, limit);
        }
        private native ArrayList<DevotionDailySentenceEntity> native_getDevotionDailySentenceEntityList(long _nativeRef, int aCategoryId, int limit);

        @Override
        public DevotionArticleEntity getDevotionLatestArticleEntity(int aCategoryId, int aYear, int aMonth, int aDay)
        {
            return native_getDevotionLatestArticleEntity(this.nativeRef, aCategoryId, aYear, aMonth, aDay);
        }
        private native DevotionArticleEntity native_getDevotionLatestArticleEntity(long _nativeRef, int aCategoryId, int aYear, int aMonth, int aDay);

        @Override
        public ArrayList<PictureCategoryEntity> getPictureCategoryEntityList(int aGetFirstFew)
        {
            return native_getPictureCategoryEntityList(this.nativeRef, aGetFirstFew);
        }
        private native ArrayList<PictureCategoryEntity> native_getPictureCategoryEntityList(long _nativeRef, int aGetFirstFew);

        @Override
        public int getPictureCategoryCount()
        {
            return native_getPictureCategoryCount(this.nativeRef);
        }
        private native int native_getPictureCategoryCount(long _nativeRef);

        @Override
        public ArrayList<String> getPictureList(int aCategoryId, int aCount)
        {
            return native_getPictureList(this.nativeRef, aCategoryId, aCount);
        }
        private native ArrayList<String> native_getPictureList(long _nativeRef, int aCategoryId, int aCount);

        @Override
        public void setDevotionArticlePercent(long aArticleId, int aPercent)
        {
            native_setDevotionArticlePercent(this.nativeRef, aArticleId, aPercent);
        }
        private native void native_setDevotionArticlePercent(long _nativeRef, long aArticleId, int aPercent);

        @Override
        public int saveVisitedCategory(int aCategory)
        {
            return native_saveVisitedCategory(this.nativeRef, aCategory);
        }
        private native int native_saveVisitedCategory(long _nativeRef, int aCategory);

        @Override
        public void syncVisitedCategoryArticle()
        {
            native_syncVisitedCategoryArticle(this.nativeRef);
        }
        private native void native_syncVisitedCategoryArticle(long _nativeRef);

        /**
         * Receives the handle to release; the only call to it is in destroy, guarded by the flag.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
