/*
 * Opens the address passed in the intent's "weburl" extra in a WebView. Links the user follows
 * load in this same view, and a progress bar shows until the page finishes loading.
 */
package com.zennevan

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.callbacks.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    lateinit var webUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        webview.webViewClient = UrlOverrideWebViewClient()
        // The !! throws at startup if the weburl extra is missing.
        webUrl = intent.getStringExtra("weburl")!!

        webview.settings.javaScriptEnabled = true
        // Wide viewport with overview mode lays the page out at its declared width, then zooms out
        // to fit the screen.
        webview.settings.useWideViewPort = true
        webview.settings.loadWithOverviewMode = true
        webview.settings.setSupportZoom(true)
        webview.settings.builtInZoomControls = true
        webview.settings.displayZoomControls = false
        webview.loadUrl(webUrl)

        /*show the progress bar while the page is loading*/
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Any progress below 100, such as 40, shows the bar; exactly 100 hides it.
                if (newProgress < 100) {
                    progresBar.visibility = View.VISIBLE
                }
                if (newProgress == 100) {
                    progresBar.visibility = View.GONE
                }
            }
        }

    }



    inner class UrlOverrideWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps navigation in this WebView instead of
         * handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
