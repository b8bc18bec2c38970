/*
 * Returning false lets the WebView load every requested URL itself, inside the view.
 */
package com.dortevia.dortevia.helpCenter.view.util

import android.webkit.WebView
import android.webkit.WebViewClient

class YouTubeWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView, url: String
    ): Boolean {
        return false
    }
}
