package com.google.firebase.iid;

/** Stand-in for Firebase's instance id result: the install's id and its messaging token. */
public class InstanceIdResult {
    private final String id;
    private final String token;

    InstanceIdResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
