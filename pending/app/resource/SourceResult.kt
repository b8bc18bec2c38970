/*
 * Holds a fetched image source with its optional MIME type and data source, and compares by value.
 * Two results are equal when all three fields are equal, and hashCode combines the same fields,
 * counting a null MIME type as zero.
 */
package app.resource

import decode.DataSource
import decode.ImageSource

/** [FetchResult] that contains a [ImageSource]. */
class SourceResult(
    val source: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource
) : FetchResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SourceResult &&
            source == other.source &&
            mimeType == other.mimeType &&
            dataSource == other.dataSource
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }
}
