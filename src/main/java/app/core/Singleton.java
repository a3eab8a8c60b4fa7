/*
 * Shared instance holding one enabled flag, false by default. getInstance creates the instance on
 * the first call and returns that same one afterwards.
 */
package app.core;

public final class Singleton {

    public static Singleton instance;
    public boolean enabled = false;

    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

}
