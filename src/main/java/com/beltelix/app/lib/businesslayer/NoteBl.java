/*
 * Defines the note operations as an abstract API and supplies CppProxy, which implements each one
 * by passing a stored native handle and the caller's arguments to a matching native method. A
 * caller gets an instance from the static native create, which takes a Platform, and then uses the
 * query, save, sync, search and delete methods. None of these methods checks or converts anything
 * in Java; each returns whatever the native side produces. The proxy's only Java state is the
 * handle and a destroyed flag. destroy releases the native object at most once, and finalize calls
 * destroy as a fallback when the instance is collected.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers depend on this abstract type rather than on CppProxy, so any subclass that overrides all
 * eighteen abstract methods can take its place.
 */
public abstract class NoteBl {

    public abstract int deleteNote(String id);

    public abstract FormatText getFormatNoteContent(String content);

    public abstract ArrayList<BookGroupEntity> getNoteBookGroupEntityList();

    public abstract int getNoteCount();

    public abstract NoteEntity getNoteEntity(String id);

    public abstract ArrayList<NoteEntity> getNoteEntityList(OrderType orderType, int limitRows);

    public abstract ArrayList<NoteEntity> getNoteEntityListByBookUsfm(OrderType orderType, String usfm, int limitRows);

    public abstract ArrayList<NoteEntity> getNoteEntityListByMonth(OrderType orderType, long updateTime, int limitRows);

    public abstract ArrayList<NoteEntity> getNoteList(String usfm, int count);

    public abstract ArrayList<NoteEntity> getNoteListWithResource(String bookUsfm, int count, String listType);

    public abstract ArrayList<MonthGroupEntity> getNoteMonthGroupEntityList(OrderType orderType);

    public abstract HashMap<Integer, Boolean> hasNoteInCurrentChapter(String usfm);

    public abstract boolean isLinkFormat(String title, String link);

    public abstract ArrayList<NoteVerseEntity> makeNoteBibleVerse(ArrayList<Integer> selectList, String bookUsfm);

    public abstract ArrayList<NoteVerseEntity> makeNoteBibleVerseWithResource(ArrayList<Integer> selectList, ArrayList<String> listResource, String bookUsfm);

    public abstract int saveNote(NoteEntity entity);

    public abstract ArrayList<NoteEntity> searchNote(String key);

    public abstract int syncNote(NoteEntity dto);

    /**
     * Implemented in native code. The Java side only hands over the Platform, so the native side
     * decides what comes back, including whether null can.
     */
    public static native NoteBl create(Platform platform);

    public static final class CppProxy extends NoteBl {
        /**
         * Opaque native handle. Every forwarding method passes it as the first argument of its
         * native call, and the constructor guarantees it is nonzero.
         */
        private final long nativeRef;

