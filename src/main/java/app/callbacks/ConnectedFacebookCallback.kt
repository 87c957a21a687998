/*
 * Completes the connect-Facebook flow on the connected-accounts screen. A successful login
 * triggers an asynchronous Graph "me" request for id, name, email and gender, and the returned
 * JSON goes to facebookDataLoaded. Cancel and error only log.
 */
package app.callbacks

import android.os.Bundle
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.zennevan.ConnectedAccountsActivity

class ConnectedFacebookCallback(val activity : ConnectedAccountsActivity) : FacebookCallback<LoginResult>
{

    override fun
            onSuccess(loginResult : LoginResult?)
    {
        // A null login result passes a null access token to the request.
        val request = GraphRequest.newMeRequest(
            loginResult?.accessToken
        ) { `object`, response ->

            Log.d("Zuvano == ","Facebook Data : "+`object`.toString())
            // Runs when the Graph request completes and hands over the JSON as received.
            activity.facebookDataLoaded(`object`)

        }

        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,gender")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun
            onCancel()
    {
        Log.d("Zuvano == ","FacebookException : onCancel")
    }

    override fun
            onError(error : FacebookException?)
    {
        error?.printStackTrace()
        Log.d("Zuvano == ","FacebookException : "+error?.localizedMessage)
    }

}
