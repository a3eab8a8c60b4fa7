/*
 * Declares download operations and binds them to a native implementation. These cover starting
 * single or batch downloads with a priority, pausing, resuming and cancelling them, and reporting
 * counts and statuses. They also list downloading and downloaded items, delete downloaded files,
 * albums and series, and check MD5 sums. Most operations answer with an int whose meaning is
 * defined on the native side; the rest return a boolean, an entity or a list. The nested proxy
 * keeps the native handle, forwards each call with it, and releases the native object at most
 * once, through destroy or finalization.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** download business layer. */
public abstract class DownloadBl {
    /** return int */
    public abstract int cancelAllDownload ();

    /** return int */
    public abstract int cancelDownload (String resourceId);

    /** return boolean */
    public abstract boolean checkMd5 (String filePath, String md5);

    /** return int */
    public abstract int deleteDownloadedAlbum (String seriesId, String albumId, String resourceId);

    /** return int */
    public abstract int deleteDownloadedFile (String filePath);

    /** return int */
    public abstract int deleteDownloadedSeries (String seriesId, String resourceId);

    /** return int */
    public abstract int finishAudioDownload (String fileName, String md5);

    /** return int */
    public abstract int getAudioDownloadInfo (String accountId, DownloadInfo downloadInfo);

    /**
     * return BackupGroupEntity
     */
    public abstract BackupGroupEntity getBackupGroupEntity (BackupType backupType);

    /**
     * return DownloadEntity
     */
    public abstract DownloadEntity getDownloadEntity (String resourceId);

    /** return int */
    public abstract int getDownloadStatus (String userId);

    /** return int */
    public abstract int getDownloadStatusById (String bookKey);

    /**
     * return ArrayList<DownloadedAlbumEntity>
     */
    public abstract ArrayList<DownloadedAlbumEntity> getDownloadedAlbumEntityList (String resourceId, String language);

    /**
     * return ArrayList<DownloadedCategoryEntity>
     */
    public abstract ArrayList<DownloadedCategoryEntity> getDownloadedCategoryEntityList ();

    /** return int */
    public abstract int getDownloadingCount ();

    /**
     * return ArrayList<DownloadEntity>
     */
    public abstract ArrayList<DownloadEntity> getDownloadingEntityList ();

    /** return int */
    public abstract int getPausedCount ();

    /**
     * Get plan download status.
     */
    public abstract int getPlanDownloadStatus (String planId);

    /** return int */
    public abstract int pauseAllDownload ();

    /** return int */
    public abstract int pauseDownload (String resourceId);

    /** return int */
    public abstract int resumeAllDownload ();

    /** return int */
    public abstract int startBatchDownload (ArrayList<String> resourceIdList, DownloadPriority downloadPriority, StartDownloadTransfer callback);

    /** return int */
    public abstract int startDownload (String resourceId, DownloadPriority downloadPriority);

    /**
     * Native factory that takes a Platform. The object is created through JNI, and the shown code
     * does not fix its concrete type.
     */
    public static native DownloadBl create(Platform platform);

