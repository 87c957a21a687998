package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient (Twitter sign-in can't run here). authorize answers
 * on the main thread: cancelled (a failure), unless a test has set {@link #account}, which then
 * becomes the active session and is returned.
 */
public class TwitterAuthClient {
    /** The Twitter account the next authorize returns; null = the user cancels. */
    public static TwitterSession account;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TwitterSession session = account;
            if (session == null) {
                callback.failure(new TwitterException("Authorization failed, request was canceled."));
            } else {
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    /** Sign-in answers without an activity result; nothing to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
