package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit callback (Twitter Kit can't sign in here). */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
