/*
 * Defines the video query operations as an abstract class, and the nested CppProxy routes every
 * one of them to a native method that also receives a stored native handle. Callers get an
 * instance from the static native create, passing a Platform. Each proxy method passes nativeRef
 * and its arguments straight through and returns whatever the native side returns, with no
 * Java-side checks or caching. The native object is released once, either by destroy or by
 * finalization.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视屏业务处理类
 */

public abstract class VideoBl {

    /**
     * 根据系列获取与之相对应的 视屏集合
     *
     * @param seriesId 系列(pkVideoSeries)
     * @return
     */
    public abstract ArrayList<VideoEntity> getVideoEntityList(long seriesId);

    /**
     * 根据视屏系列ID获取该系列数据
     *
     * @param videoSeriesId pkVideoSeries
     * @return 视屏系列实例
     */
    public abstract VideoSeriesEntity getVideoSeriesEntity(long videoSeriesId);

    /**
     * 获取合集列表
     *
     * @return 合集集合（专辑集合）
     */
    public abstract ArrayList<VideoCollectionEntity> getVideoCollectionEntityList(long lastTime);

    /**
     * 根据合集id获取合集实例
     *
     * @param fkCollection 合集id
     * @return
     */
    public abstract VideoCollectionEntity getVideoCollectionEntity(long fkCollection);

    /**
     * 根据合集ID获取系列集合
     *
     * @param fkCollection 合集id
     * @return 系列集合
     */
    public abstract ArrayList<VideoSeriesEntity> getVideoSeriesEntityList(long fkCollection);

    /**
     * 获取指定videoId的实例
     *
     * @param videoId pkVideo
     * @return 视屏实例
     */
    public abstract VideoEntity getVideoEntity(long videoId);

    /**
     * 获取视屏url
     *
     * @param videoId
     * @param dataTransfer
     * @return error code
     */
    public abstract int getVideoUrl(String videoId , VideoDataTransfer dataTransfer);

    /**
     * Get local path of a video
     * @param videoId
     * @return
     */
    public abstract String getVideoLocalPath(String videoId);

    /**
     * Check if video is downloaded in localm if it is, return video lyric
     * @param videoId
     * @param language
     * @return
     */
    public abstract String getVideoLyric(long videoId,VideoLyricLanguage language);

    /**
     * 获取视屏简介(根据VideoId)
     *
     * @param videoId pkVideo
     * @return 第pkVideo视屏简介
     */
    public abstract String getVideoSummary(long videoId);

    /**
     * 获取指定视频下一集对应的系列
     *
     * @param fkSeries 视屏下一集所属的系列
     * @return 下一集所属的系列
     */
    public abstract VideoSeriesEntity getNextVideoSeriesEntity(long fkSeries);

    /**
     * 获取下一集视频ID(如无，则返回-1)
     *
     * @param videoId 当前视屏ID
     * @return 如存在下一集，则返回下一集ID，否则为-1
     */
    public abstract long getNextVideoVideoId(long videoId);

    /**
     * 获取一个视屏所属的类别
     *
     * @param fkAuthor 作者ID（这个视屏的服务提供商）
     * @return 视屏类别的详情，如果找不到该类别则返回null
     */
    public abstract VideoCategoryEntity getVideoCategoryEntity(long fkAuthor);

    /**
     * 根据VideoId获取VideoDetailEntity
     *
     * @param videoId pkVideo
     * @return 视屏详情实例
     */
    public abstract VideoDetailEntity getVideoDetailEntity(long videoId);

    /**
     * Implemented natively. CppProxy's constructor is private, so proxies come from native code
     * such as this factory rather than from Java callers.
     */
    public static native VideoBl create(Platform platform);

