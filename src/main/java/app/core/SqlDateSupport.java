/*
 * Checks once, while the class loads, whether java.sql.Date can be loaded, and records the result
 * in SQL_DATE_AVAILABLE. When it can, the class sets up converters that build java.sql.Date and
 * Timestamp from a java.util.Date's millisecond time, and the three adapters come from their
 * factory singletons. When it cannot, all five fields stay null, so callers must test the flag
 * before using them.
 */
package app.core;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Provides converters and adapters for the SQL date time classes
 * when {@code java.sql.Date} is available.
 */
public final class SqlDateSupport {

    public static final boolean SQL_DATE_AVAILABLE;
    public static TypeConverters.Converter<? extends java.util.Date> sqlDateConverter;
    public static TypeConverters.Converter<? extends java.util.Date> sqlTimestampConverter;
    public static SqlTypeAdapter dateAdapter;
    public static SqlTypeAdapter timeAdapter;
    public static SqlTypeAdapter timestampAdapter;

    static {
        boolean available;
        try {
            // Loading the class by name turns its absence into a ClassNotFoundException, which
            // this block catches, rather than a linkage error thrown at first use.
            Class.forName("java.sql.Date");
            available = true;
        } catch (ClassNotFoundException ignored) {
            available = false;
        }
        SQL_DATE_AVAILABLE = available;
        if (SQL_DATE_AVAILABLE) {
            sqlDateConverter = new TypeConverters.Converter<Date>(Date.class) {
                @Override
                public Date fromDate(java.util.Date date) {
                    // Only the epoch milliseconds are carried over, so a date at 1000 ms becomes a
                    // java.sql.Date at 1000 ms.
                    return new Date(date.getTime());
                }
            };
            sqlTimestampConverter = new TypeConverters.Converter<Timestamp>(Timestamp.class) {
                @Override
                public Timestamp fromDate(java.util.Date date) {
                    return new Timestamp(date.getTime());
                }
            };

            dateAdapter = DateAdapterFactory.INSTANCE;
            timeAdapter = TimeAdapterFactory.INSTANCE;
            timestampAdapter = TimestampAdapterFactory.INSTANCE;
        } else {
            sqlDateConverter = null;
            sqlTimestampConverter = null;

            dateAdapter = null;
            timeAdapter = null;
            timestampAdapter = null;
        }
    }
}
