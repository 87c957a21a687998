/*
 * Twitter login callback for registration. On success it passes the non-null session to the
 * activity's onTwitterSession. On failure it opens the Twitter app's store listing, first through
 * the market scheme and then through the web store page if no app handles that scheme.
 */
package app.callbacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.zennevan.RegisterActivity
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

class TwitterCallback (private val activity: RegisterActivity) : Callback<TwitterSession>() {
    override fun failure(e1: TwitterException?) {
       val TWITTER_PACKAGE = "com.twitter.android"
       try {
           // The market: URI needs an installed store app. Without one, startActivity throws
           // ActivityNotFoundException, which moves to the https URL.
           activity.startActivity( Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id=$TWITTER_PACKAGE")))
       } catch (e: ActivityNotFoundException) {
           activity.startActivity( Intent (Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$TWITTER_PACKAGE")))
       }
   }

   override fun success(result: Result<TwitterSession>?) {
        // A null result or null session data is silently ignored.
        result?.data?.let { activity.onTwitterSession(it) }
   }
}