    /**
     * Java-side proxy for one native object. Each override forwards to the private native method
     * of the same name with a native_ prefix, passing nativeRef first.
     */
    public static final class CppProxy extends VideoBl
    {
        /**
         * Handle to the native object, fixed for the proxy's lifetime. The forwarding methods do
         * not consult destroyed, so callers must not use the proxy after destroy.
         */
        private final long nativeRef;
        /**
         * Guards the release, so nativeDestroy runs at most once even if destroy is called from
         * several threads or again by finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Refuses a zero handle at construction, so every later native call receives a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet(true) atomically returns the previous value. The first caller sees false
            // and frees the handle; any later caller sees true and does nothing.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // Frees the native object if the owner never called destroy. Because of the flag, an
            // explicit destroy followed by finalization frees it only once.
            destroy();
            super.finalize();
        }

        @Override
        public ArrayList<VideoEntity> getVideoEntityList(long seriesId)
        {
            return native_getVideoEntityList(this.nativeRef, seriesId);
        }
        private native ArrayList<VideoEntity> native_getVideoEntityList(long _nativeRef, long seriesId);

        @Override
        public VideoSeriesEntity getVideoSeriesEntity(long videoSeriesId)
        {
            return native_getVideoSeriesEntity(this.nativeRef, videoSeriesId);
        }
        private native VideoSeriesEntity native_getVideoSeriesEntity(long _nativeRef, long videoSeriesId);

        @Override
        public ArrayList<VideoCollectionEntity> getVideoCollectionEntityList(long lastTime)
        {
            return native_getVideoCollectionEntityList(this.nativeRef, lastTime);
        }
        private native ArrayList<VideoCollectionEntity> native_getVideoCollectionEntityList(long _nativeRef, long lastTime);

        @Override
        public VideoCollectionEntity getVideoCollectionEntity(long fkCollection)
        {
            return native_getVideoCollectionEntity(this.nativeRef, fkCollection);
        }
        private native VideoCollectionEntity native_getVideoCollectionEntity(long _nativeRef, long fkCollection);

        @Override
        public ArrayList<VideoSeriesEntity> getVideoSeriesEntityList(long fkCollection)
        {
            return native_getVideoSeriesEntityList(this.nativeRef, fkCollection);
        }
        private native ArrayList<VideoSeriesEntity> native_getVideoSeriesEntityList(long _nativeRef, long fkCollection);

        @Override
        public VideoEntity getVideoEntity(long videoId)
        {
            return native_getVideoEntity(this.nativeRef, videoId);
        }
        private native VideoEntity native_getVideoEntity(long _nativeRef, long videoId);

        @Override
        public int getVideoUrl(String videoId,VideoDataTransfer videoDataTransfer)
        {
            // The int result is the error code, not the url. The string url has no return path
            // here other than through the passed VideoDataTransfer, whose saveVideoUrl takes a
            // String.
            return native_getVideoUrl(this.nativeRef, videoId,videoDataTransfer);
        }
        private native int native_getVideoUrl(long _nativeRef, String videoId,VideoDataTransfer videoDataTransfer);

        @Override
        public String getVideoLocalPath(String videoId)
        {
            return native_getVideoLocalPath(this.nativeRef, videoId);
        }
        private native String native_getVideoLocalPath(long _nativeRef, String videoId);

        @Override
        public String getVideoLyric(long videoId, VideoLyricLanguage language)
        {
            return native_getVideoLyric(this.nativeRef, videoId, language);
        }
        private native String native_getVideoLyric(long _nativeRef, long videoId, VideoLyricLanguage language);

        @Override
        public String getVideoSummary(long videoId)
        {
            return native_getVideoSummary(this.nativeRef, videoId);
        }
        private native String native_getVideoSummary(long _nativeRef, long videoId);

        @Override
        public VideoSeriesEntity getNextVideoSeriesEntity(long fkSeries)
        {
            return native_getNextVideoSeriesEntity(this.nativeRef, fkSeries);
        }
        private native VideoSeriesEntity native_getNextVideoSeriesEntity(long _nativeRef, long fkSeries);

        @Override
        public long getNextVideoVideoId(long videoId)
        {
            // Callers should test the result for -1 before passing it on to lookups such as
            // getVideoEntity.
            return native_getNextVideoVideoId(this.nativeRef, videoId);
        }
        private native long native_getNextVideoVideoId(long _nativeRef, long videoId);

        @Override
        public VideoCategoryEntity getVideoCategoryEntity(long fkAuthor)
        {
            return native_getVideoCategoryEntity(this.nativeRef, fkAuthor);
        }
        private native VideoCategoryEntity native_getVideoCategoryEntity(long _nativeRef, long fkAuthor);

        @Override
        public VideoDetailEntity getVideoDetailEntity(long videoId)
        {
            return native_getVideoDetailEntity(this.nativeRef, videoId);
        }
        private native VideoDetailEntity native_getVideoDetailEntity(long _nativeRef, long videoId);

        /**
         * Frees the native object behind nativeRef; only destroy calls it, behind the once-only
         * flag.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
