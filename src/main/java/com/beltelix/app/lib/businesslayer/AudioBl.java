/*
 * Defines the audio business-layer API the app calls for categories, albums, audio entries, recent
 * play history, playable paths and URLs, and the scripture text tied to a recording. The native
 * factory create supplies instances. CppProxy, the Java side of such an instance, forwards each
 * abstract method to a private native method. It passes its nativeRef handle first and the
 * caller's arguments unchanged, and returns the native result as is. Two pieces of state are
 * shared: the handle and the destroyed flag. destroy releases the native object once and finalize
 * falls back to destroy, but the wrappers never consult the flag, so all queries must come before
 * destroy.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AudioBl {
    /**
     * Native factory: the Platform object goes straight to native code, and the concrete class of
     * the returned object is decided there, not in Java.
     */
    public static native AudioBl create(Platform app);

    /**
     * 根据章节获取所属的集合Id
     */
    public abstract int getAudioArticleId(long chapterUsfm);

    /**
     *  保存最近播放的音频列表
     * @param position 当前播放列表位置
     * @param audioIds 当前播放的音频Id列表
     */
    public abstract void saveLatestAudioList(int position ,ArrayList<Long> audioIds);
    
    /**
     *  获取最近播放的语音列表
     * @return Audio历史
     */
    public abstract AudioHistory getLatestAudioList();
    
    /**
     *  根据语音的fileId获取语音路径
     */
    public abstract int getAudioPlayPath(String fileId ,AudioDataTransfer audioDataTransfer);
    
    /**
     *  获取可播放的AudioUrl。
     * @param isCheckLocal 是否先查询本地已下载的Url
     */
    public abstract int getAudioUrl(String fileId ,boolean isCheckLocal, AudioDataTransfer audioDataTransfer);
    
    /**
     *  根据音频的fileId获取本地解密后的路径
     * @param fileId 音频的fileId
     */
    public abstract String getAudioLocalDecryptPath(String fileId);
    
    /**
     *  保存音频专辑的更新版本号
     * @param resourceName 音频的getAudioMainEntity的resourceName
     * @param version 音频播放的Version
     */
    public abstract void setResourceAudioVersion(String resourceName ,int version);
    
    /**
     *  根据语音Id获取语音
     * @param audioId 语音Id
     */
    public abstract AudioEntity getAudioEntityById(long audioId);
    
    /**
     *  根据资源Id获取圣经资源
     */
    public abstract String getBibleResource(int resourceId);
    
    /**
     *  获取音频对应的经文
     */
    public abstract String getAudioBibleText(String usfm ,String reference);
    
    /**
     * 根据章节和分类Id获取Audio实体
     * @param usfm  章节信息,例如：TCS-John-3
     * @param categoryId 分类ID
     */
    public abstract AudioEntity getAudioEntityInCategory(String usfm , int categoryId);
    
    /**
     * 根据体裁页面分类获取列表
     * @param categoryId 分类ID
     */
    public abstract ArrayList<AudioAlbumEntity> getAudioAlbumEntityList(int categoryId);

   /**
     * 获取 Bible 的分类列表
     */
     public abstract ArrayList<AudioCategoryEntity> getBibleAudioCategoryEntityList();

    /**
     * 获取相应资源的分类列表
     * @param resourceName 音频的getAudioMainEntity的resourceName
     */
     public abstract ArrayList<AudioCategoryEntity> getResourceAudioCategoryEntityList(String resourceName);
     
     /**
      * 根据专辑Id获取专辑实体
      * @param audioAlbumId 专辑ID
      */
     public abstract AudioAlbumEntity getAudioAlbumEntityById(long audioAlbumId);
     
     /**
      * 获取分类实体，用于显示分类信息
      * @param categoryId 类id
      */
     public abstract AudioCategoryEntity getAudioCategoryEntity(int categoryId);
     
     /**
      * 获取分类下的Audio实体列表
      * @param categoryId 类id
      * @param frequency Audio实体查询排序, ASC;DESC
      */
     public abstract ArrayList<AudioEntity> getAudioEntityList(int categoryId ,int startChapterId,AudioOrderType frequency);
     
     /**
      * 获取Audio实体
      * @param AudioEntityId 用于获取AudioEntity实体
      */
     public abstract AudioEntity getAudioEntity(String AudioEntityId);

    /**
     * Forwards every call to the native object referenced by nativeRef.
     */
    public static final class CppProxy extends AudioBl {
        /**
         * Opaque handle to the native object and the first argument of every native call here;
         * being final, it ties one proxy to one native object for the proxy's whole life.
         */
        private final long nativeRef;
        /**
         * Starts false and is set true by the first destroy; the atomic getAndSet lets destroy and
         * finalize run on different threads without both releasing the handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no Java code outside AudioBl can build a proxy; a zero handle is rejected at
         * once with a RuntimeException, which keeps every later native call from receiving 0.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object behind the handle; it is reached only through destroy, so it
         * runs at most once per proxy.
         */
        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet returns the old value: the first call sees false, flips it and releases the
         * handle, and any later call sees true and does nothing. Example: an explicit destroy()
         * followed by garbage collection running finalize gives one nativeDestroy, not two.
         */
        public void destroy() {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Garbage-collection fallback for callers that never call destroy; the guard in destroy
         * makes this a no-op when destroy already ran, and super.finalize still runs afterward.
         */
        @Override
        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public AudioAlbumEntity getAudioAlbumEntityById(long audioAlbumId) {
            // Each wrapper has this shape: it passes nativeRef plus the arguments to the matching
            // native_ method and returns the result untouched. No null or range checks happen on
            // the Java side, so input rules are whatever the native side enforces.
            return native_getAudioAlbumEntityById(this.nativeRef, audioAlbumId);
        }
        private native AudioAlbumEntity native_getAudioAlbumEntityById(long _nativeRef, long audioAlbumId);

        @Override
        public ArrayList<AudioAlbumEntity> getAudioAlbumEntityList(int categoryId) {
            return native_getAudioAlbumEntityList(this.nativeRef, categoryId);
        }
        private native ArrayList<AudioAlbumEntity> native_getAudioAlbumEntityList(long _nativeRef, int categoryId);

        @Override
        public int getAudioArticleId(long chapterUsfm) {
            return native_getAudioArticleId(this.nativeRef, chapterUsfm);
        }
        private native int native_getAudioArticleId(long _nativeRef, long chapterUsfm);

        @Override
        public String getAudioBibleText(String usfm, String reference) {
            return native_getAudioBibleText(this.nativeRef, usfm, reference);
        }
        private native String native_getAudioBibleText(long _nativeRef, String usfm, String reference);

        @Override
        public AudioCategoryEntity getAudioCategoryEntity(int categoryId) {
            return native_getAudioCategoryEntity(this.nativeRef, categoryId);
        }
        private native AudioCategoryEntity native_getAudioCategoryEntity(long _nativeRef, int categoryId);

        @Override
        public AudioEntity getAudioEntity(String AudioEntityId) {
            return native_getAudioEntity(this.nativeRef, AudioEntityId);
        }
        private native AudioEntity native_getAudioEntity(long _nativeRef, String AudioEntityId);

        @Override
        public AudioEntity getAudioEntityById(long audioId) {
            return native_getAudioEntityById(this.nativeRef, audioId);
        }
        private native AudioEntity native_getAudioEntityById(long _nativeRef, long audioId);

        @Override
        public AudioEntity getAudioEntityInCategory(String usfm, int categoryId) {
            return native_getAudioEntityInCategory(this.nativeRef, usfm, categoryId);
        }
        private native AudioEntity native_getAudioEntityInCategory(long _nativeRef, String usfm, int categoryId);

        @Override
        public ArrayList<AudioEntity> getAudioEntityList(int categoryId, int startChapterId, AudioOrderType frequency) {
            // The AudioOrderType value crosses to native code as the enum object itself, and
            // startChapterId as a plain int, alongside the category id.
            return native_getAudioEntityList(this.nativeRef, categoryId, startChapterId, frequency);
        }
        private native ArrayList<AudioEntity> native_getAudioEntityList(long _nativeRef, int categoryId, int startChapterId, AudioOrderType frequency);

        @Override
        public String getAudioLocalDecryptPath(String fileId) {
            return native_getAudioLocalDecryptPath(this.nativeRef, fileId);
        }
        private native String native_getAudioLocalDecryptPath(long _nativeRef, String fileId);

        @Override
        public int getAudioPlayPath(String fileId, AudioDataTransfer audioDataTransfer) {
            // The AudioDataTransfer argument, a platform object whose saveAudioUrl takes a file id
            // and a URL, goes to native code together with the file id; the meaning of the int
            // result is set on the native side.
            return native_getAudioPlayPath(this.nativeRef, fileId, audioDataTransfer);
        }
        private native int native_getAudioPlayPath(long _nativeRef, String fileId, AudioDataTransfer audioDataTransfer);

        @Override
        public int getAudioUrl(String fileId, boolean isCheckLocal, AudioDataTransfer audioDataTransfer) {
            // Same path as getAudioPlayPath with the added isCheckLocal flag, forwarded as a Java
            // boolean.
            return native_getAudioUrl(this.nativeRef, fileId, isCheckLocal, audioDataTransfer);
        }
        private native int native_getAudioUrl(long _nativeRef, String fileId, boolean isCheckLocal, AudioDataTransfer audioDataTransfer);

        @Override
        public ArrayList<AudioCategoryEntity> getBibleAudioCategoryEntityList() {
            return native_getBibleAudioCategoryEntityList(this.nativeRef);
        }
        private native ArrayList<AudioCategoryEntity> native_getBibleAudioCategoryEntityList(long _nativeRef);

        @Override
        public String getBibleResource(int resourceId) {
            return native_getBibleResource(this.nativeRef, resourceId);
        }
        private native String native_getBibleResource(long _nativeRef, int resourceId);

        @Override
        public AudioHistory getLatestAudioList() {
            // Returns the AudioHistory built natively; its list holds full AudioEntity objects,
            // while saveLatestAudioList below stores only audio ids and a position.
            return native_getLatestAudioList(this.nativeRef);
        }
        private native AudioHistory native_getLatestAudioList(long _nativeRef);

        @Override
        public ArrayList<AudioCategoryEntity> getResourceAudioCategoryEntityList(String resourceName) {
            return native_getResourceAudioCategoryEntityList(this.nativeRef, resourceName);
        }
        private native ArrayList<AudioCategoryEntity> native_getResourceAudioCategoryEntityList(long _nativeRef, String resourceName);

        @Override
        public void saveLatestAudioList(int position, ArrayList<Long> audioIds) {
            // The audio ids go over as boxed Long values; position is a separate int, and nothing
            // on the Java side checks that it indexes into audioIds.
            native_saveLatestAudioList(this.nativeRef, position, audioIds);
        }
        private native void native_saveLatestAudioList(long _nativeRef, int position, ArrayList<Long> audioIds);

        @Override
        public void setResourceAudioVersion(String resourceName, int version) {
            native_setResourceAudioVersion(this.nativeRef, resourceName, version);
        }
        private native void native_setResourceAudioVersion(long _nativeRef, String resourceName, int version);
    }
}
