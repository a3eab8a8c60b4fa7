/*
 * Supplies a single long value on request.
 */
package app.core;

public interface ConfigInput{

    long getValue();

}
