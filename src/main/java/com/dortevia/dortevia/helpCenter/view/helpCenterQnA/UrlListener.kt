/*
 * Callback for a tapped URL, which may be null.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterQnA

interface UrlListener {
    fun onUrlClick(url: String?)
}
