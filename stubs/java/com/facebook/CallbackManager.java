package com.facebook;

/** Stand-in for the Facebook SDK's CallbackManager: where a login result is routed. */
public interface CallbackManager {
}
