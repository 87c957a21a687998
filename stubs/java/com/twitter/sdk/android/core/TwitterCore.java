package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's TwitterCore: the process's session manager. */
public class TwitterCore {
    private static TwitterCore instance;
    /**
     * Kept in memory only; Twitter Kit persists sessions.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) instance = new TwitterCore();
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
