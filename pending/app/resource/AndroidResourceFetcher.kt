/*
 * Loads the image behind an android.resource URI, reading the package name from the authority and
 * the resource id from the last path segment. The resolved file path picks one of two routes. XML
 * resources are inflated as drawables, and vectors are rasterized to a bitmap at the requested
 * size. Any other resource is opened as a raw byte stream and wrapped in an image source keyed by
 * package, id and density. UriFetcherFactory creates the fetcher only for URIs with the
 * android.resource scheme.
 */
package app.resource

import android.content.ContentResolver
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import decode.DataSource
import decode.ImageSources
import decode.ResourceKey
import loader.ImageLoader
import okio.buffer
import okio.source
import request.Options
import util.DrawableConverter
import util.getDrawableCompat
import util.getMimeTypeFromUrl
import util.getXmlDrawableCompat
import util.isVectorDrawable

internal class AndroidResourceFetcher(
    private val uri: Uri,
    private val options: Options,
) : Fetcher {

    @Suppress("DEPRECATION")
    override suspend fun fetch(): FetchResult {
        // Parse the package name and resource id from the URI.
        val authority = uri.authority?.takeIf { it.isNotBlank() } ?: throwInvalidUri(uri)
        // A last segment that is missing or not an integer, such as a resource name, throws
        // through throwInvalidUri.
        val id = uri.pathSegments.lastOrNull()?.toIntOrNull() ?: throwInvalidUri(uri)

        val context = options.context
        // Resources of the app's own package come from the context; those of any other package
        // come from the package manager, which throws if that package is not installed.
        val resources = if (authority == context.packageName) {
            context.resources
        } else {
            context.packageManager.getResourcesForApplication(authority)
        }

        val res = TypedValue()
        // resolveRefs is true, so an id that refers to another resource is followed to the final
        // value, whose string holds the file path.
        resources.getValue(id, res, true)
        // Keeps the path from its first slash on, so "res/drawable/logo.xml" becomes
        // "/drawable/logo.xml", and the MIME type below is looked up from that path.
        val path = res.string.subSequence(res.string.indexOf('/'), res.string.length).toString()
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromUrl(path)

         if (mimeType == XML_MIME_TYPE) {
            // Handle XML-defined simple drawables such as `ColorDrawable`, `ShapeDrawable`,
            // and `VectorDrawable`.
            var drawable: Drawable = if (authority == context.packageName) {
                context.getDrawableCompat(id)
            } else {
                context.getXmlDrawableCompat(resources, id)
            }
            // Only vectors are rasterized, so isSampled is true just for them; other XML drawables
            // are returned as inflated.
            val isVector = drawable.isVectorDrawable

            if (isVector) {
                // Rasterize vector drawables into a bitmap.
                val bitmap = DrawableConverter.convert(drawable, options.width, options.height, options.scale, options.precision)
                // The bitmap is wrapped with the app's own resources even when the drawable came
                // from another package.
                drawable = BitmapDrawable(context.resources, bitmap)
            }

            // Return the result.
            return DrawableResult(
                drawable = drawable,
                isSampled = isVector,
                dataSource = DataSource.DISK
            )
        } else {
            // openRawResource fills this value, so r.density gives the density of the chosen file,
            // which becomes part of the cache key.
            val r = TypedValue()
            val stream = resources.openRawResource(id, r).source().buffer()
            // Return the result.
            return SourceResult(
                source = ImageSources.create(
                    source = stream,
                    context = context,
                    key = ResourceKey(packageName = authority, resId = id, density = r.density)
                ),
                mimeType = mimeType,
                dataSource = DataSource.DISK
            )
        }
    }

    /**
     * Returning Nothing lets this call serve as the right side of the elvis checks above.
     */
    private fun throwInvalidUri(uri: Uri): Nothing {
        throw IllegalStateException("Invalid android.resource URI: $uri")
    }

    class UriFetcherFactory : Fetcher.Factory<Uri> {

        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
            // Any scheme other than android.resource yields null, so this factory declines the
            // data.
            if (!isAndroidResource(data)) return null
            return AndroidResourceFetcher(data, options)
        }

        private fun isAndroidResource(uri: Uri) = uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE

    }

    companion object {

        private const val XML_MIME_TYPE = "text/xml"
    }
}
