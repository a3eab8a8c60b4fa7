/*
 * Immutable record of a key, source, label, timestamp and payload. Before any field is assigned,
 * key and label pass checkNotEmpty and payload passes checkNotNull. source is stored without any
 * check.
 */
package app.core;

public final class TaggedValue
{
  public TaggedValue(String key, String source, String label, long timestamp, Object payload)
  {
    Preconditions.checkNotEmpty(key);
    Preconditions.checkNotEmpty(label);
    Preconditions.checkNotNull(payload);
    this.key = key;
    this.source = source;
    this.label = label;
    this.timestamp = timestamp;
    this.payload = payload;
  }

  public final String key;
  public final String source;
  public final String label;
  public final long timestamp;
  public final Object payload;
}
