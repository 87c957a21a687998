package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in can't run here). A login answers
 * on the main thread, to the callback registered by then: cancelled, unless a test has set
 * {@link #account} (a Graph "me" JSON with at least "id"), which then signs in.
 */
public class LoginManager {
    /** The Facebook account the next login returns; null = the user cancels. */
    public static org.json.JSONObject account;

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (account == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(account.optString("id"))));
            }
        });
    }

    public void logOut() {
    }
}
