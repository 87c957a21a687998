/*
 * Turns taps on the contact screen into actions chosen by a numeric code fixed at construction:
 * going back, writing an e-mail to the address shown on screen, or opening one of two fixed
 * profile pages. The host is held as Any and cast to ContactUsActivity on each tap, so any other
 * host throws ClassCastException. Each tap reads the screen afresh, so the e-mail target follows
 * whatever the activity last wrote into its email view.
 */
package com.zennevan

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView

// action: 0 = back, 1 = e-mail, 2 = Twitter, 3 = Messenger
class ContactClickListener(
    action: Int,
    parentActivity: Any
) : View.OnClickListener {
    var parentActivity: Any
    /**
     * Codes outside 0..3 match no branch, so the tap does nothing.
     */
    var action = 0
    override fun onClick(view: View) {
        when (action) {
            0 -> (parentActivity as ContactUsActivity).onBackPressed()
            1 -> {
                var resolveIntent: ResolveInfo? = null
                val email = (parentActivity as ContactUsActivity).findViewById<TextView>(R.id.email)
                // The address is read from the email TextView at tap time. It is the
                // server-supplied admin address once onMessageReceived has filled it, or the
                // layout text before that. EXTRA_EMAIL takes an array of recipients, hence the
                // one-element array.
                val emails = arrayOf(  email.text.toString().trim())
                val emailIntent = Intent(android.content.Intent.ACTION_SEND)
                emailIntent.putExtra(
                    android.content.Intent.EXTRA_EMAIL,
                    emails
                )
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Inquiry!")
                emailIntent.type = "text/plain"
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey !")
                val pm = (parentActivity as  ContactUsActivity).packageManager
                val matches = pm.queryIntentActivities(emailIntent, 0)
                // Prefer a Gmail app when one can handle the intent
                for (info in matches) {
                    // The loop never breaks, so with several matching activities the last one in
                    // query order wins. resolveIntent stays null when none match.
                    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.lowercase().contains("gmail")) resolveIntent = info
                }
                // With a match, the intent is pinned to that activity. Without one, it is started
                // implicitly and the system picks the handler.
                resolveIntent?.let {
                    emailIntent.setClassName(
                        it.activityInfo.packageName,
                        it.activityInfo.name
                    )
                }
                (parentActivity as ContactUsActivity).startActivity(emailIntent)
            }
            2->{
                try {
                    (parentActivity as ContactUsActivity).startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "https://twitter.com/example_handle?lang=en"
                            )
                        )
                    )
                } catch (e: Exception) {

                }
            }

            3->{
                try {
                    (parentActivity as ContactUsActivity).startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://m.me/examplepage")
                        )
                    )


                } catch (erro: Exception) {
                    // Failures to open the page, such as no app taking the view intent, are caught
                    // and logged instead of ending the app.
                    Log.d("AppLog == ","==Err ${erro.localizedMessage}")
                }


            }
        }
    }

    /**
     * Copies the constructor arguments into the mutable properties, which hold their declared
     * defaults until this block runs.
     */
    init {
        this.parentActivity = parentActivity
        this.action = action
    }
}
