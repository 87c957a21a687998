/*
 * Handles Twitter sign-in on the connected-accounts screen. A session from a successful result
 * goes to handleTwitterSession, while any failure sends the user to the Twitter app's store
 * listing.
 */
package app.callbacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.zennevan.ConnectedAccountsActivity
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

class ConnectedTwitterCallback(private val activity : ConnectedAccountsActivity) : Callback<TwitterSession>()
{
    /**
    *@description Handle twitter callback
        * */
    override fun failure(exception : TwitterException?)
    {
        Log.d("Zuvano == ", "Twitter exception 1 "+exception?.localizedMessage)
        // Tries the market scheme first. If no store app can handle it, ActivityNotFoundException
        // falls back to the web store page.
        try {
            activity.startActivity(
                Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.twitter.android"))
            )

        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")
                )
            )

        }
    }

    override fun success(result : Result<TwitterSession>?)
    {
        // A null result or null session data is ignored, so nothing reaches the activity.
        if(result?.data!=null)
        {
            activity.handleTwitterSession(result?.data!!)
        }
    }
}
