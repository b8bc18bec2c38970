/*
 * Supplies a Picasso transformation that passes the decoded bitmap through unchanged.
 */
package imagetransform

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/** Image transformations for the image loader. */
object ImageTransformation {

    /** The default option: the image is kept as decoded. */
    class ImageTransformationOption : Transformation {
        override fun transform(source: Bitmap): Bitmap = source

        /**
         * Picasso uses this text to build its cache key.
         */
        override fun key(): String = "default"
    }
}
