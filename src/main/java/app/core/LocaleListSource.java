package app.core;

import java.util.Locale;

/**
 * Read access to an ordered list of locales.
 */
public interface LocaleListSource {
    Object getValue();
    /**
     * index runs from 0 to size() minus 1, in list order.
     */
    Locale get(int index);
    int size();
    boolean isEmpty();
    String getTag();
}
