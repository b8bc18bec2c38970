package app.view

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Draws list items for the renamed tags bulpt, numpt and listpt that Html.fromHtml does not know.
 */
class ListTagHandler : Html.TagHandler {
    private var listType: String? = null
    private var inHtmlTag = false
    private var inList = false
    /**
     * Called for both opening and closing listpt, so this flag alternates: the opening writes the
     * marker, the closing resets it.
     */
    private var atItemStart = true
    private var orderedListPosition = 1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        "Tag:--> $tag"
        "Output:--> $output"

        if (tag == "html") {
            inHtmlTag = true
        }

        if (tag == "bulpt") {
            listType = "bulpt"
            // Each new list, nested or not, restarts numbering at 1, so an inner list resets the
            // outer count too.
            orderedListPosition = 1
            inList = true
        } else if (tag == "numpt") {
            listType = "numpt"
            orderedListPosition = 1
            inList = true
        }

        if (tag == "listpt") {
            val lastVisibleCharInOutput: Char

            lastVisibleCharInOutput = if (output.length > 0) {
                output[output.length - 1]
            } else {
                // An empty output gets a leading newline before the first marker.
                0.toChar()
            }

            if (listType == "bulpt") {
                if (atItemStart) {
                    // Avoids a blank line when the text already ends with a line break.
                    if (lastVisibleCharInOutput == '\n') {
                        output.append("\t\t\u2022  ")
                    } else {
                        output.append("\n" + "\t\t\u2022  ")
                    }
                    atItemStart = false
                } else {
                    atItemStart = true
                }
            } else if (listType == "numpt") {
                if (atItemStart) {
                    if (lastVisibleCharInOutput == '\n') {
                        output.append("\t\t" + orderedListPosition + ". ")
                    } else {
                        output.append("\n" + "\t\t" + orderedListPosition + ". ")
                    }
                    atItemStart = false
                    // Example: three items print "1. ", "2. ", "3. ".
                    orderedListPosition = orderedListPosition + 1
                } else {
                    atItemStart = true
                }
            }
        }

        // Both flags reset only on an html tag seen while in a list.
        if (inHtmlTag && inList) {
            if (tag == "html") {
                inHtmlTag = false
                inList = false
            }
        }
    }
}
