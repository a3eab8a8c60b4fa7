/*
 * Three requirement levels; allValues builds a new array on every call.
 */
package app.core;

public enum Requirement {
    REQUIRED,
    RECOMMENDED,
    OPTIONAL;

    public static Requirement[] allValues() {
        return new Requirement[]{REQUIRED, RECOMMENDED, OPTIONAL};
    }
}
