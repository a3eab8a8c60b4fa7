/*
 * Declares setup and data-lifecycle operations as an abstract class. These include environment
 * init, system database install, migration checks and runs, anonymous data counting and migration,
 * server loading, cache preloading, default data cleanup and sync. CppProxy sends each call with
 * its nativeRef handle over JNI and returns the native int, boolean or object as is. The class
 * itself enforces no call order; for example, needDataMigration and dataMigration are separate
 * calls, and nothing here makes one depend on the other.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InitBl {
    public abstract void cleanDefaultDbData();

    public abstract int dataMigration();

    /**
     * The returned object comes straight from native code, with no default or copy made here.
     */
    public abstract DataCountEntity getAnonymousDataCountEntity();

    public abstract int initEnvironment();

    /**
     * The InstallType value picks the mode; the int result comes back unchanged from the native
     * side.
     */
    public abstract int installSystemDatabase(InstallType type);

    /**
     * serverUrl, appKey and userId are passed through as given; no string is checked here for null
     * or empty.
     */
    public abstract int loadDataFromServer(String serverUrl, String appKey, String userId);

    public abstract int migrateAnonymousData();

    public abstract boolean needDataMigration();

    public abstract void preloadCacheData();

    /**
     * Returns nothing itself; the transfer object is handed to the implementation together with
     * isLogin.
     */
    public abstract void syncData(boolean isLogin, SyncResultTransfer transfer);

    public static native InitBl create(Platform platform);

    public static final class CppProxy extends InitBl
    {
        private final long nativeRef;
        /**
         * Atomic so that destroy() from any thread and finalize() together trigger nativeDestroy
         * at most once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused because every native_ method receives this handle as its first
            // argument.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs destroy() at collection time; after an explicit destroy() it does nothing more than
         * call super.finalize().
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void cleanDefaultDbData()
        {
            native_cleanDefaultDbData(this.nativeRef);
        }
        private native void native_cleanDefaultDbData(long _nativeRef);

        @Override
        public int dataMigration()
        {
            return native_dataMigration(this.nativeRef);
        }
        private native int native_dataMigration(long _nativeRef);

        @Override
        public DataCountEntity getAnonymousDataCountEntity()
        {
            return native_getAnonymousDataCountEntity(this.nativeRef);
        }
        private native DataCountEntity native_getAnonymousDataCountEntity(long _nativeRef);

        @Override
        public int initEnvironment()
        {
            return native_initEnvironment(this.nativeRef);
        }
        private native int native_initEnvironment(long _nativeRef);

        @Override
        public int installSystemDatabase(InstallType installType)
        {
            return native_installSystemDatabase(this.nativeRef, installType);
        }
        private native int native_installSystemDatabase(long _nativeRef, InstallType installType);

        @Override
        public int loadDataFromServer(String serverUrl, String appKey, String userId)
        {
            return native_loadDataFromServer(this.nativeRef, serverUrl, appKey, userId);
        }
        private native int native_loadDataFromServer(long _nativeRef, String serverUrl, String appKey, String userId);

        @Override
        public int migrateAnonymousData()
        {
            return native_migrateAnonymousData(this.nativeRef);
        }
        private native int native_migrateAnonymousData(long _nativeRef);

        @Override
        public boolean needDataMigration()
        {
            return native_needDataMigration(this.nativeRef);
        }
        private native boolean native_needDataMigration(long _nativeRef);

        @Override
        public void preloadCacheData()
        {
            native_preloadCacheData(this.nativeRef);
        }
        private native void native_preloadCacheData(long _nativeRef);

        @Override
        public void syncData(boolean isLogin, SyncResultTransfer transfer)
        {
            native_syncData(this.nativeRef, isLogin, transfer);
        }
        private native void native_syncData(long _nativeRef, boolean isLogin, SyncResultTransfer transfer);
    }
}
