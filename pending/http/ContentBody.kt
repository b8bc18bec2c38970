/*
 * Models a request body as a content type, a byte length and a write to a DataSink, with factories
 * that wrap a ByteBlock or a slice of a ByteArray. contentLength must equal the bytes writeTo
 * emits. The create functions are Java-facing entry points that delegate to the extension builders
 * in the companion.
 */
package http

import io.ByteBlock
import io.DataSink
import util.Bounds

/** Something that can be written to a [DataSink].  */
abstract class ContentBody {
    /** Returns the content type, or null if there is none.  */
    abstract fun contentType(): MediaType?

    /** Returns the number of bytes that a call to [writeTo] writes.  */
    abstract fun contentLength(): Long

    open fun isOneShot(): Boolean {
        return false
    }

    open fun isDuplex(): Boolean {
        return false
    }

    /** Writes the content to `sink`.  */
    abstract fun writeTo(sink: DataSink)

    companion object {
        fun ByteBlock.toContentBody(contentType: MediaType?): ContentBody {
            return object : ContentBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    // Length is read from the block on each call rather than stored.
                    return this@toContentBody.size().toLong()
                }

                override fun writeTo(sink: DataSink) {
                    sink.writeBlock(this@toContentBody)
                }
            }
        }

        // Example: a 10-byte array with offset 2 and byteCount 5 gives contentLength 5 and writes
        // bytes 2 through 6.
        fun ByteArray.toContentBody(
            contentType: MediaType? = null, offset: Int = 0, byteCount: Int = size
        ): ContentBody {
            // The slice is checked once, when the body is built, before the object exists.
            Bounds.checkRange(size, offset, byteCount)

            return object : ContentBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    return byteCount.toLong()
                }

                override fun writeTo(sink: DataSink) {
                    sink.write(this@toContentBody, offset, byteCount)
                }
            }
        }

        @JvmStatic
        fun create(contentType: MediaType?, content: ByteBlock): ContentBody {
            return content.toContentBody(contentType)
        }

        // @JvmOverloads gives Java callers overloads that omit offset and byteCount.
        @JvmStatic
        @JvmOverloads
        fun create(
            contentType: MediaType?, content: ByteArray, offset: Int = 0, byteCount: Int = content.size
        ): ContentBody {
            return content.toContentBody(contentType, offset, byteCount)
        }
    }
}
