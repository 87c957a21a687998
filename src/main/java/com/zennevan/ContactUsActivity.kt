/*
 * Shows a contact screen whose admin name, e-mail, Twitter and Facebook fields are filled from a
 * server reply, and binds each tappable view to a ContactClickListener with its action code.
 * onCreate sends the request through the inherited socketManager. The answer arrives later in
 * onMessageReceived, which writes the fields on the UI thread. Because the e-mail listener reads
 * the email view at tap time, it mails whichever address the reply has placed there.
 */
package com.zennevan

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.BaseActivity
import app.util2.TextHelper
import kotlinx.android.synthetic.main.activity_contactus.*
import org.json.JSONObject

class ContactUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
         var back_icon = findViewById<AppCompatImageView>(R.id.back_icon)
        back_icon.visibility= View.VISIBLE
        // Action 0 makes the back icon call onBackPressed on this activity.
        back_icon!!.setOnClickListener(
            ContactClickListener(
                0,
                this
            )
        )
        actionbar_title.text = getString(R.string.conactus)
        val headers = JSONObject()
        // The reply comes back through onMessageReceived under method_name "getContactUsDetails".
        // With no socketManager, nothing is requested and the fields keep their layout text.
        socketManager?.emit(
            "getContactUsDetails",
            "response",
            headers,
            true,
            false,
            this
        )

        email.setOnClickListener(
            ContactClickListener(
                1,
                this
            )
        )

        twitter.setOnClickListener(
            ContactClickListener(
                2,
                this
            )
        )

        facebook.setOnClickListener(
            ContactClickListener(
                3,
                this
            )
        )
    }

    override fun onMessageReceived(message: String, tag: String) {
        val mainObject = TextHelper.validateAndParseJson(
            message,
            "response",
            tag,
            "responseTag",
            message, "response", tag, "responseTag",
            "response == ", "Tag", message, "value", "response == ", message, message

        )

        // getInt and getString throw JSONException when code or method_name is missing, so a reply
        // must carry both. A code other than 1, or any other method name, leaves the fields as
        // they are.
        val responseCode = mainObject.getInt("code")
        when (mainObject.getString("method_name")) {
            "getContactUsDetails"->if (responseCode == 1) {
                // Views are written inside runOnUiThread because the reply may arrive off the main
                // thread. data must be an object holding all four admin_ keys, or getString throws
                // inside this runnable.
                runOnUiThread {
                    val dataArray = mainObject.getJSONObject("data")
                    name.text =dataArray.getString("admin_name")
                    email.text =dataArray.getString("admin_email")
                    twitter.text =dataArray.getString("admin_twitter")
                    facebook.text =dataArray.getString("admin_facebook")

                }
            }

        }


    }

}
