/*
 * Collects Picasso transformations through a chained builder and packs them into options that an
 * image loader applies in the order they were added.
 */
package imageloader

import com.squareup.picasso.Transformation

/** The transformations an [ImageLoader] applies, in order, to every image it loads. */
class ImageOptions private constructor(val transformations: List<Transformation>) {

    class OptionsBuilder {
        private val transformations = ArrayList<Transformation>()

        fun addTransformation(transformation: Transformation): OptionsBuilder {
            transformations.add(transformation)
            return this
        }

        fun build(): ImageOptions = ImageOptions(transformations)
    }
}
