// Stand-in for Stripe's com.stripe.android.StripeError (the Stripe SDK is not in the build):
// only what app code reads, the error's message (APIException).
package com.stripe.android;

public class StripeError {
    private final String message;

    public StripeError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
