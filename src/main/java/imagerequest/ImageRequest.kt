/*
 * Pairs an image source with the view that displays it; the builder's chained setters fill either
 * part, and build creates the request from whatever was set.
 */
package imagerequest

import android.content.Context
import android.widget.ImageView

/** One image to load: where it comes from and the view it goes into. */
class ImageRequest private constructor(val url: String?, val target: ImageView?) {

    class ImageRequestBuilder(private val context: Context) {
        private var url: String? = null
        private var target: ImageView? = null

        fun url(url: String): ImageRequestBuilder {
            this.url = url
            return this
        }

        fun target(target: ImageView): ImageRequestBuilder {
            this.target = target
            return this
        }

        /**
         * Any part that was never set stays null.
         */
        fun build(): ImageRequest = ImageRequest(url, target)
    }
}
