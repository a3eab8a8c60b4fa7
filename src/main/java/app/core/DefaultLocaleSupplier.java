/*
 * Supplies a Locale read from LocaleSource on each get call; the holder class creates the single
 * instance on the first getInstance call.
 */
package app.core;

import java.util.Locale;

public final class DefaultLocaleSupplier implements Provider2<Locale> {

    public static final class SingletonHolder {
        public static final DefaultLocaleSupplier INSTANCE = new DefaultLocaleSupplier();
    }

    public static DefaultLocaleSupplier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static Locale getDefaultLocale() {
        return LocaleSource.INSTANCE.getLocale();
    }

    @Override
    public Locale get() {
        return getDefaultLocale();
    }
}
