package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's consumer key and secret (not kept: no Twitter service here). */
public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
