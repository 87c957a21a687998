// Stand-in for Stripe's com.stripe.android.model.Token (the Stripe SDK is not in the build): the
// token id the app sends to its server.
package com.stripe.android.model;

public class Token implements StripeModel {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
