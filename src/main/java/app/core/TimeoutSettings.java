/*
 * Holds three shared timeout entries created once from TimeoutField.Factory; the instance getters
 * return those static fields.
 */
package app.core;

public final class TimeoutSettings
{
    public static final TimeoutSettings INSTANCE = new TimeoutSettings();
    public static final TimeoutField.Entry defaultTimeout;
    public static final TimeoutField.Entry connectTimeout;
    public static final TimeoutField.Entry readTimeout;

    public final TimeoutField.Entry getConnectTimeout()
    {
        return connectTimeout;
    }

    public final TimeoutField.Entry getDefaultTimeout()
    {
        return defaultTimeout;
    }

    public final TimeoutField.Entry getReadTimeout()
    {
        return readTimeout;
    }

    static
    {
        readTimeout = TimeoutField.Factory.create();
        defaultTimeout = TimeoutField.Factory.create();
        // connectTimeout is created from defaultTimeout through createAfter, so defaultTimeout
        // must be assigned on the line before it.
        connectTimeout = TimeoutField.Factory.createAfter(defaultTimeout);
    }
}
