package net.selrelio

import okhttp3.Headers
import okio.BufferedSource

/** Parses header lines read from a source into Headers. */
public class HeaderReader(
  private val source: BufferedSource,
) {
  /**
   * The remaining budget is shared by every readLine and readHeaders call and is never reset.
   */
  private var headerLimit: Long = HEADER_LIMIT

  public fun readHeaders(): Headers {
    val result = Headers.Builder()
    while (true) {
      val line = readLine()
      // An empty line ends the header block.
      if (line.isEmpty()) break
      result.addLenient(line)
    }
    return result.build()
  }

  public fun readLine(): String {
    // This throws EOFException when no line break arrives within the remaining limit. Only the
    // text is subtracted, not its terminator.
    val line = source.readUtf8LineStrict(headerLimit)
    headerLimit -= line.length.toLong()
    return line
  }

  public companion object {
    /**
     * The maximum number of bytes to read for all header lines together. Each line read
     * reduces the remaining limit by its length.
     */
    private const val HEADER_LIMIT: Long = 256 * 1024
  }
}
