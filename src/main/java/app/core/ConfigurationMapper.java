/*
 * Stateless mapper that casts its argument to SourceValue and returns Format.fromSource.
 */
package app.core;

public class ConfigurationMapper implements Function1 {
    public static final ConfigurationMapper INSTANCE = new ConfigurationMapper();

    @Override
    public Object invoke(Object dynamicConfig) {
        return Format.fromSource((SourceValue) dynamicConfig);
    }
}
