package com.facebook;

/** Stand-in for the Facebook SDK's login callback (the SDK can't sign in here). */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
