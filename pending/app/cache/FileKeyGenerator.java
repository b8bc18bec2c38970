package app.cache;

import loading.LoadOptions;

import java.io.File;

/**
 * Generates a key from the file path and, optionally, the last modified date of the file.
 * The ideal key should be equal for two file objects that point to the same file.
 */
public final class FileKeyGenerator implements KeyGenerator2 {

  private final boolean includeModified;

  /**
   *
   * @param includeTimestamp true to generate key based on a 'last modified' time stamp of the file
   */
  public FileKeyGenerator(boolean includeTimestamp) {
    this.includeModified = includeTimestamp;
  }

  @Override
  public String generateKey(Object data, LoadOptions options) {
    // Throws ClassCastException if data is not a File.
    return buildKey((File) data, options);
  }

  /**
   * <p>Builds a key from a file's path and, if enabled, its last modified timestamp.</p>
   *
   * @param file to build a key for
   * @param options not used for key generation
   * @return the file path, followed by ':' and the last modified time if enabled
   */
  public String buildKey(File file, LoadOptions options) {
    StringBuilder key = new StringBuilder();
    key.append(file.getPath());
    if (includeModified) {
      key.append(":").append(file.lastModified());
    }
    return key.toString();
  }
}
