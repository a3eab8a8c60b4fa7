/*
 * Thin instance wrappers over java.io.File for existence checks, turning a path into a File, and
 * length.
 */
package app.core;

import java.io.File;

public class FileOps {
  public boolean exists(File file) {
    return file.exists();
  }

  public File toFile(String path) {
    return new File(path);
  }

  public long getLength(File file) {
    return file.length();
  }
}
