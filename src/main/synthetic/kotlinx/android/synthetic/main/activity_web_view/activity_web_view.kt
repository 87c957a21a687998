/*
 * Activity extensions that find the web screen's WebView and progress bar by id on every read.
 */
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import com.zennevan.R

val Activity.webview: WebView get() = findViewById(R.id.webview)
val Activity.progresBar: ProgressBar get() = findViewById(R.id.progresBar)