    /**
     * One Java object per native object. Every override passes nativeRef and its own arguments
     * unchanged to a private native method and returns that method's result.
     */
    public static final class CppProxy extends DownloadBl
    {
        /**
         * Identifies the native object in every call. It is set once in the constructor and never
         * changes.
         */
        private final long nativeRef;
        /**
         * Records whether the native object was already released, so release happens only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws before the field is set, so a proxy always has a non-zero
            // nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet(true) returns the previous value. Only the call that sees false invokes
            // nativeDestroy; a second destroy, or the one from finalize, sees true and stops.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws Throwable
        {
            // Finalization path to release the native object when destroy was never called.
            // Calling destroy first simply makes this a no-op.
            destroy();
            super.finalize();
        }

        @Override
        public int cancelAllDownload()
        {
            // The int comes back untouched. No code here interprets it, so callers need the native
            // side's meaning for each value.
            return native_cancelAllDownload(this.nativeRef);
        }
        private native int native_cancelAllDownload(long _nativeRef);

        @Override
        public int cancelDownload(String resourceId)
        {
            // Only the given resource id is sent. Whether an unknown id fails or is ignored is
            // decided natively.
            return native_cancelDownload(this.nativeRef, resourceId);
        }
        private native int native_cancelDownload(long _nativeRef, String resourceId);

        @Override
        public boolean checkMd5(String filePath, String md5)
        {
            // The digest comparison happens in native code. This wrapper only forwards the path
            // and the expected MD5 and returns the boolean.
            return native_checkMd5(this.nativeRef, filePath, md5);
        }
        private native boolean native_checkMd5(long _nativeRef, String filePath, String md5);

        @Override
        public int deleteDownloadedAlbum(String seriesId, String albumId, String userId)
        {
            // Arguments travel by position. The third value is whatever the caller passed as
            // resourceId in the abstract declaration.
            return native_deleteDownloadedAlbum(this.nativeRef, seriesId, albumId, userId);
        }
        private native int native_deleteDownloadedAlbum(long _nativeRef, String seriesId, String albumId, String userId);

        @Override
        public int deleteDownloadedFile(String filePath)
        {
            // The path string is forwarded without being checked or normalized in Java.
            return native_deleteDownloadedFile(this.nativeRef, filePath);
        }
        private native int native_deleteDownloadedFile(long _nativeRef, String filePath);

        @Override
        public int deleteDownloadedSeries(String seriesId, String userId)
        {
            // Forwarded by position: the second value is the caller's resourceId from the abstract
            // declaration, despite the name userId here.
            return native_deleteDownloadedSeries(this.nativeRef, seriesId, userId);
        }
        private native int native_deleteDownloadedSeries(long _nativeRef, String seriesId, String userId);

        @Override
        public int finishAudioDownload(String misc, String resourceId)
        {
            // Position decides meaning here too: the two Strings are the caller's fileName and
            // md5, in that order.
            return native_finishAudioDownload(this.nativeRef, misc, resourceId);
        }
        private native int native_finishAudioDownload(long _nativeRef, String misc, String resourceId);

        @Override
        public int getAudioDownloadInfo(String userId, DownloadInfo downloadInfo)
        {
            // The same DownloadInfo object the caller holds is handed to native code, not a copy
            // made here.
            return native_getAudioDownloadInfo(this.nativeRef, userId, downloadInfo);
        }
        private native int native_getAudioDownloadInfo(long _nativeRef, String userId, DownloadInfo downloadInfo);

        @Override
        public BackupGroupEntity getBackupGroupEntity(BackupType backupType)
        {
            // The BackupType value goes to native code as is. The entity returned is whatever
            // native code builds, null included.
            return native_getBackupGroupEntity(this.nativeRef, backupType);
        }
        private native BackupGroupEntity native_getBackupGroupEntity(long _nativeRef, BackupType backupType);

        @Override
        public DownloadEntity getDownloadEntity(String resourceId)
        {
            // No null check on the result, so a missing entity reaches the caller exactly as
            // native code reports it.
            return native_getDownloadEntity(this.nativeRef, resourceId);
        }
        private native DownloadEntity native_getDownloadEntity(long _nativeRef, String resourceId);

        @Override
        public int getDownloadStatus(String userId)
        {
            return native_getDownloadStatus(this.nativeRef, userId);
        }
        private native int native_getDownloadStatus(long _nativeRef, String userId);

        @Override
        public int getDownloadStatusById(String userId)
        {
            // The single String is the caller's bookKey from the abstract declaration. Only its
            // position links the two names.
            return native_getDownloadStatusById(this.nativeRef, userId);
        }
        private native int native_getDownloadStatusById(long _nativeRef, String userId);

        @Override
        public ArrayList<DownloadedAlbumEntity> getDownloadedAlbumEntityList(String resourceId, String seriesId)
        {
            // The second String arrives as the caller's language argument, even though it is
            // called seriesId here.
            return native_getDownloadedAlbumEntityList(this.nativeRef, resourceId, seriesId);
        }
        private native ArrayList<DownloadedAlbumEntity> native_getDownloadedAlbumEntityList(long _nativeRef, String resourceId, String seriesId);

        @Override
        public ArrayList<DownloadedCategoryEntity> getDownloadedCategoryEntityList()
        {
            return native_getDownloadedCategoryEntityList(this.nativeRef);
        }
        private native ArrayList<DownloadedCategoryEntity> native_getDownloadedCategoryEntityList(long _nativeRef);

        @Override
        public int getDownloadingCount()
        {
            return native_getDownloadingCount(this.nativeRef);
        }
        private native int native_getDownloadingCount(long _nativeRef);

        @Override
        public ArrayList<DownloadEntity> getDownloadingEntityList()
        {
            // The list comes straight from native code. This method adds no copy or filtering.
            return native_getDownloadingEntityList(this.nativeRef);
        }
        private native ArrayList<DownloadEntity> native_getDownloadingEntityList(long _nativeRef);

        @Override
        public int getPausedCount()
        {
            return native_getPausedCount(this.nativeRef);
        }
        private native int native_getPausedCount(long _nativeRef);

        @Override
        public int getPlanDownloadStatus(String resourceId)
        {
            // Receives the planId given to the abstract method. It is forwarded by position under
            // the name resourceId.
            return native_getPlanDownloadStatus(this.nativeRef, resourceId);
        }
        private native int native_getPlanDownloadStatus(long _nativeRef, String resourceId);

        @Override
        public int pauseAllDownload()
        {
            return native_pauseAllDownload(this.nativeRef);
        }
        private native int native_pauseAllDownload(long _nativeRef);

        @Override
        public int pauseDownload(String resourceId)
        {
            return native_pauseDownload(this.nativeRef, resourceId);
        }
        private native int native_pauseDownload(long _nativeRef, String resourceId);

        @Override
        public int resumeAllDownload()
        {
            return native_resumeAllDownload(this.nativeRef);
        }
        private native int native_resumeAllDownload(long _nativeRef);

        @Override
        public int startBatchDownload(ArrayList<String> resourceIdList, DownloadPriority downloadPriority, StartDownloadTransfer callback)
        {
            // The list object and the callback are passed through as given. The returned int is
            // native code's answer for the batch request.
            return native_startBatchDownload(this.nativeRef, resourceIdList, downloadPriority, callback);
        }
        private native int native_startBatchDownload(long _nativeRef, ArrayList<String> resourceIdList, DownloadPriority downloadPriority, StartDownloadTransfer callback);

        @Override
        public int startDownload(String resourceId, DownloadPriority downloadPriority)
        {
            // Unlike startBatchDownload, this takes no callback, so the int result is the only
            // feedback this call returns.
            return native_startDownload(this.nativeRef, resourceId, downloadPriority);
        }
        private native int native_startDownload(long _nativeRef, String resourceId, DownloadPriority downloadPriority);
    }
}
