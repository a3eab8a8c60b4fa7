/*
 * Formats keys as namespace plus underscore plus key, rejecting any key that is empty or contains
 * a character that is not a letter or digit.
 */
package app.core;

public final class PrefixedKeyFormatter implements KeyFormatter {
  public final String prefix;

  public PrefixedKeyFormatter(String namespace) {
    this.prefix = namespace + "_";
  }

  @Override
  public String format(Object key) {
    String keyString = key.toString();
    if (isValidKey(keyString)) {
      return prefix + key;
    } else {
      throw new IllegalArgumentException("Invalid key: " + keyString);
    }
  }

  public final boolean isValidKey(String key) {
    if (key != null && key.length() != 0) {
      int index = 0;
      int cp;
      // Steps by code point, so a surrogate pair counts as one character; "a_b" fails on the
      // underscore.
      for (int length = key.length(); index < length; index += Character.charCount(cp)) {
        cp = key.codePointAt(index);
        if (!Character.isLetterOrDigit(cp)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
