/*
 * An Exception subclass that carries no message or cause.
 */
package app.core

public class ConfigurationException : Exception()
