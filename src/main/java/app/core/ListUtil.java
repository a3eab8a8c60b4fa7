package app.core;

import java.util.List;

/** List helpers of the reader's pager. */
public final class ListUtil {
    /** Moves item to the front of list (when it is there) and returns the list. */
    public static <T> List<T> moveToFront(List<T> list, T item) {
        if (list.remove(item)) list.add(0, item);
        return list;
    }
}
