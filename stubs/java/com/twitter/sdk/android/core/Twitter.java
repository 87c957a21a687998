package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's entry point; initialising keeps the config and does nothing else. */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
