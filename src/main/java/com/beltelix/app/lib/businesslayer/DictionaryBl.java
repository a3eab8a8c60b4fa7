/*
 * Declares the dictionary operations the app can call and binds them to a native implementation:
 * looking up analysis entities, listing dictionary resources and entries, fetching related book
 * codes, edition counts, search hints and search results, and starting or removing a trial. The
 * nested proxy holds a handle to one native object and forwards every call with that handle. Its
 * destroy method, or finalization, releases the native object once. The static factory takes a
 * Platform and yields the object callers use.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** C++ implementation for interface DictionaryBl. */
public abstract class DictionaryBl {
    /**
     * return NtteAnalysisEntity
     */
    public abstract NtteAnalysisEntity getAnalysisEntityById (String id, int edition);

    /**
     * return NtteAnalysisEntity
     */
    public abstract NtteAnalysisEntity getAnalysisEntityByTheme (String theme, int edition);

    /**
     * return NtteAnalysisEntity
     */
    public abstract NtteAnalysisEntity getAnalysisEntityFromNtte (String ntteResourceId, String ntteId);

    /**
     * return ArrayList<ResourceEntity>
     */
    public abstract ArrayList<ResourceEntity> getBookDictionaryResourceEntityList (String resourceId);

    /**
     * return ArrayList<ResourceEntity>
     */
    public abstract ArrayList<ResourceEntity> getDictionaryResourceEntityList ();

    /**
     * return ArrayList<NtteDictEntity>
     */
    public abstract ArrayList<NtteDictEntity> getNtteDictEntityList (String dictionaryId, String language, int edition);

    /**
     * return ArrayList<String>
     */
    public abstract ArrayList<String> getRelatedBookUsfmList (String dictionaryId);

    /** return int */
    public abstract int getResourceEditions (String resourceId);

    /**
     * return ArrayList<String>
     */
    public abstract ArrayList<String> getSearchHintWords (String resourceId, String language);

    /**
     * return ArrayList<NtteResultEntity>
     */
    public abstract ArrayList<NtteResultEntity> getSearchResult (String resourceId, String keyword);

    /** return void */
    public abstract void removeTrialDictionaryResource (String dictId);

    /** return void */
    public abstract void startTrial (String dictId, DictionaryDataTransfer callback);

    /**
     * Implemented through JNI, so the instance is built outside Java. Nothing here shows which
     * subclass comes back or whether the result can be null.
     */
    public static native DictionaryBl create(Platform platform);

    /**
     * Java-side wrapper around one native object. Each public method passes nativeRef to a
     * matching private native method and returns its result unchanged, with no checks, caching or
     * conversion of its own.
     */
    public static final class CppProxy extends DictionaryBl
    {
        /**
         * Opaque handle to the native object and the first argument of every native call. Because
         * it is final, a proxy keeps referring to the same native object for its whole life.
         */
        private final long nativeRef;
        /**
         * Release guard that flips from false to true the first time destroy runs, whether destroy
         * is called by user code or by finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so other Java classes cannot create a proxy with new. JNI code can still call a
         * private constructor.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused, so every proxy that exists carries a non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the old value atomically. The first caller sees false and frees
            // the native object; any later or concurrent caller sees true and skips the free, so
            // nativeDestroy runs at most once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws Throwable
        {
            // Frees the native object when the garbage collector finalizes the proxy, even if no
            // one called destroy. After an explicit destroy this call does nothing.
            destroy();
            super.finalize();
        }

        @Override
        public NtteAnalysisEntity getAnalysisEntityById(String id, int edition)
        {
            // No null check is made on the way back, so whatever native code returns, null
            // included, reaches the caller as is.
            return native_getAnalysisEntityById(this.nativeRef, id, edition);
        }
        private native NtteAnalysisEntity native_getAnalysisEntityById(long _nativeRef, String id, int edition);

        @Override
        public NtteAnalysisEntity getAnalysisEntityByTheme(String theme, int edition)
        {
            return native_getAnalysisEntityByTheme(this.nativeRef, theme, edition);
        }
        private native NtteAnalysisEntity native_getAnalysisEntityByTheme(long _nativeRef, String theme, int edition);

        @Override
        public NtteAnalysisEntity getAnalysisEntityFromNtte(String ntteResourceId, String ntteId)
        {
            return native_getAnalysisEntityFromNtte(this.nativeRef, ntteResourceId, ntteId);
        }
        private native NtteAnalysisEntity native_getAnalysisEntityFromNtte(long _nativeRef, String ntteResourceId, String ntteId);

        @Override
        public ArrayList<ResourceEntity> getBookDictionaryResourceEntityList(String resourceId)
        {
            return native_getBookDictionaryResourceEntityList(this.nativeRef, resourceId);
        }
        private native ArrayList<ResourceEntity> native_getBookDictionaryResourceEntityList(long _nativeRef, String resourceId);

        @Override
        public ArrayList<ResourceEntity> getDictionaryResourceEntityList()
        {
            return native_getDictionaryResourceEntityList(this.nativeRef);
        }
        private native ArrayList<ResourceEntity> native_getDictionaryResourceEntityList(long _nativeRef);

        @Override
        public ArrayList<NtteDictEntity> getNtteDictEntityList(String ntteResourceId, String ntteId, int langauge)
        {
            // Arguments reach native code by position. The String, String, int given to the
            // abstract method arrive here in that order, whatever these parameter names suggest.
            return native_getNtteDictEntityList(this.nativeRef, ntteResourceId, ntteId, langauge);
        }
        private native ArrayList<NtteDictEntity> native_getNtteDictEntityList(long _nativeRef, String ntteResourceId, String ntteId, int langauge);

        @Override
        public ArrayList<String> getRelatedBookUsfmList(String ntteResourceId)
        {
            return native_getRelatedBookUsfmList(this.nativeRef, ntteResourceId);
        }
        private native ArrayList<String> native_getRelatedBookUsfmList(long _nativeRef, String ntteResourceId);

        @Override
        public int getResourceEditions(String resourceId)
        {
            return native_getResourceEditions(this.nativeRef, resourceId);
        }
        private native int native_getResourceEditions(long _nativeRef, String resourceId);

        @Override
        public ArrayList<String> getSearchHintWords(String ntteResourceId, String language)
        {
            return native_getSearchHintWords(this.nativeRef, ntteResourceId, language);
        }
        private native ArrayList<String> native_getSearchHintWords(long _nativeRef, String ntteResourceId, String language);

        @Override
        public ArrayList<NtteResultEntity> getSearchResult(String ntteResourceId, String keywordId)
        {
            return native_getSearchResult(this.nativeRef, ntteResourceId, keywordId);
        }
        private native ArrayList<NtteResultEntity> native_getSearchResult(long _nativeRef, String ntteResourceId, String keywordId);

        @Override
        public void removeTrialDictionaryResource(String dictionaryId)
        {
            native_removeTrialDictionaryResource(this.nativeRef, dictionaryId);
        }
        private native void native_removeTrialDictionaryResource(long _nativeRef, String dictionaryId);

        @Override
        public void startTrial(String dictionaryId, DictionaryDataTransfer callback)
        {
            // The callback object goes to native code unchanged. onStatus(int, String) is the only
            // method DictionaryDataTransfer declares for reporting back.
            native_startTrial(this.nativeRef, dictionaryId, callback);
        }
        private native void native_startTrial(long _nativeRef, String dictionaryId, DictionaryDataTransfer callback);
    }
}
