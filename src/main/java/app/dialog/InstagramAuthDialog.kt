/*
 * Runs an OAuth authorization-code flow in a WebView inside a dialog. init builds the authorize
 * URL from the base_url and redirect_url string resources, and onCreate loads it with JavaScript
 * enabled. AuthWebViewClient checks each navigation against the redirect URL. On a match it closes
 * the dialog and, if the URL carries a code, passes that code to the listener.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zennevan.R
import app.callbacks.auth.AuthCodeListener

class InstagramAuthDialog(context: Context, themeResId: Int, listener: AuthCodeListener) :
    Dialog(context, themeResId) {
    private val codePrefix = "code="
    private var listener: AuthCodeListener?
    private var redirectUrl: String? = context.resources.getString(R.string.redirect_url)
    private val authUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.auth_dialog)


        findViewById<WebView>(R.id.webView).webViewClient = AuthWebViewClient()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).loadUrl(authUrl)
    }

    inner class AuthWebViewClient() : WebViewClient() {
        /**
         * Returns false for every URL, so the WebView goes on loading each one, the redirect
         * included; only URLs that start with redirectUrl are examined.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith(redirectUrl!!)) {
                dismiss()
                // A redirect with neither a code nor "?error" simply closes the dialog.
                if (url.contains(codePrefix)) {
                    // Everything after "code=" is the authorization code
                    val start = url.indexOf(codePrefix)

                    val access_token_startpoint = start + codePrefix.length
                    val access_token_endpoint = url.length

                    // The code runs to the end of the URL, so any later text stays in it. For
                    // example, "cb?code=abc&s=1" gives a start of 3, plus 5 gives 8, and the
                    // result is "abc&s=1".
                    val authCode = url.substring(access_token_startpoint, access_token_endpoint)
                    listener?.onInstagramAuthCode(authCode)
                    dismiss()
                } else if (url.contains("?error")) {
                    Log.d("access_token", "getting error fetching access token")
                    dismiss()
                }
            }

            return false
        }
    }

    init {
        this.listener = listener
        val client_id = "YOUR_INSTAGRAM_CLIENT_ID"
        // redirectUrl is inserted as is, and the same string is matched by startsWith when the
        // redirect arrives.
        authUrl = (context.resources.getString(R.string.base_url)
                + "oauth/authorize?client_id="
                + client_id
                + "&redirect_uri=" + redirectUrl
                + "&scope=user_profile,user_media" + "" + "&response_type=code")


    }
}
