/*
 * Routes login screen buttons by taskCode: 0 starts Instagram auth, 1 opens password recovery, 2
 * opens sign-up for a result, 3 starts Facebook login and 4 starts Twitter login. Every branch
 * casts the context to LoginActivity, so any other object throws ClassCastException, and any other
 * code does nothing. The social branches first clear earlier sessions through
 * LoginActivity.clearSocialSessions.
 */
package com.zennevan

import android.app.Dialog
import android.content.Intent
import android.view.View

import app.callbacks.FacebookLoginCallback2
import app.callbacks.TwitterLoginCallback
import app.dialog.InstagramAuthDialog

import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.SessionManager
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import java.util.Arrays

class NavClickListener(private val taskCode: Int, private val context: Any) :  View.OnClickListener {
    override fun onClick(view: View?) {

        when (taskCode) {
            0->{
                LoginActivity.clearSocialSessions(context as LoginActivity)
                var dialog: Dialog =
                    InstagramAuthDialog(context, android.R.style.Theme_Translucent_NoTitleBar, context)
                dialog.setCancelable(true)
                dialog.show()
            }
            1->{
                val intent =
                    Intent(context as LoginActivity, ForgotPasswordActivity::class.java)
                (context).startActivity(intent)
            }
            // Request code 79 is the code that LoginActivity.onActivityResult checks for the
            // phone-mode result.
            2->{
                val intent =
                    Intent(context as LoginActivity, RegisterActivity::class.java)
                (context).startActivityForResult(intent, 79)

            }
            3->{
                LoginActivity.clearSocialSessions(context as LoginActivity)
                // Login starts before the callback is registered. The result comes back later
                // through onActivityResult and callbackManager, so the callback is in place by
                // then. A new callback is registered on every click.
                LoginManager.getInstance().logInWithReadPermissions(
                    context,
                    Arrays.asList("public_profile", "email")
                )
                LoginManager.getInstance().registerCallback(
                    (context).callbackManager,
                    FacebookLoginCallback2(
                        context
                    )
                )
            }
            4->{
                LoginActivity.clearSocialSessions(context as LoginActivity)
                (context).twitterAuthClient = TwitterAuthClient()
                val sessionManager =
                    TwitterCore.getInstance()
                val sessionProvider: SessionManager<TwitterSession> =
                    sessionManager.sessionManager

                val activeSession: TwitterSession? = sessionProvider.activeSession
                // With no active session, authorize opens the Twitter login with
                // TwitterLoginCallback; otherwise the existing session goes straight to
                // onTwitterSession.
                if (null == activeSession) {
                    (context).twitterAuthClient!!.authorize(
                        context,
                        TwitterLoginCallback(
                            context
                        )
                    )
                } else {
                    (context).onTwitterSession(activeSession)
                }
            }
        }

    }




}
