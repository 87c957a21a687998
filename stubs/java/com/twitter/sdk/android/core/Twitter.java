package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's entry point; initialising does nothing (no Twitter service here). */
public class Twitter {
    public static void initialize(TwitterConfig twitterConfig) {
    }
}
