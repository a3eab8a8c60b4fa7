package app.core;

import dalvik.system.DelegateLastClassLoader;

/**
 * Creates {@link DelegateLastClassLoader} instances.
 */
public final class DelegateClassLoaderFactory {

  /**
   * Creates a new DelegateLastClassLoader.
   *
   * @param dexPath the list of jar/apk files containing classes and resources, delimited by {@code
   *     File.pathSeparator}, which defaults to {@code ":"} on Android
   * @param loader the parent class loader
   * @return new DelegateLastClassLoader
   */
  public static DelegateLastClassLoader create(String dexPath, ClassLoader loader) {
    // The returned loader searches dexPath before its parent, reversing the usual parent-first
    // lookup.
    return new DelegateLastClassLoader(dexPath, loader);
  }
}
