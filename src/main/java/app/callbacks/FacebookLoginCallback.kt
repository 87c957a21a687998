/*
 * Handles the Facebook login result for RegisterActivity: on success it asynchronously requests
 * the user's own Graph profile and hands the reply to FacebookProfileCallback, which fills the
 * activity's social fields. Cancel and error are only logged.
 */
package app.callbacks

import android.os.Bundle
import android.util.Log
import com.facebook.FacebookException
import com.zennevan.RegisterActivity
import com.facebook.FacebookCallback
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

class FacebookLoginCallback(val activity: RegisterActivity) :
    FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult?) {
        val request = GraphRequest.newMeRequest(
            loginResult?.accessToken,
            FacebookProfileCallback(this)
        )
        val parameters = Bundle()
        // Limits the reply to these fields; the profile callback requires id and name and treats
        // email as optional.
        parameters.putString("fields", "id,name,email,gender")
        request.parameters = parameters
        request.executeAsync()
    }


    override fun onCancel() {
        Log.d("Lumora == ", "FacebookException : onCancel")
    }


    override fun onError(exception: FacebookException?) {
        if (exception != null) {
            exception.printStackTrace()
        }
        Log.d("Lumora == ", "FacebookException : " + exception?.localizedMessage)
    }

}
