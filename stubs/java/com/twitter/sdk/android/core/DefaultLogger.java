package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's logger (a log level). */
public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
