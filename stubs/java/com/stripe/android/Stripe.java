// Stand-in for Stripe's com.stripe.android.Stripe (the Stripe SDK is not in the build). It is a
// billing service, so here every card is declined: a token request always reports a
// CardException on the main thread and never a Token, so nothing gets paid.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

public class Stripe {
    public static final String DECLINED = "Your card was declined.";

    public Stripe(Context context, String publishableKey) {
    }

    public void createCardToken(CardParams cardParams, final ApiResultCallback<? super Token> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(new CardException(new StripeError(DECLINED), null, 402, null, DECLINED)));
    }
}
