// Stand-in for Stripe's com.stripe.android.model.StripeModel (the Stripe SDK is not in the build).
package com.stripe.android.model;

public interface StripeModel {
}
