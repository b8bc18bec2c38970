/*
 * Records every object passed to addJavascriptInterface. On each loadDataWithBaseURL it runs the
 * page's inline scripts in a new Rhino scope that holds those objects plus a few browser globals.
 * The scripts run synchronously inside the load call. By the time it returns, the page code and
 * any promise jobs it queued have run, and an exception from a script reaches the caller. Each
 * load starts from a fresh scope, so script variables never carry over between loads.
 */
package com.dortevia.dortevia.testing;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView runs no script. This shadow (named in a test's @Config) runs the inline
 * scripts of a page given to loadDataWithBaseURL in a JavaScript engine (Rhino), with the objects the
 * app added through addJavascriptInterface and the few browser globals a page relies on (window,
 * atob/btoa, TextEncoder, crypto.getRandomValues), the way the device's WebView would run the page.
 */
@Implements(WebView.class)
public class PageScriptWebView extends ShadowWebView {

    /**
     * atob keeps the low 8 bits of each decoded byte as one character. btoa shifts each char code
     * left 24 and back to get a signed Java byte, so 200 becomes -56. TextEncoder copies the UTF-8
     * bytes masked to 0..255. getRandomValues puts a value from 0 to 255 in each element whatever
     * the array type.
     */
    private static final String BROWSER = "var window = this;"
            + "function atob(s){ var b = java.util.Base64.getDecoder().decode(String(s)); var r=''; for (var i=0;i<b.length;i++) r+=String.fromCharCode(b[i]&255); return r; }"
            + "function btoa(s){ var b = java.lang.reflect.Array.newInstance(java.lang.Byte.TYPE, s.length); for (var i=0;i<s.length;i++) b[i]=(s.charCodeAt(i)<<24)>>24; return String(java.util.Base64.getEncoder().encodeToString(b)); }"
            + "function TextEncoder(){} TextEncoder.prototype.encode=function(t){ var b=new java.lang.String(t).getBytes('UTF-8'); var u=new Uint8Array(b.length); for (var i=0;i<b.length;i++) u[i]=b[i]&255; return u; };"
            + "var crypto={getRandomValues:function(x){ var r=new java.security.SecureRandom(); for (var i=0;i<x.length;i++) x[i]=r.nextInt(256); return x; }};";

    /**
     * Insertion order decides the order in which the objects are put into scope. Adding a name a
     * second time replaces its object.
     */
    private final Map<String, Object> interfaces = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            // Level -1 makes Rhino interpret the scripts instead of compiling them to Java
            // classes.
            cx.setOptimizationLevel(-1);
            ScriptableObject scope = cx.initStandardObjects();
            cx.evaluateString(scope, BROWSER, "browser", 1, null);
            for (Map.Entry<String, Object> e : interfaces.entrySet()) {
                ScriptableObject.putProperty(scope, e.getKey(), Context.javaToJS(e.getValue(), scope));
            }
            // Only bare <script> tags match. A tag with attributes, such as type or src, is
            // neither matched nor run. The lazy DOTALL group stops at the first closing tag even
            // when the script spans several lines.
            Matcher m = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(data);
            while (m.find()) {
                // The base URL is used as the source name, so script errors point to the page that
                // was loaded.
                cx.evaluateString(scope, m.group(1), baseUrl, 1, null);
            }
            // Runs the promise reactions the scripts queued while the context is still entered,
            // because nothing runs them after exit.
            cx.processMicrotasks();
        } finally {
            // Exit sits in finally so every enter is paired with an exit on this thread, even when
            // a script throws.
            Context.exit();
        }
    }
}
