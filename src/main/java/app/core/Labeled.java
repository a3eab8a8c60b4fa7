/*
 * Declares one method, getLabel, returning a text label.
 */
package app.core;

public interface Labeled {
	public String getLabel();
}
