/*
 * Links the signed-in profile to Facebook, Twitter or Instagram accounts. Each provider's sign-in
 * ends by putting an id and a name into socialMediaId and socialMediaName, and connectAccount
 * sends them with that provider's type code. Facebook and Twitter results come back through
 * onActivityResult to their SDK clients. Instagram goes through an auth dialog, an OkHttp token
 * exchange and a Graph user lookup. The profile is reloaded in onResume, and both getProfile and
 * connectSocialMediaAccount answers refresh the three account-name labels.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.BaseActivity
import app.callbacks.ConnectedAccountsCallback
import app.callbacks.ConnectedFacebookCallback
import app.callbacks.ConnectedTwitterCallback
import app.callbacks.FacebookProfileCallback2
import app.callbacks.auth.AuthCodeListener
import app.dialog.InstagramAuthDialog
import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Settings > Connected accounts: links the user's Facebook (type "3"), Instagram ("4") and Twitter
 * ("5") accounts to the profile (connectSocialMediaAccount), so other users see them on the
 * profile screen.
 */
class ConnectedAccountsActivity : BaseActivity(), AuthCodeListener {
    /**
     * Created in onCreate; Facebook login results reach it through onActivityResult.
     */
    var callbackManager: CallbackManager? = null
    /**
     * Stays null until Twitter is tapped, so onActivityResult skips it before then.
     */
    var twitterAuthClient: TwitterAuthClient? = null
    /**
     * Shared by all three flows: the latest sign-in writes these, and connectAccount sends
     * whatever they hold at that moment.
     */
    var socialMediaId = ""
    var socialMediaName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected_accounts)
        callbackManager = CallbackManagerImpl()
        findViewById<AppCompatImageView>(R.id.back_icon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { onBackPressed() }
        findViewById<AppCompatTextView>(R.id.actionbar_title).text = getString(R.string.connected_accounts)

        findViewById<View>(R.id.facebook).setOnClickListener {
            // Logging out first means each tap starts a fresh Facebook login instead of reusing
            // the current session.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().registerCallback(callbackManager, ConnectedFacebookCallback(this))
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }
        findViewById<View>(R.id.twitter).setOnClickListener {
            twitterAuthClient = TwitterAuthClient()
            // An existing Twitter session is connected directly without asking the user to
            // authorize again.
            val activeSession: TwitterSession? = TwitterCore.getInstance().sessionManager.activeSession
            if (activeSession == null) {
                // The client was assigned just above, so it is not null here.
                twitterAuthClient!!.authorize(this, ConnectedTwitterCallback(this))
            } else {
                handleTwitterSession(activeSession)
            }
        }
        findViewById<View>(R.id.instagram).setOnClickListener {
            // The dialog hands its result back through onInstagramAuthCode, because this activity
            // is its AuthCodeListener.
            val dialog = InstagramAuthDialog(this, android.R.style.Theme_Translucent_NoTitleBar, this)
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the labels always show the server's current
        // links.
        socketManager?.emit("getProfile", "response", JSONObject(), true, false, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (callbackManager as CallbackManagerImpl).onActivityResult(requestCode, resultCode, data)
        twitterAuthClient?.onActivityResult(requestCode, resultCode, data)
    }

    /** The Graph "me" answer of ConnectedFacebookCallback: FacebookProfileCallback2 keeps its id and name and connects it. */
    fun facebookDataLoaded(me: JSONObject?) {
        FacebookProfileCallback2(ConnectedFacebookCallback(this)).onCompleted(me, null)
    }

    fun handleTwitterSession(session: TwitterSession) {
        // The numeric Twitter user id is sent as text.
        socialMediaId = session.userId.toString()
        socialMediaName = session.userName
        connectAccount("5")
    }

    /** Instagram's OAuth code: exchanged for a token, then ConnectedAccountsCallback calls fetchInstagramUser. */
    override fun onInstagramAuthCode(authToken: String) {
        val body = FormBody.Builder()
            .add("client_id", "YOUR_INSTAGRAM_CLIENT_ID")
            .add("client_secret", "YOUR_INSTAGRAM_CLIENT_SECRET")
            .add("grant_type", "authorization_code")
            .add("redirect_uri", getString(R.string.redirect_url))
            .add("code", authToken.removeSuffix("#_")) // the redirect URL's "#_" is not part of the code
            .build()
        val request = Request.Builder().url(getString(R.string.instagram_oauth)).post(body)
            .header("Accept", "application/json").build()
        // The token exchange runs asynchronously; ConnectedAccountsCallback receives the HTTP
        // answer.
        OkHttpClient().newCall(request).enqueue(ConnectedAccountsCallback(this))
    }

    fun fetchInstagramUser(accessToken: String, userId: String) {
        // The instagram_graph string plus the user id must form a valid URL, otherwise the !!
        // throws.
        val url = (getString(R.string.instagram_graph) + userId).toHttpUrlOrNull()!!.newBuilder()
            .addQueryParameter("fields", "id,username")
            .addQueryParameter("access_token", accessToken)
            .build()
        // OkHttp calls onResponse on a background thread, so connectAccount is emitted from that
        // thread.
        OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    // An empty or non-JSON body throws, and so does a missing "id" or "username";
                    // the catch below then skips the connect.
                    val me = JSONObject(response.body?.string() ?: "")
                    socialMediaId = me.getString("id")
                    socialMediaName = me.getString("username")
                    connectAccount("4")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                // A network failure is only logged, so the labels keep their old text.
                Log.d("Zennevan == ", "Error ${e.localizedMessage}")
            }
        })
    }

    /** type as in sign_up_with: "3" Facebook, "4" Instagram, "5" Twitter. */
    fun connectAccount(type: String) {
        val request = JSONObject()
        request.put("social_media_type", type)
        request.put("social_media_id", socialMediaId)
        request.put("social_media_name", socialMediaName)
        // The answer arrives in onMessageReceived under "connectSocialMediaAccount" and refreshes
        // the labels.
        socketManager?.emit("connectSocialMediaAccount", "response", request, true, false, this)
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val json = JSONObject(response)
        val code = json.getInt("code")
        when (json.getString("method_name")) {
            "getProfile", "connectSocialMediaAccount" -> runOnUiThread {
                // Only a connect attempt shows the server message; the routine getProfile reload
                // stays silent.
                if (json.getString("method_name") == "connectSocialMediaAccount") {
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show()
                }
                // On a non-1 code the labels keep their previous text.
                if (code == 1) {
                    val data = json.getJSONObject("data")
                    showAccount(R.id.facebookName, data, "facebook_account_name")
                    // The key strings are used exactly as they appear in the answer's data.
                    showAccount(R.id.twitterName, data, "twitter_acoount_name")
                    showAccount(R.id.instagramName, data, "instagram_acoount_name")
                }
            }
        }
    }

    private fun showAccount(viewId: Int, data: JSONObject, key: String) {
        // Checking isNull first avoids showing JSON null as the text "null"; null or blank names
        // show the profile_connect prompt instead.
        val name = if (data.isNull(key)) "" else data.optString(key)
        findViewById<AppCompatTextView>(viewId).text = if (name.isBlank()) getString(R.string.profile_connect) else name
    }
}
