/*
 * Empty abstract base that lets subclasses implement Delegate without adding members.
 */
package app.core;

public abstract class BaseDelegate implements Delegate {
}
