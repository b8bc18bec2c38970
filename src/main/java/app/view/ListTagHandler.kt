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
     * Called for both opening and closing listpt, so this flag is set from the call: the opening
     * writes the marker, the closing resets it.
     */
    private var atItemStart = true
    private var orderedListPosition = 1
    // The type and next number of each list around the current one, restored when it closes
    private val outerLists = ArrayDeque<Pair<String?, Int>>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        "Tag:--> $tag"
        "Output:--> $output"

        if (tag == "html") {
            inHtmlTag = true
        }

        if ((tag == "bulpt" || tag == "numpt") && !opening) {
            // Closing a list goes back to the type and numbering of the list around it.
            outerLists.removeLastOrNull()?.let {
                listType = it.first
                orderedListPosition = it.second
            }
        } else if (tag == "bulpt") {
            outerLists.addLast(Pair(listType, orderedListPosition))
            listType = "bulpt"
            // Each new list, nested or not, starts numbering at 1.
            orderedListPosition = 1
            inList = true
        } else if (tag == "numpt") {
            outerLists.addLast(Pair(listType, orderedListPosition))
            listType = "numpt"
            orderedListPosition = 1
            inList = true
        }

        if (tag == "listpt") {
            // Taken from the call, as an item holding a nested list closes only after that list's
            // items.
            atItemStart = opening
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
