package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

/** Stand-in for the Facebook SDK's CallbackManager implementation. */
public class CallbackManagerImpl implements CallbackManager {
    /** The stand-in's login answers without an activity result, so there is nothing to route. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
