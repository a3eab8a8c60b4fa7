/*
 * Defines the history operations of the business layer (Bible references, read or jump history,
 * and search keywords per resource) as an abstract class, with a CppProxy subclass that carries
 * each call across JNI to a native object. A caller gets an instance from the native create
 * factory, then calls the abstract methods. CppProxy prefixes every call with its nativeRef handle
 * and returns whatever the native side returns. The handle stays held until destroy() or
 * finalization releases it, and an atomic flag makes that release happen once.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HistoryBl {
    public abstract void addBibleHistory(String reference);

    public abstract int addReadHistory(HistoryWay readWay, String content, int bibleLibrary);

    public abstract int addSearchKeyword(HistoryResource resource, String keyword);

    public abstract int delAllReadHistory(HistoryWay readWay);

    public abstract int delAllSearchHistory(HistoryResource resource);

    public abstract int delSearchHistory(HistoryResource resource, String keyword);

    /**
     * The result is a list of lists; how read records are split into the inner lists is decided by
     * the implementation, not here.
     */
    public abstract ArrayList<ArrayList<ReadHistoryEntity>> getAllReadHistoryEntityList(HistoryWay readWay);

    public abstract ArrayList<ResourceEntity> getBibleHistoryList();

    /**
     * limit reaches the implementation unchanged; nothing here rejects zero or negative values.
     */
    public abstract ArrayList<ReadHistoryEntity> getRecentReadHistory(HistoryWay readWay, int limit);

    public abstract ArrayList<SearchHistoryEntity> getSearchHistoryEntityList(HistoryResource resource);

    /**
     * Static JNI factory. CppProxy's constructor is private, so Java code outside HistoryBl cannot
     * build a proxy, while JNI is not bound by Java access rules.
     */
    public static native HistoryBl create(Platform platform);

    public static final class CppProxy extends HistoryBl
    {
        /**
         * Handle to the native object; it is final and, by the constructor check, never zero.
         */
        private final long nativeRef;
        /**
         * Set once the native object has been released; being atomic, it lets destroy() race with
         * finalize() or another thread without a second release.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused up front, so no forwarding method ever sends zero to native
            // code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous value: of two calls, the first sees false and calls
            // nativeDestroy, and the second sees true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs destroy() when the object is collected, releasing a handle that nobody released;
         * after an explicit destroy() the flag turns it into a no-op.
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * The forwarding methods below do not read destroyed, so destroy() must be the last call
         * made on a proxy.
         */
        @Override
        public void addBibleHistory(String reference)
        {
            native_addBibleHistory(this.nativeRef, reference);
        }
        private native void native_addBibleHistory(long _nativeRef, String reference);

        @Override
        public int addReadHistory(HistoryWay readWay, String content, int bibleLibrary)
        {
            return native_addReadHistory(this.nativeRef, readWay, content, bibleLibrary);
        }
        private native int native_addReadHistory(long _nativeRef, HistoryWay readWay, String content, int bibleLibrary);

        @Override
        public int addSearchKeyword(HistoryResource resource, String keyword)
        {
            return native_addSearchKeyword(this.nativeRef, resource, keyword);
        }
        private native int native_addSearchKeyword(long _nativeRef, HistoryResource resource, String keyword);

        @Override
        public int delAllReadHistory(HistoryWay readWay)
        {
            return native_delAllReadHistory(this.nativeRef, readWay);
        }
        private native int native_delAllReadHistory(long _nativeRef, HistoryWay readWay);

        @Override
        public int delAllSearchHistory(HistoryResource resource)
        {
            return native_delAllSearchHistory(this.nativeRef, resource);
        }
        private native int native_delAllSearchHistory(long _nativeRef, HistoryResource resource);

        @Override
        public int delSearchHistory(HistoryResource resource, String keyword)
        {
            return native_delSearchHistory(this.nativeRef, resource, keyword);
        }
        private native int native_delSearchHistory(long _nativeRef, HistoryResource resource, String keyword);

        @Override
        public ArrayList<ArrayList<ReadHistoryEntity>> getAllReadHistoryEntityList(HistoryWay readWay)
        {
            return native_getAllReadHistoryEntityList(this.nativeRef, readWay);
        }
        private native ArrayList<ArrayList<ReadHistoryEntity>> native_getAllReadHistoryEntityList(long _nativeRef, HistoryWay readWay);

        @Override
        public ArrayList<ResourceEntity> getBibleHistoryList()
        {
            return native_getBibleHistoryList(this.nativeRef);
        }
        private native ArrayList<ResourceEntity> native_getBibleHistoryList(long _nativeRef);

        @Override
        public ArrayList<ReadHistoryEntity> getRecentReadHistory(HistoryWay readWay, int limit)
        {
            return native_getRecentReadHistory(this.nativeRef, readWay, limit);
        }
        private native ArrayList<ReadHistoryEntity> native_getRecentReadHistory(long _nativeRef, HistoryWay readWay, int limit);

        @Override
        public ArrayList<SearchHistoryEntity> getSearchHistoryEntityList(HistoryResource resource)
        {
            return native_getSearchHistoryEntityList(this.nativeRef, resource);
        }
        private native ArrayList<SearchHistoryEntity> native_getSearchHistoryEntityList(long _nativeRef, HistoryResource resource);
    }
}
