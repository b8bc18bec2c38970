/*
 * Loads a request's URL into its target view through Picasso's shared instance. Any
 * transformations from the options are applied in list order. The builder is the only way to
 * create a loader, and options are optional.
 */
package imageloader

import android.content.Context
import com.squareup.picasso.Picasso
import imagerequest.ImageRequest

/**
 * Loads an image request into its target view with the loader's options, over Picasso.
 */
class ImageLoader private constructor(
    private val context: Context,
    private val options: ImageOptions?
) {
    fun execute(request: ImageRequest) {
        // A request without a target returns at once and starts no load.
        val target = request.target ?: return
        var creator = Picasso.get().load(request.url)
        // The creator is replaced by the result of each transform call, so a list of [A, B]
        // applies A first and then B. Null options or a null transformation list means the image
        // loads unchanged.
        options?.transformations?.forEach { creator = creator.transform(it) }
        creator.into(target)
    }

    class ImageLoaderBuilder(private val context: Context) {
        private var options: ImageOptions? = null

        fun options(options: ImageOptions): ImageLoaderBuilder {
            this.options = options
            return this
        }

        /**
         * If options was never called, the loader is built with null options and loads images
         * plainly.
         */
        fun build(): ImageLoader = ImageLoader(context, options)
    }
}
