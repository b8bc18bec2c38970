package com.dortevia.dortevia.helpCenter.view.util

import android.text.Editable
import android.text.Html

import org.xml.sax.XMLReader

class HTMLTagHandler : Html.TagHandler {

    var isOLULLITAGModified = false
    var isEndHTMLTag = false
    var parent: String? = null
    var first = true
    var index = 1
    // The parent and next number of each list around the current one, restored when it closes
    private val outerLists = ArrayDeque<Pair<String?, Int>>()

    /**
     * Html.fromHtml calls this once on opening and once on closing each unknown tag; the "first"
     * flag is taken from that, so only the opening call of "listpt" writes a marker.
     */
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        ("Tag:--> " + tag)
        ("Output:--> " + output)
        var genLetter = '\u0000'

        if (tag == "html")
            isEndHTMLTag = true

        // Entering a "bulpt" or "numpt" list resets numbering, so a numbered list after another
        // starts again at 1; leaving one goes back to the list around it.
        if ((tag == "bulpt" || tag == "numpt") && !opening) {
            outerLists.removeLastOrNull()?.let {
                parent = it.first
                index = it.second
            }
        } else if (tag == "bulpt") {
            outerLists.addLast(Pair(parent, index))
            parent = tag
            index = 1
            isOLULLITAGModified = true
        } else if (tag == "numpt") {
            outerLists.addLast(Pair(parent, index))
            parent = tag
            index = 1
            isOLULLITAGModified = true
        }

        if (tag == "listpt") {
            // An item holding a nested list closes only after that list's items
            first = opening
            if (output.isNotEmpty())
                genLetter = output[output.length - 1]

            if (parent == "bulpt")
                if (first) {
                    if (genLetter == '\n')
                        output.append("\t\t•  ")
                    else
                        output.append("\n\t\t•  ")
                    first = false
                } else
                    first = true
            else if (parent == "numpt") {
                if (first) {
                    if (genLetter == '\n')
                        output.append("\t\t" + index + ". ")
                    else
                        output.append("\n\t\t" + index + ". ")
                    first = false
                    // Counts only opening calls, so items read 1., 2., 3. rather than skipping
                    // numbers.
                    index++
                } else
                    first = true
            }
        }

        // Both flags clear only at an "html" tag after a list tag was seen.
        if (isEndHTMLTag && isOLULLITAGModified && tag == "html") {
            isOLULLITAGModified = false
            isEndHTMLTag = false
        }
    }
}
