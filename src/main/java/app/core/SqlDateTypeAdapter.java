/*
 * Reads and writes java.sql.Date as text in the pattern "MMM d, yyyy", with JSON null mapping to
 * null in both directions. FACTORY gives out a new adapter only when the requested raw type is
 * exactly java.sql.Date.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter extends JsonTypeAdapter<Date> {

    public static final JsonTypeAdapterFactory FACTORY = new JsonTypeAdapterFactory() {
        @Override
        public <T> JsonTypeAdapter<T> create(JsonConverter gson, TypeToken<T> typeToken) {
            // Returning null tells the converter this factory does not handle the type; the ==
            // check means subclasses of Date are not matched.
            return typeToken.getRawType() == Date.class ? ((JsonTypeAdapter<T>) (new SqlDateTypeAdapter())) : null;
        }
    };
    /**
     * SimpleDateFormat is not thread-safe, so each use below holds the adapter's lock; month names
     * follow the default locale.
     */
    public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateTypeAdapter() {
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            synchronized (this) {
                return new Date(format.parse(s).getTime());
            }
        } catch (ParseException e) {
            // A parse failure is reported as JsonFormatException carrying the input text and the
            // JSON path.
            throw new JsonFormatException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateString;
        synchronized (this) {
            dateString = format.format(value);
        }
        out.value(dateString);
    }
}
