/*
 * Static helpers that put HTML text, images, visibility and click-to-open-URL behaviour into
 * views. The HTML setters share one path: clean the string, parse it with Html.fromHtml, trim
 * trailing blank lines, make links clickable, then replace every URLSpan through the given
 * converter. Every public helper except setVisible does nothing when its view or value is null.
 */
package app.view

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dortevia.dortevia.R
import com.dortevia.dortevia.util.ViewUtils
import com.squareup.picasso.Picasso
import imageloader.ImageLoader
import imageloader.ImageOptions
import imagerequest.ImageRequest
import imagetransform.ImageTransformation

object ViewBindings {

    @JvmStatic
    fun setVisible(target: View, visible: Boolean) {
        // GONE is used rather than INVISIBLE, so a hidden view also gives up its layout space.
        if (visible) {
            target.visibility = View.VISIBLE
        } else {
            target.visibility = View.GONE
        }
    }

    @JvmStatic
    fun setHtmlText(
        view: TextView?,
        text: String?,
        urlSpanConverter: SpanReplacer.SpanConverter<URLSpan, URLSpan>
    ) {
        if (view != null && text != null) {
            // The text is parsed twice. The first pass decodes escaped markup such as "&lt;b&gt;"
            // into "<b>", and the second pass renders it as bold. Backslashes and one fixed
            // heading are removed between the passes.
            val spanned = Html.fromHtml(text, 0).toString()
                .replace("\\", "")
                .replace("<h3>Contact Northwind</h3>", "")
            view.setText(
                ViewUtils.noTrailingwhiteLines(
                    Html.fromHtml(spanned, 0)
                )
            )
            // LinkMovementMethod makes the link spans respond to taps. The replacement below keeps
            // each span's range and flags, so the new links stay tappable.
            view.setMovementMethod(LinkMovementMethod.getInstance())

            // Reading view.text back gives the Spanned that the TextView stored, and that is what
            // goes through the converter.
            val spannedText = view.text as Spanned
            view.setText(
                SpanReplacer.replaceSpans(
                    spannedText,
                    URLSpan::class.java,
                    urlSpanConverter
                )
            )
        }
    }

    @JvmStatic
    fun setHtmlListText(
        view: TextView?,
        text: String?,
        urlSpanConverter: SpanReplacer.SpanConverter<URLSpan, URLSpan>
    ) {
        if (view != null && text != null) {
            // The list tags are renamed to bulpt, numpt and listpt, so Html.fromHtml passes them
            // to ListTagHandler instead of using its own list handling. The escaped
            // registered-sign entity becomes the symbol itself.
            val sourceList = text.replace("\\", "").replace("&amp;reg;", "\u00AE")
            val sourceListFormatted = sourceList.replace("</ul>".toRegex(), "</bulpt>")
                .replace("<ul>".toRegex(), "<bulpt>")
                .replace("</ol>".toRegex(), "</numpt>")
                .replace("<ol>".toRegex(), "<numpt>")
                .replace("</li>".toRegex(), "</listpt>")
                .replace("<li>".toRegex(), "<listpt>")
            // Unlike setHtmlText, this parses only once and passes null as the image getter.
            view.text = ViewUtils.noTrailingwhiteLines(
                Html.fromHtml(
                    sourceListFormatted,
                    null,
                    ListTagHandler()
                )
            )
            view.movementMethod = LinkMovementMethod.getInstance()

            val spannedText = view.text as Spanned
            view.text = SpanReplacer.replaceSpans(
                spannedText,
                URLSpan::class.java,
                urlSpanConverter
            )
        }
    }

    @JvmStatic
    fun setSimpleHtml(view: TextView?, text: String?) {
        if (view != null && text != null) {
            // This uses the same two-pass decoding as setHtmlText, but adds ListTagHandler for
            // list tags and has no link handling.
            val spanned = Html.fromHtml(text, 0).toString()
            view.text = ViewUtils.noTrailingwhiteLines(Html.fromHtml(spanned, null, ListTagHandler()))
        }
    }

    @JvmStatic
    fun loadHostedImage(view: ImageView?, imagePath: String?) {
        if (view != null && imagePath != null) {
            // A new loader, with one transformation option, is built on every call.
            val imageLoader = ImageLoader
                .ImageLoaderBuilder(view.context)
                .options(
                    ImageOptions.OptionsBuilder()
                        .addTransformation(ImageTransformation.ImageTransformationOption())
                        .build()
                )
                .build()

            // imagePath is appended to a fixed host after a slash, so it must be relative; for
            // example "img/a.png" becomes <host>/img/a.png.
            val imageRequest = ImageRequest.ImageRequestBuilder(view.context)
                .url("https://www.northwind.example/$imagePath")
                .target(view)
                .build()

            // SRC_IN paints every opaque pixel of the shown drawable in the one colour, keeping
            // only its alpha shape.
            view.setColorFilter(
                ContextCompat.getColor(view.context, R.color.magenta_drk),
                PorterDuff.Mode.SRC_IN
            )

            imageLoader.execute(imageRequest)
        }
    }

    @JvmStatic
    fun loadImage(view: ImageView?, url: String?) {
        if (view != null && url != null) {
            // Picasso's shared instance loads the image asynchronously into the view.
            Picasso.get().load(url).into(view)
        }
    }

    @JvmStatic
    fun openUrlOnClick(view: View?, url: String?) {
        if (view != null && url != null) {
            // The URL is captured when the binding runs; a later call replaces the listener.
            view.setOnClickListener { openUrl(url, view, it) }
        }
    }

    private fun openUrl(url: String, view: View, it: View) {
        // An ACTION_VIEW intent lets the system choose the app that handles the URI's scheme.
        view.context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
        )
    }
}
