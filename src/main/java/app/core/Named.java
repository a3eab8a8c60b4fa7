/*
 * Entry that also exposes an ordinal and a display name.
 */
package app.core;

public interface Named extends Entry {
	int getOrdinal();
	String getDisplayName();
}
