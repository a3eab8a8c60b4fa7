/*
 * Supplies a SettingsContext built by ComponentFactory from SettingsHolder's settings on every get
 * call. The single provider instance is created lazily when InstanceHolder is first loaded.
 */
package app.core;

public final class SettingsProvider implements Provider2<SettingsContext> {
    public static final class InstanceHolder {
        public static final SettingsProvider INSTANCE = new SettingsProvider();
    }

    public static SettingsProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SettingsContext provideSettings() {
        return ComponentFactory.createContext(SettingsHolder.INSTANCE.getSettings());
    }

    @Override
    public SettingsContext get() {
        return provideSettings();
    }
}
