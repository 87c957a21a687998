// Stand-in for Stripe's com.stripe.android.ApiResultCallback (the Stripe SDK is not in the build):
// the two results a token request reports.
package com.stripe.android;

import com.stripe.android.model.StripeModel;

public interface ApiResultCallback<ResultType extends StripeModel> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
