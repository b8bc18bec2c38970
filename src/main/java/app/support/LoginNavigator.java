/*
 * Encrypts a card number in an off-screen WebView. It loads a bundled HTML page, fills its
 * placeholders with the card number, an environment-chosen key and the environment name, and
 * exposes itself to the page as JSReceiver. When the page calls receiveEncryptedDate, the WebView
 * is dropped and the data is forwarded to the callback. destroy clears the cache only while a
 * WebView is still held.
 */
package app.support;

import android.content.Context;
import android.webkit.WebView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

import callback.AccountLinkCallback;

public class LoginNavigator {
    private android.webkit.WebView webView=null;
    private Context context;
    private AccountLinkCallback callback;

    public LoginNavigator(Context context, AccountLinkCallback caller){
        this.context=context;
        this.callback=caller;
    }

    public void destroy(){
        if(webView != null){
            webView.clearCache(true);
            webView = null;
        }
    }

    public void loadEncryptedCardNumber(String cardNo) throws IOException {
        webView = new WebView(context);
        webView.setWebChromeClient(new android.webkit.WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // This lets page script call the @JavascriptInterface method as
        // JSReceiver.receiveEncryptedDate.
        webView.addJavascriptInterface(this, "JSReceiver");

        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = context.getAssets().open("encryption/index.html");
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;

        // readLine drops line breaks, so the page lines are joined with nothing between them.
        while ((line = in.readLine()) != null) {
            stringBuilder.append(line);
        }
        in.close();

        String html = stringBuilder.toString();
        html = html.replace("#cardnumber#",cardNo);
        String envList[] = context.getResources().getStringArray(R.array.environment_list);
        // env is the entry at the saved index in R.array.environment_list; "prod" in any letter
        // case selects the production key, and any other name selects the QA key.
        String env = envList[PreferencesHelper.getInstance().getEnvPosition()];
        DorteviaApp app=(DorteviaApp)context.getApplicationContext();
        if(env.equalsIgnoreCase("prod"))
            html = html.replace("#key#",DorteviaApp.getProdEncryptionKey());
        else
            html = html.replace("#key#",DorteviaApp.getQaEncryptionKey());
        html = html.replace("#environment#",env);
        // Using the asset folder as base URL lets the page resolve relative references to files in
        // encryption/.
        webView.loadDataWithBaseURL("file:///android_asset/encryption/", html, "text/html", "UTF/8", null);


    }

    @android.webkit.JavascriptInterface
    public void receiveEncryptedDate(String data) throws JSONException {

        // Once the reference is cleared here, a later destroy has no WebView left to clear.
        webView=null;
        callback.onEncryptedData(data);

    }

}