        /**
         * Flipped to true by the first destroy call; getAndSet makes that flip atomic, so repeated
         * or concurrent calls cannot release the native object twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no Java code outside CppProxy can construct a proxy. A zero handle throws a
         * RuntimeException before the field is assigned, so no live proxy holds zero.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * Fallback for proxies that are never destroyed explicitly: finalization releases the
         * native object. If destroy was already called, the flag turns this call into a no-op
         * before the superclass finalize runs.
         */
        @Override
        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * Only the caller that sees the previous value false reaches nativeDestroy; every later
         * call returns without doing anything.
         */
        public void destroy() {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Every override below follows this pattern: it passes this.nativeRef plus the arguments
         * unchanged to the private native method and returns the result, with no null checks,
         * copying or error handling in Java.
         */
        @Override
        public int deleteNote(String id) {
            return native_deleteNote(this.nativeRef, id);
        }

        private native int native_deleteNote(long nativeRef, String id);


        @Override
        public FormatText getFormatNoteContent(String content) {
            return native_getFormatNoteContent(this.nativeRef, content);
        }

        private native FormatText native_getFormatNoteContent(long nativeRef, String content);


        @Override
        public ArrayList<BookGroupEntity> getNoteBookGroupEntityList() {
            return native_getNoteBookGroupEntityList(this.nativeRef);
        }

        private native ArrayList<BookGroupEntity> native_getNoteBookGroupEntityList(long nativeRef);


        @Override
        public int getNoteCount() {
            return native_getNoteCount(this.nativeRef);
        }

        private native int native_getNoteCount(long nativeRef);


        @Override
        public NoteEntity getNoteEntity(String id) {
            return native_getNoteEntity(this.nativeRef, id);
        }

        private native NoteEntity native_getNoteEntity(long nativeRef, String id);


        /**
         * orderType is one of the four create/update, ascending/descending constants. Both it and
         * limitRows reach native code as given, so the native side decides what zero or negative
         * limits mean.
         */
        @Override
        public ArrayList<NoteEntity> getNoteEntityList(OrderType orderType, int limitRows) {
            return native_getNoteEntityList(this.nativeRef, orderType, limitRows);
        }

        private native ArrayList<NoteEntity> native_getNoteEntityList(long nativeRef, OrderType orderType, int limitRows);


        @Override
        public ArrayList<NoteEntity> getNoteEntityListByBookUsfm(OrderType orderType, String usfm, int limitRows) {
            return native_getNoteEntityListByBookUsfm(this.nativeRef, orderType, usfm, limitRows);
        }

        private native ArrayList<NoteEntity> native_getNoteEntityListByBookUsfm(long nativeRef, OrderType orderType, String usfm, int limitRows);


        @Override
        public ArrayList<NoteEntity> getNoteEntityListByMonth(OrderType orderType, long updateTime, int limitRows) {
            return native_getNoteEntityListByMonth(this.nativeRef, orderType, updateTime, limitRows);
        }

        private native ArrayList<NoteEntity> native_getNoteEntityListByMonth(long nativeRef, OrderType orderType, long updateTime, int limitRows);


        @Override
        public ArrayList<NoteEntity> getNoteList(String usfm, int count) {
            return native_getNoteList(this.nativeRef, usfm, count);
        }

        private native ArrayList<NoteEntity> native_getNoteList(long nativeRef, String usfm, int count);


        @Override
        public ArrayList<NoteEntity> getNoteListWithResource(String bookUsfm, int count, String listType) {
            return native_getNoteListWithResource(this.nativeRef, bookUsfm, count, listType);
        }

        private native ArrayList<NoteEntity> native_getNoteListWithResource(long nativeRef, String bookUsfm, int count, String listType);


        @Override
        public ArrayList<MonthGroupEntity> getNoteMonthGroupEntityList(OrderType orderType) {
            return native_getNoteMonthGroupEntityList(this.nativeRef, orderType);
        }

        private native ArrayList<MonthGroupEntity> native_getNoteMonthGroupEntityList(long nativeRef, OrderType orderType);


        /**
         * The Integer-to-Boolean map is returned exactly as the native side built it; Java neither
         * copies it nor fills in absent keys.
         */
        @Override
        public HashMap<Integer, Boolean> hasNoteInCurrentChapter(String usfm) {
            return native_hasNoteInCurrentChapter(this.nativeRef, usfm);
        }

        private native HashMap<Integer, Boolean> native_hasNoteInCurrentChapter(long nativeRef, String usfm);


        @Override
        public boolean isLinkFormat(String title, String link) {
            return native_isLinkFormat(this.nativeRef, title, link);
        }

        private native boolean native_isLinkFormat(long nativeRef, String title, String link);


        /**
         * The selectList object itself is handed to native code, not a snapshot of it.
         */
        @Override
        public ArrayList<NoteVerseEntity> makeNoteBibleVerse(ArrayList<Integer> selectList, String bookUsfm) {
            return native_makeNoteBibleVerse(this.nativeRef, selectList, bookUsfm);
        }

        private native ArrayList<NoteVerseEntity> native_makeNoteBibleVerse(long nativeRef, ArrayList<Integer> selectList, String bookUsfm);


        @Override
        public ArrayList<NoteVerseEntity> makeNoteBibleVerseWithResource(ArrayList<Integer> selectList, ArrayList<String> listResource, String bookUsfm) {
            return native_makeNoteBibleVerseWithResource(this.nativeRef, selectList, listResource, bookUsfm);
        }

        private native ArrayList<NoteVerseEntity> native_makeNoteBibleVerseWithResource(long nativeRef, ArrayList<Integer> selectList, ArrayList<String> listResource, String bookUsfm);


        /**
         * saveNote and syncNote both take a NoteEntity and return an int from native code; the
         * Java layer attaches no meaning to that int.
         */
        @Override
        public int saveNote(NoteEntity entity) {
            return native_saveNote(this.nativeRef, entity);
        }

        private native int native_saveNote(long nativeRef, NoteEntity entity);


        @Override
        public ArrayList<NoteEntity> searchNote(String key) {
            return native_searchNote(this.nativeRef, key);
        }

        private native ArrayList<NoteEntity> native_searchNote(long nativeRef, String key);


        @Override
        public int syncNote(NoteEntity dto) {
            return native_syncNote(this.nativeRef, dto);
        }

        private native int native_syncNote(long nativeRef, NoteEntity dto);
    }
}
