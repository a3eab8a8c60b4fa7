/*
 * Declares the highlight operations as abstract methods, and CppProxy implements each of them over
 * JNI. The static native create takes a Platform and returns a HighlightBl from native code. Each
 * proxy method passes its stored nativeRef handle, together with the caller's arguments, to a
 * matching private native method and returns that method's result unchanged, so all storage,
 * filtering, ordering and limit handling happen in native code. A proxy's native object is
 * released at most once, either by an explicit destroy or by finalize, whichever runs first.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HighlightBl {
    /**
     * Query methods return lists or counts built in native code; the OrderType and limit arguments
     * pass through untouched, so their meaning is fixed by the native side.
     */
    public abstract ArrayList<BookGroupEntity> getHighlightBookGroupEntityList();
    public abstract int getHighlightCount();
    public abstract ArrayList<HighlightEntity> getHighlightEntityListByBookUsfm(OrderType order, String bookUsfm, int limit);
    public abstract ArrayList<HighlightEntity> getHighlightEntityListByMonth(OrderType order, long timeStamp, int limit);
    public abstract ArrayList<HighlightEntity> getHighlightList(OrderType order, int limit);

    public abstract ArrayList<MonthGroupEntity> getHighlightMonthGroupEntityList(OrderType order);
    public abstract ArrayList<HighlightRange> getHighlightRangeList(String chapterUsfm);
    public abstract ArrayList<Integer> getHighlightVerseIdList(String chapterUsfm);
    public abstract ArrayList<HighlightEntity> searchHighlight(String key);
    /**
     * Mutating methods return an int straight from native code; the Java layer neither reads nor
     * checks it.
     */
    public abstract int addHighlight(String chapterUsfm, ArrayList<Integer> verseIdList);
    public abstract int addHighlightByRange(String chapterUsfm, HighlightRange range, String content);
    public abstract int addHighlightByResource(String chapterUsfm, String resId, ArrayList<Integer> verseIdList);
    public abstract int clearHighlight(String chapterUsfm, ArrayList<Integer> verseIdList);
    public abstract int clearHighlightByRange(String chapterUsfm, HighlightRange range);
    public abstract int clearHighlightByResource(String chapterUsfm, String resId, ArrayList<Integer> verseIdList);
    public abstract int deleteHighlightById(String id);
    /**
     * Implemented in native code; the Platform argument is handed across JNI unchanged.
     */
    public static native HighlightBl create(Platform platform);

    /**
     * Java-side handle to a native object; holds no state besides the handle and the destroyed
     * flag.
     */
    public static final class CppProxy extends HighlightBl
    {
        /**
         * Opaque native handle given to every native call; fixed for the proxy's whole life.
         */
        private final long nativeRef;
        /**
         * Flipped to true once so nativeDestroy is reached at most once, even if destroy and
         * finalize race on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private and uncalled from Java, so proxies are made only from native code through JNI; a
         * zero handle is refused at once instead of failing later inside a native call.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Receives the handle explicitly, so it needs no other field of the proxy.
         */
        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet returns the old flag and stores true in one atomic step: the first caller sees
         * false and frees the native object, and any later caller sees true and does nothing. The
         * forwarding methods do not read this flag, so callers must stop using a proxy once
         * destroy has run.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Frees the native object when the garbage collector finalizes a proxy that was never
         * destroyed; because destroy is idempotent, an earlier explicit destroy makes this a
         * no-op.
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * Like every override below, forwards directly to its native twin with this.nativeRef as
         * the first argument.
         */
        @Override
        public ArrayList<BookGroupEntity> getHighlightBookGroupEntityList()
        {
            return native_getHighlightBookGroupEntityList(this.nativeRef);
        }
        private native ArrayList<BookGroupEntity> native_getHighlightBookGroupEntityList(long _nativeRef);

        @Override
        public int getHighlightCount()
        {
            return native_getHighlightCount(this.nativeRef);
        }
        private native int native_getHighlightCount(long _nativeRef);

        @Override
        public ArrayList<HighlightEntity> getHighlightEntityListByBookUsfm(OrderType order, String bookUsfm, int limit)
        {
            return native_getHighlightEntityListByBookUsfm(this.nativeRef, order, bookUsfm, limit);
        }
        private native ArrayList<HighlightEntity> native_getHighlightEntityListByBookUsfm(long _nativeRef, OrderType order, String bookUsfm, int limit);

        @Override
        public ArrayList<HighlightEntity> getHighlightEntityListByMonth(OrderType order, long timeStamp, int limit)
        {
            return native_getHighlightEntityListByMonth(this.nativeRef, order, timeStamp, limit);
        }
        private native ArrayList<HighlightEntity> native_getHighlightEntityListByMonth(long _nativeRef, OrderType order, long timeStamp, int limit);

        @Override
        public ArrayList<HighlightEntity> getHighlightList(OrderType order, int limit)
        {
            return native_getHighlightList(this.nativeRef, order, limit);
        }
        private native ArrayList<HighlightEntity> native_getHighlightList(long _nativeRef, OrderType order, int limit);

        @Override
        public ArrayList<MonthGroupEntity> getHighlightMonthGroupEntityList(OrderType order)
        {
            return native_getHighlightMonthGroupEntityList(this.nativeRef, order);
        }
        private native ArrayList<MonthGroupEntity> native_getHighlightMonthGroupEntityList(long _nativeRef, OrderType order);

        @Override
        public ArrayList<HighlightRange> getHighlightRangeList(String chapterUsfm)
        {
            return native_getHighlightRangeList(this.nativeRef, chapterUsfm);
        }
        private native ArrayList<HighlightRange> native_getHighlightRangeList(long _nativeRef, String chapterUsfm);

        @Override
        public ArrayList<Integer> getHighlightVerseIdList(String chapterUsfm)
        {
            return native_getHighlightVerseIdList(this.nativeRef, chapterUsfm);
        }
        private native ArrayList<Integer> native_getHighlightVerseIdList(long _nativeRef, String chapterUsfm);

        @Override
        public ArrayList<HighlightEntity> searchHighlight(String key)
        {
            return native_searchHighlight(this.nativeRef, key);
        }
        private native ArrayList<HighlightEntity> native_searchHighlight(long _nativeRef, String key);

        @Override
        public int addHighlight(String chapterUsfm, ArrayList<Integer> verseIdList)
        {
            return native_addHighlight(this.nativeRef, chapterUsfm, verseIdList);
        }
        private native int native_addHighlight(long _nativeRef, String chapterUsfm, ArrayList<Integer> verseIdList);

        @Override
        public int addHighlightByRange(String chapterUsfm, HighlightRange range, String content)
        {
            return native_addHighlightByRange(this.nativeRef, chapterUsfm, range, content);
        }
        private native int native_addHighlightByRange(long _nativeRef, String chapterUsfm, HighlightRange range, String content);

        @Override
        public int addHighlightByResource(String chapterUsfm, String resId, ArrayList<Integer> verseIdList)
        {
            return native_addHighlightByResource(this.nativeRef, chapterUsfm, resId, verseIdList);
        }
        private native int native_addHighlightByResource(long _nativeRef, String chapterUsfm, String resId, ArrayList<Integer> verseIdList);

        @Override
        public int clearHighlight(String chapterUsfm, ArrayList<Integer> verseIdList)
        {
            return native_clearHighlight(this.nativeRef, chapterUsfm, verseIdList);
        }
        private native int native_clearHighlight(long _nativeRef, String chapterUsfm, ArrayList<Integer> verseIdList);

        @Override
        public int clearHighlightByRange(String chapterUsfm, HighlightRange range)
        {
            return native_clearHighlightByRange(this.nativeRef, chapterUsfm, range);
        }
        private native int native_clearHighlightByRange(long _nativeRef, String chapterUsfm, HighlightRange range);

        @Override
        public int clearHighlightByResource(String chapterUsfm, String resId, ArrayList<Integer> verseIdList)
        {
            return native_clearHighlightByResource(this.nativeRef, chapterUsfm, resId, verseIdList);
        }
        private native int native_clearHighlightByResource(long _nativeRef, String chapterUsfm, String resId, ArrayList<Integer> verseIdList);

        @Override
        public int deleteHighlightById(String id)
        {
            return native_deleteHighlightById(this.nativeRef, id);
        }
        private native int native_deleteHighlightById(long _nativeRef, String id);
    }
}
